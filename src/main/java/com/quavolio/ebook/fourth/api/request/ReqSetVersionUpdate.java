/*
 * Holds a user number and an app version string. The version starts from a fixed default.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqSetVersionUpdate extends ReqBaseObject {
    public int userNo;
    /**
     * This default is kept unless setAppVersion replaces it.
     */
    public String appVersion = "3.1.49";

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
