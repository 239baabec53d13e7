/*
 * Creates a screen annotation from the owner's page, zoom, bounds, file label, note and bitmap. It
 * stores the result in the holder so that NotifyScreenAnnotationTask can read it afterwards.
 */
package udk.android.reader.view.pdf;

import annotation.AnnotationManager;
import app.util3.Holder;

import java.io.File;

class AddScreenAnnotationTask implements Runnable {
    final RunWithProgressDialog owner;
    final Holder holder;

    AddScreenAnnotationTask(RunWithProgressDialog owner, Holder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        AnnotationManager am = PDFView.getDocument(owner.view).getAnnotationService();
        // owner.label is wrapped as a File, and the created annotation replaces whatever value the
        // holder had.
        holder.value = am.addScreen(owner.page, owner.zoom, owner.bounds, new File(owner.label), owner.note, owner.bitmap, 3, true);
    }
}
