/*
 * Callback interface for text selection events: loading starting and ending, a page with no
 * selectable text, column fit turning on, off or changing target, and text selection turning on
 * and off.
 */
package app.pdf.interaction;

public interface TextSelectionListener {
    void onNeedLoadingStart();

    void onNeedLoadingEnd();

    void onNoSelectableTextInPage(SelectionTarget selectionTarget);

    void onColumnFitActivated(SelectionTarget selectionTarget);

    void onColumnFitDeactivated(SelectionTarget selectionTarget);

    void onColumnFitTargetChanged(SelectionTarget selectionTarget);

    void onTextSelectionActivated(SelectionTarget selectionTarget);

    void onTextSelectionDeactivated(SelectionTarget selectionTarget);
}
