/*
 * Carries a single int, authNo, which reads as 0 when absent.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetOneTimeAuthNumber extends ResBaseObject {
    public int authNo;

    public int getAuthNo() {
        return authNo;
    }

    public void setAuthNo(int authNo) {
        this.authNo = authNo;
    }
}
