/*
 * Runs the synchronous compact-image add on a worker thread, using its task's fields, then
 * schedules DismissCompactProgressTask through the view's message queue.
 */
package udk.android.reader.view.pdf;

import android.app.ProgressDialog;

class AddCompactImageThread extends Thread {
    final AddCompactImageTask owner;
    final ProgressDialog dialog;

    AddCompactImageThread(AddCompactImageTask owner, ProgressDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        owner.view.addAnnotationCompactImageSync(owner.bitmap, owner.bounds);
        // postDelayed runs the dismissal on the UI thread about 100 ms after the add returns.
        owner.view.postDelayed(new DismissCompactProgressTask(this), 100);    // 잠깐 지연 후 닫음
    }
}
