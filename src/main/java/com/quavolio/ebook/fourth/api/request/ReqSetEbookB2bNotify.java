/*
 * Holds a user number and a notify flag string. There is no setData, so the two values go in
 * through the setters or the public fields.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqSetEbookB2bNotify extends ReqBaseObject {
    public int userNo;
    public String notifyYn;

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public String getNotifyYn() {
        return notifyYn;
    }

    public void setNotifyYn(String notifyYn) {
        this.notifyYn = notifyYn;
    }
}
