/*
 * Deselects the current annotation, then posts to the view a task that opens the annotation's
 * contents. LibConfiguration.ANNOTATION_CONTENTS_OPENTYPE picks the form: 1 an activity, 2 a
 * popup, 3 a dialog.
 */
package app.pdf.interaction;

import annotation.AnnotationManager;
import annotation.Annotation2;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class AnnotationShowTask implements Runnable {
	public final PDFView view;

	public final AnnotationManager selection;
	public final Annotation2 annotation;
	public final boolean dismissAfter;

	public AnnotationShowTask(PDFView view, AnnotationManager selection, Annotation2 annotation, boolean dismissAfter) {
		super();

		this.view = view;
		this.selection = selection;
		this.annotation = annotation;
		this.dismissAfter = dismissAfter;
	}

	@Override
	public void run() {
		selection.deselect();

		view.post(new Runnable() {
			public void run() {
				// Read when the posted task runs, not when this task was made; any other value
				// shows nothing.
				switch (LibConfiguration.ANNOTATION_CONTENTS_OPENTYPE) {
					case 1:
						PDFView.openAnnotationActivity(view, selection, annotation, dismissAfter);
						break;

					case 2:
						PDFView.showAnnotationPopup(view, selection, annotation, dismissAfter);
						break;

					case 3:
						PDFView.showAnnotationDialog(view, selection, annotation, dismissAfter);
						break;
				}
			}
		});
	}
}
