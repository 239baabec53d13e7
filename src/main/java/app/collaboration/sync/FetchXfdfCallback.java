/*
 * Second step of a download. It receives the server's last version number, requests the XFDF of
 * that version for the current user and document, and passes the result to an ImportXfdfCallback
 * that remembers the version. Failures go straight to the wrapped callback.
 */
package app.collaboration.sync;

import android.content.Context;

import app.util3.TypedCallback;

public class FetchXfdfCallback implements TypedCallback<Integer, Exception> {
    public final CollaborationService sync;
    public final Context context;
    public final String docSeq;
    public final TypedCallback callback;

    public FetchXfdfCallback(CollaborationService sync, Context context, String docSeq, TypedCallback callback) {
        this.sync = sync;
        this.context = context;
        this.docSeq = docSeq;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        callback.onFailure(exception);
    }

    @Override
    public void onSuccess(Integer lastVersion) {
        int version = lastVersion;

        CollaborationService.getXfdfService(sync).getLastXFDF(
                context, CollaborationService.getUserId(sync), docSeq, version, new ImportXfdfCallback(this, version));
    }
}
