/*
 * Asynchronous server operations for collaboration. Each method reports its outcome through a
 * TypedCallback, with either a success value or an exception.
 */
package app.collaboration.sync;

import android.content.Context;

import app.util3.TypedCallback;

public interface XfdfService {
    public void commitXFDF(
            Context context,
            String userId,
            String documentSequence,
            int baseRevision,
            String xfdf,
            TypedCallback<Boolean, Exception> callback
    );
    /**
     * Delivers the newest revision number, which the sync tasks compare with the local version.
     */
    public void getLastXFDFVersion(Context context, String userId, String documentSequence, TypedCallback<Integer, Exception> callback);
    /**
     * Delivers the XFDF text of the given revision.
     */
    public void getLastXFDF(
            Context context,
            String userId,
            String documentSequence,
            int revision,
            TypedCallback<String, Exception> callback
    );

    public void userLogin(
            Context context,
            String userId,
            String pdfId,
            TypedCallback<String, Exception> callback
    );
}
