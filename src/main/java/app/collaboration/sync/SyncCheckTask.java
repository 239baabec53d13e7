/*
 * Starts a sync check. It needs a stored PDF id, refreshes the local version from the database
 * when offline, then queries the server's last version for the current user. The answer goes to
 * SyncCheckCallback, which keeps this task to reach its service, dialog, view and callback.
 */
package app.collaboration.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import app.util3.DebugLog;
import app.util3.TypedCallback;

public class SyncCheckTask implements Runnable {
    public final CollaborationService service;
    public final TypedCallback callback;
    public final Context context;
    public final ProgressDialog dialog;
    public final View view;

    public SyncCheckTask(CollaborationService service, TypedCallback callback, Context context, ProgressDialog dialog, View view) {
        this.service = service;
        this.callback = callback;
        this.context = context;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void run() {
        String pdfId = CollaborationService.getPdfId(service);

        // Without a PDF id the callback fails at once and no server request is made.
        if (pdfId == null) {
            callback.onFailure(new Exception("PDF ID IS NULL"));
            return;
        }

        // Offline, the highest stored version for this id becomes the local version, or 0 if none
        // is stored. Online, the in-memory value set by earlier downloads is kept.
        if (!CollaborationService.isOnline(service)) {
            CollaborationService.setLocalVersion(service, CollaborationService.getDbHelper(service).getCollaborationDataLastVersion(pdfId));
        }

        DebugLog.debug("## LOCAL LAST VERSION : " + CollaborationService.getLocalVersion(service));

        CollaborationService.getXfdfService(service).getLastXFDFVersion(
                context, CollaborationService.getUserId(service), pdfId,  new SyncCheckCallback(this));
    }
}
