/*
 * Root of the form field tree: a virtual field with an empty title whose XML is only its first
 * child's, so it needs at least one child.
 */
package form.field;

import udk.android.reader.pdf.PDF;

public class AcroForm extends VirtualField {

    public static final String TYPE_NAME = "AcroForm";

    public AcroForm(PDF pdf) {
        super(pdf, "");
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String toXML() {
        return this.getChildren().get(0).toXML();
    }

}
