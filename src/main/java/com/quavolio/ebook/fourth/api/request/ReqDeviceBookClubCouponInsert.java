/*
 * Holds a member number and a coupon number as ints for the route "DeviceBookClubCouponInsert".
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqDeviceBookClubCouponInsert extends ReqBaseObject {
    public int memNo;
    public int coupNo;

    public int getMemNo() {
        return memNo;
    }

    public void setMemNo(int memNo) {
        this.memNo = memNo;
    }

    public int getCoupNo() {
        return coupNo;
    }

    public void setCoupNo(int coupNo) {
        this.coupNo = coupNo;
    }

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * built with both numbers.
     */
    public ReqDeviceBookClubCouponInsert(int memNo, int coupNo) {
        this.memNo = memNo;
        this.coupNo = coupNo;
    }
}
