/*
 * Runs addAnnotationImageSync with the owning task's bitmap, rect and bounds away from the UI
 * thread, then hands closing the dialog back to the view.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;

class AddImageAnnotationThread extends Thread {
    final AddImageAnnotationTask owner;
    final ProgressDialog dialog;

    AddImageAnnotationThread(AddImageAnnotationTask owner, ProgressDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        owner.view.addAnnotationImageSync(owner.bitmap, owner.rect, owner.bounds);
        // The dismissal is posted rather than called directly, so it runs on the UI thread about
        // 100 ms later.
        owner.view.postDelayed(new DismissImageProgressTask(this), 100);    // 잠깐 지연 후 닫음
    }
}
