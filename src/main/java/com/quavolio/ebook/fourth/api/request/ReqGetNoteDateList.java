/*
 * Asks for one user's notes between startDate and endDate under "GetNoteDateList". Both bounds are
 * Strings stored unparsed.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetNoteDateList extends ReqBaseObject {
    public String appId;
    public int userNo;
    public String startDate;
    public String endDate;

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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Sets all four fields. Nothing checks that startDate comes before endDate, and swapping the
     * two String arguments compiles.
     */
    public void setData(String appId, int userNo, String startDate, String endDate) {
        this.appId = appId;
        this.userNo = userNo;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
