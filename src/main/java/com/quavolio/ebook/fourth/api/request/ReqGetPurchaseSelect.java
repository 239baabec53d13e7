/*
 * Narrows a purchase query for one user by sync date, orderRow, seller order code and tabType
 * under "GetPurchaseSelect". It shares clientId, userNo, syncDate and orderRow with
 * ReqGetEbookFlatRateList.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetPurchaseSelect extends ReqBaseObject {
    public String clientId;
    public int userNo;
    public String syncDate;
    public int orderRow;
    public String sellerOrderCd;
    public String tabType;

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

    public String getSellerOrderCd() {
        return sellerOrderCd;
    }

    public void setSellerOrderCd(String sellerOrderCd) {
        this.sellerOrderCd = sellerOrderCd;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * Overwrites all six fields. Four are Strings, so only the caller keeps clientId, syncDate,
     * sellerOrderCd and tabType apart. A null argument is stored as null, and nothing here checks
     * orderRow, which may be 0 or negative.
     */
    public void setData(String clientId, int userNo, String syncDate, int orderRow, String sellerOrderCd, String tabType) {
        this.clientId = clientId;
        this.userNo = userNo;
        this.syncDate = syncDate;
        this.orderRow = orderRow;
        this.sellerOrderCd = sellerOrderCd;
        this.tabType = tabType;
    }
}
