/*
 * Maps one AcroForm tree to another AcroForm tree.
 */
package form.field;

public interface FieldFilter {

    AcroForm filter(AcroForm acroForm);

}
