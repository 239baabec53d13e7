/*
 * Common base for the check, radio and push button field types, adding nothing to FormField.
 */
package form.field;

import udk.android.reader.pdf.PDF;

public abstract class ButtonField extends FormField {

    public ButtonField(PDF pdf, int index, String title, int flag, String value) {
        super(pdf, index, title, flag, value);
    }

}
