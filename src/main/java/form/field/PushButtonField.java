/*
 * Push button field type, chosen by its static typeAccept.
 */
package form.field;

import udk.android.reader.pdf.PDF;

public class PushButtonField extends ButtonField {

    public static final String TYPE_NAME = "PushButtonField";

    public PushButtonField(PDF pdf, int index, String title, int flag, String value) {
        super(pdf, index, title, flag, value);
    }

    public static boolean typeAccept(String fieldType, int flag) {
        // Accepts any "Btn" field with the pushbutton bit set, whatever its other bits, so a field
        // that also has the radio bit is accepted here and by RadioField.
        return "Btn".equals(fieldType) && (flag & FormField.fieldFlagPushbutton) != 0;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

}
