/*
 * A response that adds five public fields to ResBaseObject, each with a plain getter and setter,
 * so callers may use either the field or its accessor. Every value except userNo stays a String
 * exactly as it was set, and nothing here checks or converts it.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResSetEbookCalendarImage extends ResBaseObject {
    public int userNo;
    public String ebookId;
    public String calDate;
    public String imageInsertYn;
    public String calGb;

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
}
