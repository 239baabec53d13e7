/*
 * Background thread that sets the selection service's column from a page and column index, ends
 * the loading state, and then fits that column on the page. If the fit returns true, column-fit
 * mode is switched on unless it is already on; otherwise it is switched off.
 */
package app.pdf.interaction;

public class SelectionUpdateThread extends Thread {

    public final TextSelectionService selectionService;
    public final int pageIndex;
    public final int columnIndex;

    public SelectionUpdateThread(TextSelectionService selectionService, int pageIndex, int columnIndex) {
        this.selectionService = selectionService;
        this.pageIndex = pageIndex;
        this.columnIndex = columnIndex;
    }

    @Override
    public void run() {

        TextSelectionService.setColumnByIndex(selectionService, pageIndex, columnIndex);

        selectionService.notifyLoadingEnd();

        boolean scaleUpFirst = TextSelectionService.fitColumnOnPage(selectionService, pageIndex);
        if (scaleUpFirst) {
            if (!selectionService.isColumnFitting()) {
                TextSelectionService.setColumnFitMode(selectionService, true);
            }
        } else {
            TextSelectionService.setColumnFitMode(selectionService, false);
        }

    }
}
