/*
 * Passes the name of the screen annotation stored in the holder to the owner's callback, if one is
 * set.
 */
package udk.android.reader.view.pdf;

import annotation.ScreenAnnotation;
import app.util3.Holder;

class NotifyScreenAnnotationTask implements Runnable {
    final RunWithProgressDialog owner;
    final Holder holder;

    NotifyScreenAnnotationTask(RunWithProgressDialog owner, Holder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            // Expects holder.value to hold a ScreenAnnotation, such as the one set by
            // AddScreenAnnotationTask; a null value throws here.
            owner.callback.work(((ScreenAnnotation) holder.value).getNm());
        }
    }
}
