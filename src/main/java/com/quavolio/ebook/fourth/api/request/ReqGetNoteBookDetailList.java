/*
 * Asks for the notes of one ebook for one user under "GetNoteBookDetailList".
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetNoteBookDetailList extends ReqBaseObject {
    public String appId;
    public int userNo;
    public String ebookId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public String getEbookId() {
        return ebookId;
    }

    public void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    /**
     * Sets appId, userNo and ebookId together. appId and ebookId are both Strings, so swapping
     * them compiles.
     */
    public void setData(String appId, int userNo, String ebookId) {
        this.appId = appId;
        this.userNo = userNo;
        this.ebookId = ebookId;
    }
}
