/*
 * Radio button field type, chosen by its static typeAccept.
 */
package form.field;

import udk.android.reader.pdf.PDF;

public class RadioField extends ButtonField {

    public static final String TYPE_NAME = "RadioField";

    public RadioField(PDF pdf, int index, String title, int flag, String value) {
        super(pdf, index, title, flag, value);
    }

    public static boolean typeAccept(String fieldType, int flag) {
        // Needs only the radio bit on a "Btn" field; CheckField rejects such fields.
        return "Btn".equals(fieldType) && (flag & FormField.fieldFlagRadio) != 0;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

}
