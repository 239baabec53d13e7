/*
 * List box choice field type, chosen by its static typeAccept.
 */
package form.field;

import java.util.List;

import udk.android.reader.pdf.PDF;

public class ListField extends ChoiceField {

    public static final String TYPE_NAME = "ListField";

    public ListField(PDF pdf, int index, String title, int flag, String value, List<ChoiceOption> options, int curIndex) {
        super(pdf, index, title, flag, value, options, curIndex);
    }

    public static boolean typeAccept(String fieldType, int flag) {
        // Accepts "Ch" fields without the combo bit, the exact complement of the check in
        // ComboField.
        return "Ch".equals(fieldType) && (flag & FormField.fieldFlagCombo) == 0;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

}
