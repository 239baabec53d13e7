/*
 * Carries a store id, a user number, a sync date and a version for the route "GetPurchaseList".
 * Strings that are never set stay null, and userNo stays 0.
 */
package com.quavolio.ebook.fourth.api.request;

/** Purchase list of one user since syncDate (empty: everything). */
public class ReqGetPurchaseList extends ReqBaseObject {
    public String storeId;
    public int userNo;
    public String syncDate;
    public String version;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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
     * Sets all four fields. storeId, syncDate and version are all Strings, so a misordered call
     * compiles and sends values under the wrong field names.
     */
    public void setData(String storeId, int userNo, String syncDate, String version) {
        this.storeId = storeId;
        this.userNo = userNo;
        this.syncDate = syncDate;
        this.version = version;
    }
}
