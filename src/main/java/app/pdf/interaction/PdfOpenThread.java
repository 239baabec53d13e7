/*
 * Background thread that closes the document shown in a PDFView and opens it again with the same
 * page, zoom, scroll position, open options and column fit, from a stream if one is given or else
 * from a path. A pending callback registered before the reopen polls until rendering settles, then
 * ends loading, dismisses the progress dialog, restores any text selection and notifies the
 * success callback.
 */
package app.pdf.interaction;

import android.app.ProgressDialog;

import java.io.InputStream;

import animation.WordPosition;
import app.util3.Callback;
import app.pdf.util.LogUtil;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.view.pdf.PDFView;

public class PdfOpenThread extends Thread {

    public final ProgressDialog progressDialog;
    public final Callback callback;
    public final PDFView pdfView;
    public final InputStream stream;
    public final String path;

    /**
     * Reopens the current PDF on a background thread, restoring the view state.
     * @param pdfzoom PDFView.
     * @param dialog Opening prompt.
     * @param callback Callback notified on success.
     * @param stream Opening from a memory stream.
     * @param path Opening from a filesystem path.
     */
    public PdfOpenThread(PDFView pdfzoom, ProgressDialog dialog, Callback callback, InputStream stream, String path) {
        super();
        pdfView = pdfzoom;
        progressDialog = dialog;
        this.callback = callback;
        this.stream = stream;
        this.path = path;
    }

    @Override
    public void run() {
        // 다시 열 때 복원할 선택 정보와 화면 상태를 미리 추출한다.
        WordPosition startPosition = null;
        WordPosition endPosition = null;
        final TextSelectionService textHandler = pdfView.getTextSelectionService();
        // Both checks use hasSelection, so start and end are captured together or both stay null.
        if (textHandler.hasSelection()) {
            startPosition = textHandler.getSelectionStart();
        }
        if (textHandler.hasSelection()) {
            endPosition = textHandler.getEndPosition();
        }
        // -1 is passed through when column fitting is off; otherwise the current column index is
        // kept.
        int videoViewForFullScreen = -1;
        if (textHandler.isColumnFitting()) {
            videoViewForFullScreen = textHandler.getColumnIndex();
        }

        // These values are read before closePDF below, while the document to be reopened is still
        // open.
        String password = PDFView.filePathOf(pdfView);
        String encodeOption = PDFView.fileNameOf(pdfView);
        ExtraOpenOptions extraOpenOptions = PDFView.getOpenOptions(pdfView);
        int pageNumberInContent = pdfView.getPage();
        float pdfZoomValue = pdfView.getZoom();
        float contentX = PDFView.getPdfInfo(pdfView).getX();
        float contentY = PDFView.getPdfInfo(pdfView).getY();

        pdfView.closePDF();
        // Restore the selection and notify once the reopened document has rendered.
        final WordPosition startSelection = startPosition;
        final WordPosition endSelection = endPosition;
        // The callback is set before either openPDF call.
        PDFView.setPendingCallback(pdfView, new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms until no render work is running and the document reports a
                // page of at least 1.
                while (PDFView.getPdfInfo(pdfView).isRenderWorkProcessing()
                        || PDFView.getDocument(pdfView).getPage() < 1) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
                pdfView.endLoading();
                progressDialog.dismiss();
                // Selection is restored only when both ends were captured.
                if (startSelection != null && endSelection != null) {
                    pdfView.getTextSelectionService().setSelection(startSelection, endSelection);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        // A non-null stream wins; path is used only when stream is null.
        if (stream != null) {
            pdfView.openPDF(
                stream, 0L, password, encodeOption, pageNumberInContent, pdfZoomValue,
                false, contentX, contentY, videoViewForFullScreen, extraOpenOptions, null);
        } else {
            pdfView.openPDF(
                path, password, encodeOption, pageNumberInContent, pdfZoomValue,
                false, contentX, contentY, videoViewForFullScreen, extraOpenOptions, null);
        }
    }

}
