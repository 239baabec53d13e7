/*
 * Adapts an upload result for the wrapped callback: the Boolean is dropped and success is reported
 * as null. The service argument is not stored.
 */
package app.collaboration.sync;

import app.util3.TypedCallback;

public class UploadCallback implements TypedCallback<Boolean, Exception> {
    public final TypedCallback callback;

    public UploadCallback(CollaborationService sync, TypedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        callback.onFailure(exception);
    }

    @Override
    public void onSuccess(Boolean obj) {
        callback.onSuccess(null);
    }
}
