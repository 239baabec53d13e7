/*
 * One-shot drag listener that creates a typewriter free-text annotation where a drag ends. It
 * unregisters itself and converts the end point into PDF coordinates, correcting for the active
 * page in double-page view. It then draws and confirms a minimal 10-unit box and hands off to
 * DrawFigureThread, which selects the figure and starts direct input.
 */
package udk.android.reader.view.pdf;

import android.view.MotionEvent;

import app.util.UtilsKt;
import annotation.AnnotationManager;
import annotation.FreeTextTypewriterAnnotation;
import app.pdf.interaction.DragListener;

class DragCreateListener implements DragListener {
    final PDFView view;
    final AnnotationManager manager;

    DragCreateListener(PDFView view, AnnotationManager manager) {
        this.view = view;
        this.manager = manager;
    }


    @Override
    public boolean onDragStart(MotionEvent e) {
        // Start and move are accepted with no effect; only the end creates the annotation.
        return true;
    }

    @Override
    public boolean onDragMove(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDragEnd(MotionEvent e) {
        // Unregistering first means later drags are no longer handled here, even if creation fails
        // below.
        view.getInteractionService().setDragListener(null);

        manager.deselect();
        // A null result means no annotation was started; the method still returns true.
        FreeTextTypewriterAnnotation figure = manager.addTypeWriterStart(view.getPage());

        if (figure != null) {
            float x = PDFView.getPdfInfo(view).rsX2pdfX(e.getX());
            float y = PDFView.getPdfInfo(view).rsY2pdfY(e.getY());
            if(view.isDoublePageViewing()){
                boolean isOnLeftPage = x < PDFView.getPdfInfo(view).width() * 0.5f;
                // 좌 <-> 우 변환 체크
                boolean endOfLeft = PDFView.getDocument(view).isLeftInDoublePageView();
                if( isOnLeftPage != endOfLeft ){
                    // 좌우 변환시
                    view.checkAndActivateCurrentPageInDoublePageView( e.getX() );
                    // After the active page switches, the annotation being created is moved to the
                    // new current page.
                    manager.updateCreatingAnnotationPage(figure,view.getPage());
                }
                // 우측면일 경우 이동
                if(!isOnLeftPage){
                    // Example: with width 1000 and x 700, x becomes 200, measured from the right
                    // page.
                    x = x - (PDFView.getPdfInfo(view).width() * 0.5f);
                }
            }

            figure.newDrawStart(x, y, PDFView.getPdfInfo(view).getZoom());
            // The draw runs 10 units right and down from the start, so the figure has a nonzero
            // size.
            figure.newDrawUpdate(x + 10, y + 10, PDFView.getPdfInfo(view).getZoom());
            figure.newDrawEnd(x + 10, y + 10, PDFView.getPdfInfo(view).getZoom());

            manager.addClosedFigureEndConfirm(figure);

            (new DrawFigureThread(this, figure)).start();
        }

        return true;
    }
}
