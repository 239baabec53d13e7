/*
 * Holds one int dispNo, which stays 0 until set, for the route "GetBestSeller".
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetBestSeller extends ReqBaseObject {
    public int dispNo;

    public int getDispNo() {
        return dispNo;
    }

    public void setDispNo(int dispNo) {
        this.dispNo = dispNo;
    }
}
