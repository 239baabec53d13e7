/*
 * Holds one int memNo, which stays 0 until set, for the route "EbookBookClubUserInfo".
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqEbookBookClubUserInfo extends ReqBaseObject {
    public int memNo;

    public int getMemNo() {
        return memNo;
    }

    public void setMemNo(int memNo) {
        this.memNo = memNo;
    }
}
