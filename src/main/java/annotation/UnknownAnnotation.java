/*
 * Annotation of type "Unknown" that draws nothing and shows the same name for display. It turns
 * off both the outline colour and the inner colour, so colour options do not apply to it.
 */
package annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

public class UnknownAnnotation extends Annotation2 {
	public static final String TYPE = "Unknown";

	public UnknownAnnotation(PDF pdf, int pageNo, double[] areaPgPts) {
		super(pdf, pageNo, areaPgPts);
	}

	@Override
	public void draw(Canvas canvas, float scale) {
	}

	@Override
	public String getDisplayedTypeName() {
		return this.getTypeName();
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}

	@Override
	public boolean isColorUsable() {
		return false;
	}

	@Override
	public boolean isInnerColorUsable() {
		return false;
	}
}
