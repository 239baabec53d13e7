/*
 * Holds a user number and a coupon number string. There is no setData, so both go in through the
 * setters or the public fields.
 */
package com.quavolio.ebook.fourth.api.request;

public class RequestCremaCouponRegist extends ReqBaseObject {
    public int userNo;
    public String couponNo;

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }
}
