/*
 * Holds one int authNo, which stays 0 until set, for "GetOneTimeAuthStatus".
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetOneTimeAuthStatus extends ReqBaseObject {
    public int authNo;

    public int getAuthNo() {
        return authNo;
    }

    public void setAuthNo(int authNo) {
        this.authNo = authNo;
    }
}
