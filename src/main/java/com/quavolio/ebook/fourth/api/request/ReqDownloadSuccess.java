/*
 * Collects the order, product and DRM values of one finished download, plus the device id, under
 * the route name "DownloadSuccess". Callers fill it through setData, which takes every field
 * except deviceId in declaration order and then reads deviceId itself. The getters and setters
 * reach single fields. Int fields that are never set stay 0, and String fields stay null.
 */
package com.quavolio.ebook.fourth.api.request;

import app.util2.DeviceInfo2;

public class ReqDownloadSuccess extends ReqBaseObject {
    public int drmType;
    public int orderDetailSeq;
    public int productCode;
    public int productType;
    public String sellerOrderCd;
    public int ebookCode;
    public int saleType;
    public int rentPeriod;
    public int orderSeq;
    public int purchaseListSeq;
    public int userNo;
    public String deviceId;

    public int getDrmType() {
        return drmType;
    }

    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    public int getOrderDetailSeq() {
        return orderDetailSeq;
    }

    public void setOrderDetailSeq(int orderDetailSeq) {
        this.orderDetailSeq = orderDetailSeq;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getSellerOrderCd() {
        return sellerOrderCd;
    }

    public void setSellerOrderCd(String sellerOrderCd) {
        this.sellerOrderCd = sellerOrderCd;
    }

    public int getEbookCode() {
        return ebookCode;
    }

    public void setEbookCode(int ebookCode) {
        this.ebookCode = ebookCode;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getRentPeriod() {
        return rentPeriod;
    }

    public void setRentPeriod(int rentPeriod) {
        this.rentPeriod = rentPeriod;
    }

    public int getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(int orderSeq) {
        this.orderSeq = orderSeq;
    }

    public int getPurchaseListSeq() {
        return purchaseListSeq;
    }

    public void setPurchaseListSeq(int purchaseListSeq) {
        this.purchaseListSeq = purchaseListSeq;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Overwrites all twelve fields in one call. Ten of the eleven parameters are int, so a swapped
     * pair still compiles. Here productCode comes before productType, the reverse of
     * ReqGetDRMLicense.setData, so values copied between the two calls must be reordered.
     * sellerOrderCd is stored as given, null included.
     */
    public void setData(int drmType, int orderDetailSeq, int productCode, int productType,
                        String sellerOrderCd, int ebookCode, int saleType, int rentPeriod, int orderSeq,
                        int purchaseListSeq, int userNo) {
        this.drmType = drmType;
        this.orderDetailSeq = orderDetailSeq;
        this.productCode = productCode;
        this.productType = productType;
        this.sellerOrderCd = sellerOrderCd;
        this.ebookCode = ebookCode;
        this.saleType = saleType;
        this.rentPeriod = rentPeriod;
        this.orderSeq = orderSeq;
        this.purchaseListSeq = purchaseListSeq;
        this.userNo = userNo;
        // deviceId is not a parameter: it is read from DeviceInfo2.INSTANCE as the last step,
        // replacing any value set earlier with setDeviceId. To send a different id, call
        // setDeviceId after setData.
        this.deviceId = DeviceInfo2.INSTANCE.getDeviceId();
    }
}
