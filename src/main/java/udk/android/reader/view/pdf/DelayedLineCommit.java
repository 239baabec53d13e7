/*
 * Posted by FreehandDragListener 500 ms after a line ends; it shows the annotation toolbar for the
 * ink unless drawing has resumed or the search panel is registered by then.
 */
package udk.android.reader.view.pdf;

import annotation.InkAnnotation;

/**
 * 그리는게 끝나고 0.5초 후 실행: 그리는 중이 아니면 annotToolbar 출력
 */
public class DelayedLineCommit implements Runnable {

    public final FreehandDragListener listener;
    public final InkAnnotation ink;

    public DelayedLineCommit(FreehandDragListener listener, InkAnnotation ink) {
        this.listener = listener;
        this.ink = ink;
    }

    @Override
    public void run() {
        // A new stroke starting within the delay sets drawingInProgress and so keeps the toolbar
        // from appearing mid-drawing.
        if (!FreehandDragListener.isDrawing(listener) && !PDFView.getPdfSearchPanel(listener.installer.view).isRegisted())
            PDFView.showAnnotationToolbar(listener.installer.view, listener.annotationManager, ink, false);
    }
}
