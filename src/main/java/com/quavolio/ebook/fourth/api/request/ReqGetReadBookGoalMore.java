/*
 * Adds a year String to the reading-goal request, under the route "GetReadBookGoalMore"; year is
 * stored unparsed.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetReadBookGoalMore extends ReqBaseObject {
    public String appId;
    public int userNo;
    public String year;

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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Sets all three fields. appId and year are both Strings, so swapping them compiles.
     */
    public void setData(String appId, int userNo, String year) {
        this.appId = appId;
        this.userNo = userNo;
        this.year = year;
    }
}
