/*
 * Final step of a download. It imports the fetched XFDF into the reader's annotation data, then
 * records the version, and reports through the callback held by its FetchXfdfCallback parent.
 */
package app.collaboration.sync;

import app.util3.TypedCallback;

public class ImportXfdfCallback implements TypedCallback<String, Exception> {
    public final FetchXfdfCallback parent;
    public final Integer version;

    public ImportXfdfCallback(FetchXfdfCallback parent, Integer version) {
        this.parent = parent;
        this.version = version;
    }

    @Override
    public void onFailure(Exception exception) {
        parent.callback.onFailure(exception);
    }

    @Override
    public void onSuccess(String xfdf) {
        try {
            CollaborationService.getReader(parent.sync).getUserDataService().importFromXFDF(xfdf, "UTF-8");
            CollaborationRecord collaborationRecord = new CollaborationRecord();
            collaborationRecord.setDoc_seq(parent.docSeq);
            collaborationRecord.setVersion(version);
            collaborationRecord.setXfdf(xfdf);
            // Online, only the in-memory local version moves forward. Offline, the XFDF and
            // version are saved as a row, which the sync tasks later read back as the local
            // version.
            if (CollaborationService.isOnline(parent.sync)) {
                CollaborationService.setLocalVersion(parent.sync, version);
            } else {
                CollaborationService.getDbHelper(parent.sync).putCollaborationData(collaborationRecord);
            }
            parent.callback.onSuccess(null);
        } catch (Exception e) {
            parent.callback.onFailure(e);
        }
    }
}
