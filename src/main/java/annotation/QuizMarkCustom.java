/*
 * A QuizMarkAnnotation that only overrides isDelegatedDraw to return false; drawing and state come
 * from the parent.
 */
package annotation;

import udk.android.reader.pdf.PDF;
import form.field.FormField;

public class QuizMarkCustom extends QuizMarkAnnotation {

	public QuizMarkCustom(PDF pdf, int pageIndex, double[] bbox, FormField field, int showValue) {
		super(pdf, pageIndex, bbox, field, showValue);
	}
	
	@Override
	public boolean isDelegatedDraw() {
		return false;
	}

}
