/*
 * Has the same four fields as ReqGetPurchaseList, with clientId in place of storeId, and is sent
 * under the route "GetUserFlatRateList". Unset Strings stay null.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetUserFlatRateList extends ReqBaseObject {
    public String clientId;
    public int userNo;
    public String syncDate;
    public String version;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Sets all four fields. clientId, syncDate and version are Strings, so the compiler cannot
     * catch a misordered call.
     */
    public void setData(String clientId, int userNo, String syncDate, String version) {
        this.clientId = clientId;
        this.userNo = userNo;
        this.syncDate = syncDate;
        this.version = version;
    }
}
