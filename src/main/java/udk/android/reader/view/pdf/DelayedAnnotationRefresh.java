/*
 * Posted by FreehandDragListener 500 ms after a multi-touch cancels a line; it shows the
 * annotation toolbar for the ink only if no new line has started and the search panel is not
 * registered.
 */
package udk.android.reader.view.pdf;

import annotation.InkAnnotation;

/**
 * 그리기가 취소되고 0.5초 후 실행: 그리는 중이 아니면 annotToolbar 출력
 */
public class DelayedAnnotationRefresh implements Runnable {

    public final FreehandDragListener listener;
    public final InkAnnotation ink;

    public DelayedAnnotationRefresh(FreehandDragListener listener, InkAnnotation ink) {
        this.listener = listener;
        this.ink = ink;
    }

    @Override
    public void run() {
        // The drawing check lets a stroke begun during the delay keep the toolbar hidden.
        if (!FreehandDragListener.isDrawing(listener) && !PDFView.getPdfSearchPanel(listener.installer.view).isRegisted())
            PDFView.showAnnotationToolbar(listener.installer.view, listener.annotationManager, ink, false);
    }
}
