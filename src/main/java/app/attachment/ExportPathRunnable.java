/*
 * Runs the path-based export of the listener's action to the resolved absolute path. It passes no
 * callback, so success and failure are not reported to anyone.
 */
package app.attachment;

public class ExportPathRunnable implements Runnable {
    public final ExportPathClickListener exportPathClickListener;
    public final String absolutePath;

    public ExportPathRunnable(ExportPathClickListener exportPathClickListener, String absolutePath) {
        this.exportPathClickListener = exportPathClickListener;
        this.absolutePath = absolutePath;
    }

    @Override
    public void run() {
        exportPathClickListener.manager.uiExportAttachedFile(exportPathClickListener.context, exportPathClickListener.action, absolutePath, null);
    }
}
