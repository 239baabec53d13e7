/*
 * Combo box choice field type, chosen by its static typeAccept.
 */
package form.field;

import java.util.List;

import udk.android.reader.pdf.PDF;

public class ComboField extends ChoiceField {

    public static final String TYPE_NAME = "ComboField";

    public ComboField(PDF pdf, int index, String title, int flag, String value, List<ChoiceOption> options, int curIndex) {
        super(pdf, index, title, flag, value, options, curIndex);
    }

    /**
     * Accepts "Ch" fields with the combo bit set. ListField takes those without it, so each "Ch"
     * field matches exactly one of the two.
     */
    public static boolean typeAccept(String fieldType, int flag) {
        return "Ch".equals(fieldType) && (flag & FormField.fieldFlagCombo) != 0;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

}
