/*
 * Signature field type, chosen by its static typeAccept; SignatureUi.uiVerify takes one.
 */
package form.field;

import udk.android.reader.pdf.PDF;

public class SignField extends FormField {

    public static final String TYPE_NAME = "SignField";

    public SignField(PDF pdf, int index, String title, int flag, String value) {
        super(pdf, index, title, flag, value);
    }

    public static boolean typeAccept(String fieldType, int flag) {
        // Matches the type string "Sig" regardless of flags.
        return "Sig".equals(fieldType);
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

}
