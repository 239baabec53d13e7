/*
 * Stores the string result as the service's PDF id, then reports success to the wrapped callback
 * as null. A failure is passed on unchanged and leaves the id as it was.
 */
package app.collaboration.sync;

import app.util3.TypedCallback;

public class StoreVersionCallback implements TypedCallback<String, Exception> {
    public final CollaborationService sync;
    public final TypedCallback callback;

    public StoreVersionCallback(CollaborationService sync, TypedCallback callback) {
        this.sync = sync;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        callback.onFailure(exception);
    }

    @Override
    public void onSuccess(String pdfId) {
        CollaborationService.setPdfId(sync, pdfId);
        callback.onSuccess(null);
    }
}
