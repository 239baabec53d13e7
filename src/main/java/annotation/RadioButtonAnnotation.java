package annotation;

import form.field.FormField;
import udk.android.reader.pdf.PDF;

/**
 * A widget of a radio button field (form.field.RadioField); the field's widgets share one value,
 * the export value of the button that is on.
 */
public class RadioButtonAnnotation extends ButtonAnnotation {

	public RadioButtonAnnotation(PDF pdf, int page, double[] coords, FormField field, int indexInField) {
		super(pdf, page, coords, field, indexInField);
	}
}
