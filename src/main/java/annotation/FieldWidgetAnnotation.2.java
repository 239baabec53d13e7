package annotation;

import android.graphics.Canvas;

import form.field.FormField;
import udk.android.reader.pdf.PDF;

/**
 * Class for AcroForm widget annotations that draw nothing themselves.
 */
public class FieldWidgetAnnotation extends WidgetAnnotation {
	
	/**
	 * Instantiates a new field widget annotation.
	 *
	 * @param pdf the pdf
	 * @param type the type
	 * @param coords the coords
	 * @param field the field
	 * @param indexInField the index in field
	 */
	public FieldWidgetAnnotation(PDF pdf, int type, double[] coords, FormField field, int indexInField) {
		super(pdf, type, coords, field, indexInField);
	}
	
	/**
	 * Left empty so this widget paints nothing at all; no superclass drawing runs.
	 */
	@Override
	public void draw(Canvas canvas, float zoomLevel) {
	}
}
