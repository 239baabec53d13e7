/*
 * Completes a save after the document has been reopened. It waits until rendering stops and a page
 * is loaded, ends the loading state and closes the progress dialog. It then restores the text
 * selection captured before saving and notifies the callbacks.
 */
package udk.android.reader.view.pdf;

import animation.WordPosition;
import app.pdf.interaction.TextSelectionService;
import app.util3.DebugLog;

class SaveSuccessTask implements Runnable {
    private final SaveDocumentThread owner;
    private final WordPosition start;
    private final WordPosition end;
    private final String filePath;

    SaveSuccessTask(SaveDocumentThread owner, WordPosition start, WordPosition end, String filePath) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.filePath = filePath;
    }

    public void run() {
        // 렌더링 완료 기다림
        while (PDFView.getPdfInfo(owner.view).isRenderWorkProcessing() || PDFView.getDocument(owner.view).getPage() < 1) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }

        owner.view.endLoading();

        owner.dialog.dismiss();

        //텍스트 선택 복구
        if (start != null && end != null) {
            TextSelectionService s = owner.view.getTextSelectionService();
            // The selection is restored only when both ends were captured.
            s.setSelection(start, end);
        }

        if (owner.callback != null)
            owner.callback.onSuccess();

        if (owner.resultCallback != null)
            owner.resultCallback.onSuccess(owner.path == null || owner.keepOriginal ? filePath : owner.path);
    }
}
