package com.quavolio.ebook.fourth.api.request;

public class ReqBookClubCouponInsert extends ReqBaseObject {
    public int memNo;
    public String coupPubNo;
    public String deviceNo;
    public String deviceNm;

    public int getMemNo() {
        return memNo;
    }

    public void setMemNo(int memNo) {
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
