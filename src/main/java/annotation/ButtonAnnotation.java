package annotation;

import form.field.FormField;
import udk.android.reader.pdf.PDF;

/**
 * The widget of a check box or radio button field: a quiz mark, as FormService's push and the quiz's
 * grading take every widget of a button field. Each widget carries the export value it gives its
 * field when it is turned on (the name of its "on" appearance state).
 */
public abstract class ButtonAnnotation extends QuizMarkAnnotation {

	public ButtonAnnotation(PDF pdf, int page, double[] coords, FormField field, int indexInField) {
		super(pdf, page, coords, field, indexInField);
	}
}
