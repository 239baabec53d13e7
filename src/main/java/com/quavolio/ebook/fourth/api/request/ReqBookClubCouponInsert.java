/*
 * Holds the four string values of a book-club coupon insert request, and getMethodName strips the
 * three-letter prefix to give "BookClubCouponInsert". Unlike ReqDeviceBookClubCouponInsert, memNo
 * is a String here. Every field is public, so it can be set directly or through the setters.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqBookClubCouponInsert extends ReqBaseObject {
    public String memNo;
    public String coupPubNo;
    public String deviceNo;
    public String deviceNm;

    public String getMemNo() {
        return memNo;
    }

    public void setMemNo(String memNo) {
        this.memNo = memNo;
    }

    public String getCoupPubNo() {
        return coupPubNo;
    }

    public void setCoupPubNo(String coupPubNo) {
        this.coupPubNo = coupPubNo;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNm() {
        return deviceNm;
    }

    public void setDeviceNm(String deviceNm) {
        this.deviceNm = deviceNm;
    }
}
