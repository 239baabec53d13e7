/*
 * Asks for a user's note-book list under "GetNoteBookList", either by pageNo or by year. Two
 * setData overloads do this, and both set appId and userNo.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetNoteBookList extends ReqBaseObject {
    public String appId;
    public int userNo;
    public int pageNo;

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

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Leaves year untouched, so a reused instance keeps any year set earlier.
     */
    public void setData(String appId, int userNo, int pageNo) {
        this.appId = appId;
        this.userNo = userNo;
        this.pageNo = pageNo;
    }

    // The reading-life note tab asks by year (ReadingRepository.GetUserNoteBookList).
    public String year;

    /**
     * Chosen over the other overload when the third argument is a String. pageNo is left as it
     * was, which is 0 on a new instance.
     */
    public void setData(String appId, int userNo, String year) {
        this.appId = appId;
        this.userNo = userNo;
        this.year = year;
    }
}
