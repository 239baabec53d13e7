/*
 * Holds one calendar-image request for a user: app id, user number, ebook id, calendar date and
 * the two string flags imageInsertYn and calGb. Values are set field by field or all at once
 * through setData.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqSetEbookCalendarImage extends ReqBaseObject {
    public String appId;
    public int userNo;
    public String ebookId;
    public String calDate;
    /**
     * imageInsertYn and calGb are plain strings, and nothing here checks their values.
     */
    public String imageInsertYn;
    public String calGb;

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

    public String getCalDate() {
        return calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }

    public String getImageInsertYn() {
        return imageInsertYn;
    }

    public void setImageInsertYn(String imageInsertYn) {
        this.imageInsertYn = imageInsertYn;
    }

    public String getCalGb() {
        return calGb;
    }

    public void setCalGb(String calGb) {
        this.calGb = calGb;
    }

    /**
     * Parameters come in the same order as the fields are declared. Each one is assigned as given,
     * so a null string stays null.
     */
    public void setData(String appId, int userNo, String ebookId, String calDate, String imageInsertYn, String calGb) {
        this.appId = appId;
        this.userNo = userNo;
        this.ebookId = ebookId;
        this.calDate = calDate;
        this.imageInsertYn = imageInsertYn;
        this.calGb = calGb;
    }
}
