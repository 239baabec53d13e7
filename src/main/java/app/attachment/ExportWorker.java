/*
 * Background step of an AttachedFile export. It stores the manager's success flag in the shared
 * holder, where ExportCallbackRunnable reads it.
 */
package app.attachment;

import app.util3.Holder;

public class ExportWorker implements Runnable {
    public final ExportRunnable exportRunnable;
    public final Holder<Boolean> holder;

    public ExportWorker(ExportRunnable exportRunnable, Holder<Boolean> holder) {
        this.exportRunnable = exportRunnable;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.value = exportRunnable.exportClickListener.manager.exportAttachedFileData(exportRunnable.exportClickListener.attachedFile, exportRunnable.absolutePath);

    }
}
