/*
 * Mutable value carrying one document id, version number and XFDF text, matching one row of the
 * local collaboration table and passed from the import step to the database helper.
 */
package app.collaboration.sync;

public class CollaborationRecord {
    public String docSeq;
    public int version;
    public String xfdf;

    public String getDoc_seq() {
        return docSeq;
    }

    public int getVersion() {
        return version;
    }

    public String getXfdf() {
        return xfdf;
    }

    public void setDoc_seq(String docSeq) {
        this.docSeq = docSeq;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setXfdf(String xfdf) {
        this.xfdf = xfdf;
    }
}
