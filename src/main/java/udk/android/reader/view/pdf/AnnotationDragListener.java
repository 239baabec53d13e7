/*
 * Places a stamp (image) annotation over the region the user drags on the PDF view. Drag start
 * converts the touch to PDF coordinates, picks the active half in double-page viewing and begins
 * the stamp. Each move updates the stamp and requests a redraw. Drag end fixes the shape, shows a
 * spinner that cannot be cancelled, and hands confirmation to an AnnotationFinishThread. The
 * installer supplies the view, annotation manager and completion callback used by every step.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import android.view.MotionEvent;

import annotation.StampAnnotation;

import app.resources2.UiStrings;
import app.pdf.interaction.DragListener;
import app.util.UtilsKt;

/**
 * 드래그한 영역에 이미지 주석 추가
 */
public class AnnotationDragListener implements DragListener {

    /**
     * Supplies the view, the annotation manager and onFinish; AnnotationFinishThread and
     * DismissDialogRunnable also reach them through this field.
     */
    public final DrawAnnotationInstaller installer;
    public final StampAnnotation stamp;

    public AnnotationDragListener(DrawAnnotationInstaller installer, StampAnnotation stamp) {
        this.installer = installer;
        this.stamp = stamp;
    }

    @Override
    public boolean onDragEnd(MotionEvent event) {
        installer.annotationManager.deselect();
        // On the right-hand page in double-page viewing, X is shifted left by half the PDF width
        // so it is relative to that page; with width 1000, a touch mapped to 700 becomes 200.
        stamp.newDrawEnd(
                installer.view.isDoublePageViewing() &&
                        !PDFView.getDocument(installer.view).isLeftInDoublePageView(installer.view.getPage())
                        ? PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX()) - PDFView.getPdfInfo(installer.view).width() * 0.5f
                        : PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX()),
                PDFView.getPdfInfo(installer.view).rsY2pdfY(event.getY()),
                PDFView.getPdfInfo(installer.view).getZoom());

        // The spinner stays up while the stamp is confirmed on another thread; since it cannot be
        // cancelled, only DismissDialogRunnable closes it.
        ProgressDialog dialog = new ProgressDialog(installer.view.getContext());
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(UiStrings.PROCESSING);
        dialog.show();

        new AnnotationFinishThread(this, dialog).start();

        return true;
    }

    @Override
    public boolean onDragMove(MotionEvent event) {
        // Uses the same right-page offset as onDragStart and onDragEnd, so start, update and end
        // all share one coordinate frame.
        stamp.newDrawUpdate(
                installer.view.isDoublePageViewing() &&
                        !PDFView.getDocument(installer.view).isLeftInDoublePageView(installer.view.getPage())
                        ? PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX()) - PDFView.getPdfInfo(installer.view).width() * 0.5f
                        : PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX()),
                PDFView.getPdfInfo(installer.view).rsY2pdfY(event.getY()),
                PDFView.getPdfInfo(installer.view).getZoom());
        // Redraw on every move so the stamp outline follows the finger.
        PDFView.getPdfInfo(installer.view).requestRendering();
        return true;
    }

    @Override
    public boolean onDragStart(MotionEvent event) {
        float x = PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX());

        // If the touch lands on the half that is not the active page, that page is activated and
        // the stamp moved to it before drawing starts.
        if (installer.view.isDoublePageViewing()) {
            // Left half means X below half the width; with width 1000, X 300 is left and X 700 is
            // right.
            boolean left = x < PDFView.getPdfInfo(installer.view).width() * 0.5f;
            if (left != PDFView.getDocument(installer.view).isLeftInDoublePageView()) {
                installer.view.checkAndActivateCurrentPageInDoublePageView(event.getX());
                installer.annotationManager.updateCreatingAnnotationPage(stamp, installer.view.getPage());
            }

            // Right-page points get the half-width offset that onDragMove and onDragEnd also
            // apply.
            if (!left) {
                x -= PDFView.getPdfInfo(installer.view).width() * 0.5f;
            }
        }
        stamp.newDrawStart(x, PDFView.getPdfInfo(installer.view).rsY2pdfY(event.getY()), PDFView.getPdfInfo(installer.view).getZoom());
        installer.annotationManager.select(stamp);
        PDFView.getPdfInfo(installer.view).requestRendering();
        return true;
    }
}
