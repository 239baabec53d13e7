/*
 * Turns one-finger drags into ink lines and two-finger drags into panning within the page.
 * onDragStart either marks the drag ignored when it begins outside area, or starts a new line,
 * first confirming the current ink and creating another when the touch is on the other page in
 * double-page viewing. onDragMove appends points or cancels the line on multi-touch, and onDragEnd
 * closes the line, reports it as XFDF and schedules the toolbar. The three boolean fields carry
 * state between these calls.
 */
package udk.android.reader.view.pdf;

import android.view.MotionEvent;

import annotation.AnnotationManager;
import annotation.InkAnnotation;

import app.pdf.interaction.DragListener;
import app.pdf.interaction.TouchState;
import app.draw.brush.PalmRejection;
import app.util3.Holder;
import app.util.UtilsKt;

import udk.android.reader.env.LibConfiguration;

/**
 * 손글씨 드로잉 리스너
 */
public class FreehandDragListener implements DragListener {

    public final DragListenerInstaller installer;
	public final Holder holder;
	public final TouchState touchState;
	public final AnnotationManager annotationManager;
	/**
	 * True from a line start until its end or cancellation; the delayed toolbar runnables read it
	 * through isDrawing.
	 */
	public boolean drawingInProgress;
	/**
	 * Set when a drag starts outside area; every move is then swallowed, and drag end clears it so
	 * the next drag is judged afresh.
	 */
	public boolean ignoreDrag;
	/**
	 * Set when a move or the end point falls outside area; onDragEnd then adds no closing point,
	 * and resets it after each line.
	 */
	public boolean outOfArea;

	public FreehandDragListener(DragListenerInstaller installer, Holder holder,
			TouchState touchState, AnnotationManager annotationManager) {
		this.installer = installer;
		this.holder = holder;
		this.touchState = touchState;
		this.annotationManager = annotationManager;
		drawingInProgress = false;
		ignoreDrag = false;
		outOfArea = false;
	}

    public static boolean isDrawing(FreehandDragListener listener) {
        return listener.drawingInProgress;
    }

	@Override
	public boolean onDragEnd(final MotionEvent event) {
		// Palm-rejected events stop here; the result is the negation of
		// PAGEMOVE_WITH_PALM_REJECTION.
		if (PalmRejection.reject(event)) {
			return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
		}

		// Ignored.
		if (ignoreDrag) {
			ignoreDrag = false;
			outOfArea = false;
			return true;
		}

		final InkAnnotation ink = (InkAnnotation) holder.value;
		
		// Drawing.
		if (drawingInProgress) {
			float pdfX = PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX());
			float pdfY = PDFView.getPdfInfo(installer.view).rsY2pdfY(event.getY());

			if (installer.area != null && !installer.area.contains(pdfX, pdfY)) {
				outOfArea = true;
			}
			
			// A line with under two points, such as a tap, gets a second point 0.1 screen pixels
			// away so it has length; a tap at (50, 50) adds (50.1, 50.1) mapped to PDF space.
			if (!outOfArea && ink.newLinePointCount() < 2) {
				ink.newLineAppend(PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX() + 0.1f), PDFView.getPdfInfo(installer.view).rsY2pdfY(event.getY() + 0.1f), installer.view.getZoom());
			}

			ink.newLineEnd();
			PDFView.getPdfInfo(installer.view).requestRendering();

			outOfArea = false;
			drawingInProgress = false;

			// The scrap listener hears about lines only outside double-page viewing, unless the
			// beta double-page flag is on; onDragStart uses the same rule.
			if (PDFView.getScrapListener(installer.view) != null 
					&& (!installer.view.isDoublePageViewing() 
							|| LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
				PDFView.getScrapListener(installer.view).onNewLine(ink.exportToXFDF());
			}

            // The 500 ms delay lets a quick following stroke set drawingInProgress and keep the
            // toolbar hidden.
            if (!installer.suppressHint){
                installer.view.postDelayed(
                        new DelayedLineCommit(this, ink),
                        500);
            }
		}

		return true;
	}

	@Override
	public boolean onDragMove(MotionEvent event) {
		if (PalmRejection.reject(event)) {
			return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
		}

		// Ignored.
		if (ignoreDrag) {
			return true;
		}

		final InkAnnotation ink = (InkAnnotation) holder.value;

		// Drawing.
		if (drawingInProgress) {

			// Once any event in the gesture had a second finger, the line is discarded rather than
			// finished.
			if (touchState.pointerCountMaxInEvent > 1) {
				// Multi-touch: cancel the line and stop drawing.

				ink.newLineCancel();
				PDFView.getPdfInfo(installer.view).requestRendering();

                drawingInProgress = false;

                if (!installer.suppressHint) {
                    installer.view.postDelayed(
                            new DelayedAnnotationRefresh(this, ink),
                            500);
                }

				return true;
			}
			
			float pdfX = PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX());
			float pdfY = PDFView.getPdfInfo(installer.view).rsY2pdfY(event.getY());

			// Points outside area are dropped, and the flag stops onDragEnd from adding a closing
			// point.
			if (installer.area != null && !installer.area.contains(pdfX, pdfY)) {
				outOfArea = true;
				return true;
			}

			// A point equal to the last one at the current zoom is skipped, so a still finger adds
			// no duplicates.
			if (ink.newLineLastPointEquals(pdfX, pdfY, installer.view.getZoom())) {
				return true;
			}
			
			ink.newLineAppend(pdfX, pdfY, installer.view.getZoom());
		} else {
			
			// Two-finger scroll.
			if (touchState.pointerCountMaxInEvent <= 1 
					|| event.getPointerCount() <= 1
					|| PDFView.getPdfInfo(installer.view).isEbookMode()) {
				return true;
			}

			// Each axis moves only when the page does not fit the surface on it, by the first
			// pointer's offset from the stored px1/py1 position.
			if (!PDFView.getPdfInfo(installer.view).innerWidthForSurface()) {
				PDFView.getPdfInfo(installer.view).setX(PDFView.getPdfInfo(installer.view).getX() + (event.getX(0) - touchState.px1));
			}
			
			if (!PDFView.getPdfInfo(installer.view).innerHeightForSurface()) {
				PDFView.getPdfInfo(installer.view).setY(PDFView.getPdfInfo(installer.view).getY() + (event.getY(0) - touchState.py1));
			}

			// Keeps the pan within the page bounds after the shift.
			PDFView.getPdfInfo(installer.view).adjustMoveForBounds(false, false);
		}

		PDFView.getPdfInfo(installer.view).requestRendering();

		return true;
	}

	@Override
	public boolean onDragStart(MotionEvent event) {
		if (PalmRejection.reject(event)) {
			return !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
		}

		boolean dragPageMoved = false;
		float pdfX = PDFView.getPdfInfo(installer.view).rsX2pdfX(event.getX());
		float pdfY = PDFView.getPdfInfo(installer.view).rsY2pdfY(event.getY());
		
		// A start outside area ignores the whole drag until its end.
		if (installer.area != null && !installer.area.contains(pdfX, pdfY)) {
			// Ignored.
			ignoreDrag = true;
			return true;
		}
		
		if (installer.view.isDoublePageViewing() 
				&& ((InkAnnotation)holder.value).canUndo()) {
			// The midline is half the page width at the current zoom: with width 800 it is 400, so
			// a touch at 100 while the ink's centre is at 600 counts as the other page.
			int x = installer.view.getPageWidth(((InkAnnotation)holder.value).getPage(), 
					installer.view.getZoom()) / 2;
			float centerX = ((InkAnnotation)holder.value).area(
					installer.view.getZoom()).centerX();
			
			dragPageMoved = (pdfX < x && centerX > x) 
					|| (pdfX > x && centerX < x);
		}

		if (dragPageMoved) {
			// Other page (left, right).
			PDFView.confirmFreehandAnnotation(installer.view, (InkAnnotation) holder.value, false);
			holder.value = PDFView.createFreehandAnnotation(installer.view);
		}
		
		// 새로 그린다.
		((InkAnnotation) holder.value).newLineStart(pdfX, pdfY, installer.view.getZoom());
		drawingInProgress = true;

		if (PDFView.getScrapListener(installer.view) != null 
				&& (!installer.view.isDoublePageViewing() 
						|| LibConfiguration.BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING)) {
			PDFView.getScrapListener(installer.view).onNewLineStart();
		}

		return true;
	}
}
