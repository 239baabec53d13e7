/*
 * Starts the prompting variant of a sync. It runs the same PDF id check and offline local-version
 * refresh as SyncCheckTask, but sends the server's last version to SyncPromptCallback, which asks
 * the user first instead of uploading or downloading.
 */
package app.collaboration.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import app.util3.DebugLog;
import app.util3.TypedCallback;

public class SyncPromptTask implements Runnable {
    public final CollaborationService service;
    public final TypedCallback callback;
    public final Context context;
    public final View view;
    public final ProgressDialog dialog;

    public SyncPromptTask(CollaborationService service, TypedCallback callback, Context context, View view, ProgressDialog dialog) {
        this.service = service;
        this.callback = callback;
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String pdfId = CollaborationService.getPdfId(service);

        // A missing PDF id fails the callback immediately, before any server request.
        if (pdfId == null) {
            callback.onFailure(new Exception("PDF ID IS NULL"));
            return;
        }

        // Offline, the database's newest stored version, or 0, replaces the local version so the
        // later comparison uses saved data.
        if (!CollaborationService.isOnline(service)) {
            CollaborationService.setLocalVersion(service, CollaborationService.getDbHelper(service).getCollaborationDataLastVersion(pdfId));
        }

        DebugLog.debug("## LOCAL LAST VERSION : " + CollaborationService.getLocalVersion(service));

        CollaborationService.getXfdfService(service).getLastXFDFVersion(context, CollaborationService.getUserId(service), pdfId,  new SyncPromptCallback(this));
    }
}
