/*
 * Completion step of an export to a chosen path. It reads the success flag that ExportWorker left
 * in the shared holder and reports to the caller's callback, which may be null.
 */
package app.attachment;

import java.io.File;

import app.util3.Holder;

public class ExportCallbackRunnable implements Runnable {
    public final ExportRunnable exportRunnable;
    public final Holder<Boolean> holder;

    public ExportCallbackRunnable(ExportRunnable exportRunnable, Holder<Boolean> holder) {
        this.exportRunnable = exportRunnable;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (exportRunnable.exportClickListener.callback != null) {
            if (holder.value) {
                // On success the callback receives the written file, built from the absolute
                // target path.
                exportRunnable.exportClickListener.callback.onSuccess(new File(exportRunnable.absolutePath));

            } else {
                exportRunnable.exportClickListener.callback.onFailure(null);
            }
        }
    }

}
