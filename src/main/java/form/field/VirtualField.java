package form.field;

import udk.android.reader.pdf.PDF;

/**
 * Virtual Field
 */
public class VirtualField extends FormField {

    public static final String TYPE_NAME = "VirtualField";

    /**
     *
     * @param pdf
     * @param title Virtual Field의 이름
     */
    public VirtualField(PDF pdf, String title) {
        // Virtual nodes always have index -1, flag 0 and a null value, so getNullSafeValue returns
        // "" for them.
        super(pdf, -1, title, 0, null);
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

}
