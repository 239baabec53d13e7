/*
 * Adds a note on the current page at the given x through the document's annotation manager and
 * runs the owner's onAdded callback. When the note was created without content, it then shows the
 * new note through AnnotationShowTask.
 */
package udk.android.reader.view.pdf;

import annotation.AnnotationManager;
import annotation.TextAnnotation;
import app.pdf.interaction.AnnotationShowTask;

class AddNoteUiTask implements Runnable {
    final AddNoteTask owner;
    final int x;

    AddNoteUiTask(AddNoteTask owner, int x) {
        this.owner = owner;
        this.x = x;
    }

    @Override
    public void run() {
        AnnotationManager am = PDFView.getDocument(owner.view).getAnnotationService();
        TextAnnotation ta = am.addNote(owner.title, owner.content, owner.view.getPage(), owner.view.getZoom(), x, owner.colorIndex, owner.data, true);

        if (owner.onAdded != null) {
            // onAdded runs on its own thread and is started even when addNote returned null.
            new Thread(owner.onAdded).start();
        }

        if (ta != null) {
            // Only a note with null content is shown; a note that has text is just added.
            if (owner.content == null) {
                new AnnotationShowTask(owner.view, am, ta, false).run();
            }
        }
    }
}
