/*
 * Holds a goal request with an app id, a user number and a target number, set one by one or
 * through setData.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqSetReadBookGoal extends ReqBaseObject {
    public String appId;
    public int userNo;
    public int target;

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

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Sets the three fields in declaration order. There is no range check, so a zero or negative
     * target is kept as given.
     */
    public void setData(String appId, int userNo, int target) {
        this.appId = appId;
        this.userNo = userNo;
        this.target = target;
    }
}
