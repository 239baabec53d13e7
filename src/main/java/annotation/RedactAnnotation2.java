package annotation;

import android.graphics.Canvas;

import java.util.List;

import app.collaboration.api.QuadSelection;
import udk.android.reader.pdf.PDF;

/**
 * The Class RedactAnnotation.
 */
public class RedactAnnotation2 extends MarkupAnnotation {
	
	/** The Constant TYPE. */
	public static final String TYPE = "Redact";

	/**
	 * Instantiates a new redact annotation.
	 *
	 * @param pdf the pdf
	 * @param type the type
	 * @param coords the coords
	 * @param quads the quads
	 */
	public RedactAnnotation2(PDF pdf, int type, double[] coords, List<QuadSelection> quads) {
		super(pdf, type, coords, quads);
	}

	/**
	 * Paints nothing, but the inherited quads still drive hit testing and XFDF export.
	 */
	@Override
	public void draw(Canvas canvas, float zoomLevel) {
	}

	@Override
	public String getDisplayedTypeName() {
		// Displayed name and type name are both the raw TYPE.
		return TYPE;
	}
	
	@Override
	public String getTypeName() {
		return TYPE;
	}
}
