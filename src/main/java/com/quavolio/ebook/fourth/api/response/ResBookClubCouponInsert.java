/*
 * Holds the outcome of a book-club coupon insert as two strings. It extends neither base answer
 * class, so it has no numeric result code.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResBookClubCouponInsert {
    public String result;
    public String resultMsg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
