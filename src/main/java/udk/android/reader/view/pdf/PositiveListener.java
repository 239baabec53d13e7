/*
 * Positive-button handler of the save-as confirmation built by SaveDialogListener; it matches
 * CompactionListener except that it passes false as the third argument to
 * PDFView.openPdfWithCallback.
 */
package udk.android.reader.view.pdf;

import android.content.DialogInterface;

class PositiveListener implements DialogInterface.OnClickListener {
    private final SaveDialogListener saveDialog;
    private final String path;

    public PositiveListener(SaveDialogListener saveDialog, String path) {
        this.saveDialog = saveDialog;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The path was fixed when the dialog was built, so it is the same name the dialog
        // displayed as its message.
        PDFView.openPdfWithCallback(
                saveDialog.pdfView,
                path,
                false,
                saveDialog.openAfterSave,
                saveDialog.callback,
                saveDialog.resultCallback
        );
    }
}
