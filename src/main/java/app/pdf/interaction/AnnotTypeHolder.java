/*
 * Mutable holder carrying one ShapeKind value, Am1 or Am2, in a public field.
 */
package app.pdf.interaction;

public class AnnotTypeHolder {
    public enum ShapeKind {
        Am1, Am2
    }

    public ShapeKind type;
}
