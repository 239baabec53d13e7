/*
 * Extends QuizMarkAnnotation with a settable image icon path and hands every constructor argument
 * to the superclass; it reports true from isDelegatedDraw, where PolygonAnnotation reports false
 * and draws itself.
 */
package annotation;

import form.field.FormField;
import udk.android.reader.pdf.PDF;

/**
 * 图片批注
 */
public class ImageAnnotation extends QuizMarkAnnotation {

	public String imageIconPath;

	public ImageAnnotation(PDF pdf, int pageNumber, double[] bounds, FormField field, int order) {
		super(pdf, pageNumber, bounds, field, order);
	}

	public String getImageIconPath() {
		return imageIconPath;
	}

	@Override
	public boolean isDelegatedDraw() {
		return true;
	}

	public void setImageIconPath(String imageIconPath) {
		this.imageIconPath = imageIconPath;
	}

}
