/*
 * Holds one aplNo for the route "GetMyQaDetail"; it stays 0 until set.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetMyQaDetail extends ReqBaseObject {
    public int aplNo;

    public int getAplNo() {
        return aplNo;
    }

    public void setAplNo(int aplNo) {
        this.aplNo = aplNo;
    }
}
