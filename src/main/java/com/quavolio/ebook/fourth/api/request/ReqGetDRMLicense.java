/*
 * Gathers the user, order, product, rental and sale values that identify one purchased file,
 * together with the device id, under the route name "GetDRMLicense". setData fills every field
 * except deviceId and then takes deviceId from DeviceInfo2.INSTANCE. The single-field setters
 * allow changes afterwards. Rental dates are sent as Strings and rentPeriod as an int, and nothing
 * here checks that they agree.
 */
package com.quavolio.ebook.fourth.api.request;

import app.util2.DeviceInfo2;

/** Licence request for one purchased file. */
public class ReqGetDRMLicense extends ReqBaseObject {
    public int userNo;
    public int drmType;
    public int productType;
    public int productCode;
    public int ebookCode;
    public int orderDetailSeq;
    public int purchaseListSeq;
    public int rentPeriod;
    public String rentStartDate;
    public String rentEndDate;
    public int saleType;
    public String sellerOrderCd;
    public String deviceId;

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public int getDrmType() {
        return drmType;
    }

    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public int getEbookCode() {
        return ebookCode;
    }

    public void setEbookCode(int ebookCode) {
        this.ebookCode = ebookCode;
    }

    public int getOrderDetailSeq() {
        return orderDetailSeq;
    }

    public void setOrderDetailSeq(int orderDetailSeq) {
        this.orderDetailSeq = orderDetailSeq;
    }

    public int getPurchaseListSeq() {
        return purchaseListSeq;
    }

    public void setPurchaseListSeq(int purchaseListSeq) {
        this.purchaseListSeq = purchaseListSeq;
    }

    public int getRentPeriod() {
        return rentPeriod;
    }

    public void setRentPeriod(int rentPeriod) {
        this.rentPeriod = rentPeriod;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public void setRentStartDate(String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public String getRentEndDate() {
        return rentEndDate;
    }

    public void setRentEndDate(String rentEndDate) {
        this.rentEndDate = rentEndDate;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getSellerOrderCd() {
        return sellerOrderCd;
    }

    public void setSellerOrderCd(String sellerOrderCd) {
        this.sellerOrderCd = sellerOrderCd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Overwrites the twelve passed fields in parameter order. Here productType comes before
     * productCode, the reverse of ReqDownloadSuccess.setData. Since both are int, passing them in
     * the other call's order compiles and silently swaps them. The three String parameters,
     * rentStartDate, rentEndDate and sellerOrderCd, are stored unparsed, null included.
     */
    public void setData(int userNo, int drmType, int productType, int productCode, int ebookCode,
                        int orderDetailSeq, int purchaseListSeq, int rentPeriod, String rentStartDate,
                        String rentEndDate, int saleType, String sellerOrderCd) {
        this.userNo = userNo;
        this.drmType = drmType;
        this.productType = productType;
        this.productCode = productCode;
        this.ebookCode = ebookCode;
        this.orderDetailSeq = orderDetailSeq;
        this.purchaseListSeq = purchaseListSeq;
        this.rentPeriod = rentPeriod;
        this.rentStartDate = rentStartDate;
        this.rentEndDate = rentEndDate;
        this.saleType = saleType;
        this.sellerOrderCd = sellerOrderCd;
        // Runs last, so deviceId reflects DeviceInfo2.INSTANCE at the time of this call and
        // replaces any earlier setDeviceId. Call setDeviceId afterwards to send a different id.
        this.deviceId = DeviceInfo2.INSTANCE.getDeviceId();
    }
}
