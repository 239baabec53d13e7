/*
 * Saves the open document off the UI thread and then reopens it, so the view shows the saved file.
 * It first records the text selection, column index, page, zoom and scroll position, then picks
 * one of four save routes. On failure it posts SaveFailureTask. On success it closes the document,
 * registers SaveSuccessTask as the pending callback and reopens at the recorded position, after
 * which SaveSuccessTask restores the selection and reports the result.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.FileOutputStream;

import animation.WordPosition;
import app.pdf.interaction.TextSelectionService;
import app.util3.Callback;
import app.util3.Closer;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

class SaveDocumentThread extends Thread {
    final PDFView view;
    final boolean compact;
    final String path;
    final ProgressDialog dialog;
    final Callback callback;
    final PDFView.ResultCallback resultCallback;
    final Context context;
    final boolean keepOriginal;

    SaveDocumentThread(PDFView view, boolean compact, String path, ProgressDialog dialog, Callback callback, PDFView.ResultCallback resultCallback, Context context, boolean keepOriginal) {
        this.view = view;
        this.compact = compact;
        this.path = path;
        this.dialog = dialog;
        this.callback = callback;
        this.resultCallback = resultCallback;
        this.context = context;
        this.keepOriginal = keepOriginal;
    }

    @Override
    public void run() {
        TextSelectionService s = view.getTextSelectionService();

        // The selection ends are captured before closePDF so SaveSuccessTask can restore them;
        // both stay null when there is no selection.
        WordPosition start = s.hasSelection() ? s.getSelectionStart() : null;
        WordPosition end = s.hasSelection() ? s.getEndPosition() : null;
        // A value of -1 means no column fitting; it is passed unchanged to openPDF.
        int columnIndex = -1;
        if (s.isColumnFitting())
            columnIndex = s.getColumnIndex();

        // These view values are read before closePDF and passed back as the matching openPDF
        // arguments.
        String openPassword = PDFView.filePathOf(view);
        String openPasswordOwner = PDFView.fileNameOf(view);
        int page = view.getPage();
        float zoom = view.getZoom();
        float x = PDFView.getPdfInfo(view).getX();
        float y = PDFView.getPdfInfo(view).getY();

        // 저장
        boolean succ;
        if (compact) {
            succ = PDFView.getDocument(view).compactAs(path);
        } else {
            // The stream route is used only when the setting is on, a path is given and the
            // document was not opened from a local path; saveWrite then writes the document to the
            // new file.
            if (LibConfiguration.SAVEAS_STREAM_AS_SAVEWRITE
                    && CollectionUtil.isAssigned(path) && PDFView.getDocument(view).getOpenFrom() != PDF.OpenFrom.LocalPath) {
                // 파일로 열린게 아닐경우 이름다기 저장일 경우 save write사용
                FileOutputStream o = null;
                try {
                    o = new FileOutputStream(path);
                    view.saveWrite(o);
                    succ = true;
                } catch (Exception e) {
                    DebugLog.e(e);
                    succ = false;
                } finally {
                    Closer.close(o);
                }
            } else {
                // Without a path, the document is saved in place.
                if (CollectionUtil.isAssigned(path))
                    succ = PDFView.getDocument(view).saveAs(path);
                else
                    succ = PDFView.getDocument(view).save();
            }
        }

        if (!succ) {
            // The failure handler runs on the UI thread, closes the dialog and reports the error;
            // nothing is reopened.
            view.post(new SaveFailureTask(this));
            return;
        }

        // This is read before closePDF, while the original location is still known.
        String filePath = PDFView.getDocument(view).getFilePath();

        // 다시 열기
        view.closePDF();
        // The callback is set before openPDF, so it is in place when the reopened document loads.
        PDFView.setPendingCallback(view, new SaveSuccessTask(this, start, end, filePath));
        // Reopens the new path only when one was given and keepOriginal is false; otherwise
        // filePath is reopened. For example, path "copy.pdf" with keepOriginal true reopens
        // filePath.
        view.openPDF(path != null && !keepOriginal ? path : filePath, openPassword, openPasswordOwner, page, zoom, false, x, y, columnIndex, null);
    }

}
