/*
 * Check box field type, chosen by its static typeAccept.
 */
package form.field;

import udk.android.reader.pdf.PDF;

public class CheckField extends ButtonField {

    public static final String TYPE_NAME = "CheckField";

    public CheckField(PDF pdf, int index, String title, int flag, String value) {
        super(pdf, index, title, flag, value);
    }

    public static boolean typeAccept(String fieldType, int flag) {
        // Accepts a "Btn" field only when neither the radio bit nor the pushbutton bit is set,
        // leaving those to RadioField and PushButtonField.
        return "Btn".equals(fieldType) && (flag & FormField.fieldFlagRadio) == 0 && (flag & FormField.fieldFlagPushbutton) == 0;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

}
