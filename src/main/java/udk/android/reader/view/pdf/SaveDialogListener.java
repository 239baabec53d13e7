/*
 * Handles the confirm click of a file-browser dialog. It turns the chosen path into an unused .pdf
 * name, then shows a confirmation whose Save button, and for documents opened from a local path a
 * Compaction button, hands that name to PositiveListener or CompactionListener. The
 * package-private fields are what those two listeners read back when they call
 * PDFView.openPdfWithCallback. Any exception while preparing the name or showing the dialog is
 * reported to the first non-null of callback and resultCallback, or else as a short toast.
 */
package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

import app.resources2.UiStrings;
import app.util3.Callback;
import app.util3.DebugLog;
import app.util3.FileUtil2;
import app.dialog.FileBrowserDialog;

import udk.android.reader.pdf.PDF;

class SaveDialogListener implements DialogInterface.OnClickListener {
    final PDFView pdfView;

    private final FileBrowserDialog fileBrowser;
    private final Context context;
    final boolean openAfterSave;

    final Callback callback;
    final PDFView.ResultCallback resultCallback;

    public SaveDialogListener(
            PDFView pdfView, FileBrowserDialog fileBrowser, Context context,
            boolean openAfterSave, Callback callback, PDFView.ResultCallback resultCallback
    ) {
        this.pdfView = pdfView;
        this.fileBrowser = fileBrowser;
        this.context = context;
        this.openAfterSave = openAfterSave;
        this.callback = callback;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // A null path makes toLowerCase throw inside the try, so it ends in the failure report
        // below rather than escaping the click handler.
        String path = fileBrowser.getPath();
        try {
            if (!path.toLowerCase().endsWith(".pdf")) //$NON-NLS-1$
                path += ".pdf"; //$NON-NLS-1$
            // Collision loop: for report.PDF, if that exists it becomes report_1.pdf, then
            // report_2.pdf and so on until no file exists; the first rename matches the extension
            // case-insensitively, later ones replace the previous _N suffix.
            int count = 1;
            while (new File(path).exists()) {
                if (count == 1) {
                    path = path.replaceAll("(?i)\\.pdf$", "_" + (count++) + ".pdf"); //$NON-NLS-1$
                } else {
                    path = path.replaceAll("_" + (count - 1) + "\\.pdf$", "_" + (count++) + ".pdf"); //$NON-NLS-1$
                }
            }
            // If touching the path throws, the catch reports failure instead of showing the
            // dialog; the delete then leaves no file at the path.
            FileUtil2.touch(path);
            new File(path).delete();
            AlertDialog sure = new AlertDialog.Builder(context)
                    .setTitle(UiStrings.SAVE_AS)
                    .setMessage(path)
                    .setPositiveButton(UiStrings.SAVE, new PositiveListener(this, path))
                    .setNegativeButton(UiStrings.CANCEL, null)
                    .create();
            if (PDFView.getDocument(pdfView).getOpenFrom() == PDF.OpenFrom.LocalPath) {
                sure.setButton(
                        DialogInterface.BUTTON_NEUTRAL,
                        UiStrings.COMPACTION,
                        new CompactionListener(this, path)
                );
            }
            sure.show();
        } catch (Exception e) {
            DebugLog.e(e);
            if (callback != null) {
                callback.onFailure(
                        new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT)
                );
            } else if (resultCallback != null) {
                resultCallback.onFailure(new Exception(UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT));
            } else {
                Toast.makeText(
                        context, UiStrings.ERROR_CANT_SAVE_THIS_DOCUMENT, Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}
