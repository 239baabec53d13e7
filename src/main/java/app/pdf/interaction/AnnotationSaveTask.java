/*
 * Saves a note view's edited text into its annotation and then leaves editing mode, reaching the
 * view only through AnnotationNoteView's static accessors; its steps match
 * AnnotationNoteView.updateContents.
 */
package app.pdf.interaction;

import annotation.AnnotationManager;
import app.util3.CollectionUtil;

public class AnnotationSaveTask implements Runnable {

    // fields --------------------

    public final AnnotationNoteView noteView;


    // constructors --------------------

    public AnnotationSaveTask(AnnotationNoteView noteView) {
        super();

        this.noteView = noteView;
    }


    // runnable --------------------

    @Override
    public void run() {
        AnnotationManager annotationManager = AnnotationNoteView.getPdf(this.noteView).getAnnotationService();

        String contents = AnnotationNoteView.getEditText(this.noteView).getText().toString();
        // Empty stored contents compare as "", so nothing is written unless the typed text
        // changed; stopEditingOf runs whether or not an update happened.
        if (!contents.equals(CollectionUtil.isEmpty(AnnotationNoteView.getAnnotation(this.noteView).getContents()) ? "" : AnnotationNoteView.getAnnotation(this.noteView).getContents())) {
            annotationManager.updateAnnotationContents(AnnotationNoteView.getAnnotation(this.noteView), contents, !contents.equals(AnnotationNoteView.getAnnotation(this.noteView).getContents()), true);
        }

        AnnotationNoteView.stopEditingOf(this.noteView);
    }

}
