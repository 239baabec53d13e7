/*
 * Neutral-button handler of the save-as confirmation built by SaveDialogListener: it opens the
 * chosen path through PDFView.openPdfWithCallback with the save options and callbacks held by that
 * listener, passing true as the third argument.
 */
package udk.android.reader.view.pdf;

import android.content.DialogInterface;

class CompactionListener implements DialogInterface.OnClickListener {
    private final SaveDialogListener saveDialog;
    private final String path;

    public CompactionListener(SaveDialogListener saveDialog, String path) {
        this.saveDialog = saveDialog;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        PDFView.openPdfWithCallback(
                saveDialog.pdfView,
                path,
                true,
                saveDialog.openAfterSave,
                saveDialog.callback,
                saveDialog.resultCallback
        );
    }
}
