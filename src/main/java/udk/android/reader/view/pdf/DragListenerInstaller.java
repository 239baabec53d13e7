/*
 * Puts the PDF view into freehand ink drawing: it creates an ink annotation inside a Holder,
 * installs a FreehandDragListener around it, and unless suppressHint is set posts a toast with
 * drawing instructions. A non-null area limits drawing to that region in PDF coordinates.
 */
package udk.android.reader.view.pdf;

import android.graphics.RectF;

import annotation.AnnotationManager;

import app.pdf.interaction.TouchState;
import app.util3.Holder;

/**
 * 드래그시, ink 그리기용 리스너 설치
 */
public class DragListenerInstaller implements Runnable {

    public final PDFView view;
    public final RectF area;
    /**
     * Also read by FreehandDragListener, which then skips posting its delayed toolbar runnables.
     */
    public final boolean suppressHint;

    public DragListenerInstaller(PDFView view, RectF area, boolean suppressHint) {
        this.view = view;
        this.area = area;
        this.suppressHint = suppressHint;
    }

	@Override
	public void run() {
		AnnotationManager annotationManager = PDFView.getDocument(view).getAnnotationService();
		TouchState touchState = view.getInteractionState();

		// The Holder lets the listener swap in a fresh ink annotation when drawing moves to the
		// other page in double-page viewing.
		Holder holder = new Holder<>(null);
		holder.value = PDFView.createFreehandAnnotation(view);

		view.getInteractionService().setDragListener(
				new FreehandDragListener(DragListenerInstaller.this,
                        holder, touchState, annotationManager));

        if (!suppressHint) {
            view.post(new ShowDrawHint(this));
        }
	}
}
