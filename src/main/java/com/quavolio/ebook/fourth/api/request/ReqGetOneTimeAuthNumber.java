/*
 * Holds one int userNo, which stays 0 until set, for "GetOneTimeAuthNumber".
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetOneTimeAuthNumber extends ReqBaseObject {
    public int userNo;

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }
}
