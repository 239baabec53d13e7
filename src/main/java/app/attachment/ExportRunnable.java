/*
 * Starts the export of an AttachedFile. ExportWorker is handed over as the background work and
 * ExportCallbackRunnable as the completion step; both share one result holder.
 */
package app.attachment;

import app.util3.Holder;

import udk.android.util.ThreadUtil;

import app.resources2.UiStrings;

public class ExportRunnable implements Runnable {
    public final ExportClickListener exportClickListener;
    public final String absolutePath;

    public ExportRunnable(ExportClickListener exportClickListener, String absolutePath) {
        this.exportClickListener = exportClickListener;
        this.absolutePath = absolutePath;
    }

    @Override
    public void run() {
        // The holder starts at false, so failure is reported unless the worker stores true.
        final Holder<Boolean> holder = new Holder<Boolean>(false);

        ThreadUtil.uiBackgroundExecuteWithProgressDialog(exportClickListener.context, UiStrings.PROCESSING, new ExportWorker(this, holder),
                // Done.
                new ExportCallbackRunnable(this, holder));
    }
}
