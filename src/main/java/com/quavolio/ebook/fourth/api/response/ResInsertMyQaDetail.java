/*
 * Carries one int, aplNo, which reads as 0 when absent.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResInsertMyQaDetail extends ResYes24BaseObject {
    public int aplNo;

    public int getAplNo() {
        return aplNo;
    }

    public void setAplNo(int aplNo) {
        this.aplNo = aplNo;
    }
}
