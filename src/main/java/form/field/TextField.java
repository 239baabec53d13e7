/*
 * Text field type that adds multiline, password, comb and maximum length settings, kept in their
 * own fields beside the flag bits.
 */
package form.field;

import udk.android.reader.pdf.PDF;

public class TextField extends FormField {

    public static final String TYPE_NAME = "TextField";

    /**
     * These are set only through setters and are not derived from flag here, so they can disagree
     * with the fieldFlagMultiline, fieldFlagPassword and fieldFlagComb bits.
     */
    public boolean multiline;
    public boolean password;
    public boolean comb;
    public int maxLength;

    public TextField(PDF pdf, int index, String title, int flag, String value) {
        super(pdf, index, title, flag, value);
    }

    public static boolean typeAccept(String fieldType, int flag) {
        // Accepts any "Tx" field, whatever its flags.
        return "Tx".equals(fieldType);
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public boolean isComb() {
        return comb;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public boolean isPassword() {
        return password;
    }

    public void setComb(boolean comb) {
        this.comb = comb;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

}
