package app.pdf.interaction;

/**
 * Applies a column selection off the UI thread. It ends the loading indicator before changing the
 * fit mode.
 */
public class SelectionUpdateThread extends Thread {

    public final TextSelectionController selectionService;
    public final int pageIndex;
    public final int columnIndex;

    public SelectionUpdateThread(TextSelectionController selectionService, int pageIndex, int columnIndex) {
        this.selectionService = selectionService;
        this.pageIndex = pageIndex;
        this.columnIndex = columnIndex;
    }

    @Override
    public void run() {

        TextSelectionController.setColumnByIndex(selectionService, pageIndex, columnIndex);

        selectionService.notifyLoadingEnd();

        boolean scaleUpFirst = TextSelectionController.fitColumnOnPage(selectionService, pageIndex);
        // A true result enables fit mode unless it is already active. A false result always
        // disables it.
        if (scaleUpFirst) {
            if (!selectionService.isColumnFitting()) {
                TextSelectionController.setColumnFitMode(selectionService, true);
            }
        } else {
            TextSelectionController.setColumnFitMode(selectionService, false);
        }

    }
}
