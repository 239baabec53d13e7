/*
 * Asks for one user's purchase calendar by year and month under "GetLifePurchaseCalendar". calYear
 * and calMonth are Strings and are not parsed here.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetLifePurchaseCalendar extends ReqBaseObject {
    public String appId;
    public int userNo;
    public String calYear;
    public String calMonth;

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

    public String getCalYear() {
        return calYear;
    }

    public void setCalYear(String calYear) {
        this.calYear = calYear;
    }

    public String getCalMonth() {
        return calMonth;
    }

    public void setCalMonth(String calMonth) {
        this.calMonth = calMonth;
    }

    /**
     * Sets all four fields. appId, calYear and calMonth share the String type, so only the caller
     * keeps them in order, not the compiler.
     */
    public void setData(String appId, int userNo, String calYear, String calMonth) {
        this.appId = appId;
        this.userNo = userNo;
        this.calYear = calYear;
        this.calMonth = calMonth;
    }
}
