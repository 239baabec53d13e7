/*
 * Starts the image-stamp flow: the annotation manager creates a stamp for the current page from
 * srcPath, an AnnotationDragListener is installed to size it by dragging, and a hint toast is
 * posted. onFinish runs once the stamp is confirmed and the listener removed.
 */
package udk.android.reader.view.pdf;

import annotation.AnnotationManager;
import annotation.StampAnnotation;

/**
 * 이미지 추가시,
 * 드래그 리스너 설치
 */
public class DrawAnnotationInstaller implements Runnable {

    public final PDFView view;
    public final AnnotationManager annotationManager;
    /**
     * Image source handed to addImageStart when the stamp is created.
     */
    public final String srcPath;
    public final Runnable onFinish;

    public DrawAnnotationInstaller(PDFView view, AnnotationManager annotationManager, String srcPath, Runnable onFinish) {
        this.view = view;
        this.annotationManager = annotationManager;
        this.srcPath = srcPath;
        this.onFinish = onFinish;
    }

	@Override
	public void run() {
		StampAnnotation stamp = annotationManager.addImageStart(view.getPage(), srcPath);

		view.getInteractionService().setDragListener(new AnnotationDragListener(DrawAnnotationInstaller.this, stamp));

		// Posted so the toast appears after the listener is in place.
		view.post(new ShowAnnotationHint(this));

	}
}
