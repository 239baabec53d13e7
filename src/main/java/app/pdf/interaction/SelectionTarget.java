/*
 * Empty type passed to TextSelectionListener callbacks; it has no fields or behavior.
 */
package app.pdf.interaction;

public class SelectionTarget {

}
