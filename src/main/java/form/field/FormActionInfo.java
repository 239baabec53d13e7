/*
 * Bundles the calling annotation, the affected field or fields, and a URI.
 */
package form.field;

import java.util.List;

import annotation.Annotation2;

public class FormActionInfo {

    public Annotation2 caller;
    public FormField current;
    public String uri;
    public List<FormField> currents;

}
