package annotation;

import form.field.FormField;
import udk.android.reader.pdf.PDF;

/**
 * The widget of a check box or radio button field. Each widget carries the export value it gives its
 * field when it is turned on (the name of its "on" appearance state).
 */
public abstract class ButtonAnnotation extends WidgetAnnotation2 {

	public String exportValue;

	public ButtonAnnotation(PDF pdf, int page, double[] coords, FormField field, int indexInField) {
		super(pdf, page, coords, field, indexInField);
	}

	public String getExportValue() {
		return exportValue;
	}

	public void setExportValue(String exportValue) {
		this.exportValue = exportValue;
	}
}
