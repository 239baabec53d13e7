package annotation;

import form.field.FormField;
import udk.android.reader.pdf.PDF;

/**
 * A widget of a check box field (form.field.CheckField).
 */
public class CheckBoxAnnotation extends ButtonAnnotation {

	public CheckBoxAnnotation(PDF pdf, int page, double[] coords, FormField field, int indexInField) {
		super(pdf, page, coords, field, indexInField);
	}
}
