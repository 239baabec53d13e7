/*
 * Holds the metadata of one document revision: its number, a raw modification-date string,
 * startXRef and docLength. It also holds an open password, which is only set afterwards through
 * setOpenPassword.
 */
package animation;

import java.util.Date;

import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.PdfUtils;

public class DocumentInfo {

    public int revisionNumber;

    public String modDateText;


    public int startXRef;
    public int docLength;

    public String openPassword;

    public DocumentInfo(int revisionNumber, String modDate, String desc, int startXRef, int docLength) {
        this.revisionNumber = revisionNumber;
        this.modDateText = modDate;
        this.startXRef = startXRef;
        this.docLength = docLength;
    }

    public String getDesc() {
        return null;
    }



    public int getDocLength() {
        return docLength;
    }

    /**
     * Parses modDateText with PdfUtils.toDate on every call. Returns null when
     * CollectionUtil.isAssigned rejects the text, and also when parsing throws, in which case the
     * exception is logged.
     */
    public Date getModDate() {
        if(CollectionUtil.isAssigned(modDateText))
        {
            try {
                return PdfUtils.toDate(modDateText);
            }
            catch (Exception e) {
                DebugLog.e(e);
            }
        }
        return null;
    }

    public String getOpenPassword() {
        return openPassword;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public int getStartXRef() {
        return startXRef;
    }

    public void setOpenPassword(String openPassword) {
        this.openPassword = openPassword;
    }

    /**
     * Calls getModDate, so an unparsable date prints as null.
     */
    @Override
    public String toString() {
        return String.format("RevisionNumber : %s, ModDate : %s, Desc : %s, StartXRef : %d, DocLength : %d",
                this.revisionNumber, this.getModDate(), null, this.startXRef, this.docLength);
    }
}
