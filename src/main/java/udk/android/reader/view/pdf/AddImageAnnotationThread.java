package udk.android.reader.view.pdf;

import android.app.ProgressDialog;

class AddImageAnnotationThread extends Thread {
    final AddImageAnnotationTask owner;
    final ProgressDialog dialog;

    AddImageAnnotationThread(AddImageAnnotationTask x, ProgressDialog d) {
        super();
        owner = x;
        dialog = d;
    }

    @Override
    public void run() {
        // Adds the image synchronously off the UI thread. The dialog closes 100 ms later on the
        // view.
        owner.view.addAnnotationImageSync(owner.bitmap, owner.rect, owner.bounds);
        owner.view.postDelayed(new DismissImageProgressTask(this), 100);    // 잠깐 지연 후 닫음
    }
}
