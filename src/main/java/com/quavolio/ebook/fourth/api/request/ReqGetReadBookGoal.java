/*
 * Asks for one user's reading goal under "GetReadBookGoal", keyed by appId and userNo.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetReadBookGoal extends ReqBaseObject {
    public String appId;
    public int userNo;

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

    /**
     * Sets both fields in one call, replacing any values set earlier.
     */
    public void setData(String appId, int userNo) {
        this.appId = appId;
        this.userNo = userNo;
    }
}
