/*
 * Carries a client id, a user number, a sync date and orderRow for the route
 * "GetEbookFlatRateList". Fields that are never set stay null or 0.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetEbookFlatRateList extends ReqBaseObject {
    public String clientId;
    public int userNo;
    public String syncDate;
    public int orderRow;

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

    public int getOrderRow() {
        return orderRow;
    }

    public void setOrderRow(int orderRow) {
        this.orderRow = orderRow;
    }

    /**
     * Sets all four fields in one call. clientId and syncDate are both Strings, so swapping them
     * compiles, and syncDate is stored as given without parsing.
     */
    public void setData(String clientId, int userNo, String syncDate, int orderRow) {
        this.clientId = clientId;
        this.userNo = userNo;
        this.syncDate = syncDate;
        this.orderRow = orderRow;
    }
}
