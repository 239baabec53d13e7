/*
 * Holds the display-number list as a single string, set through setData or setDispNoList, which do
 * the same thing.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqSetTasteCategoryList extends ReqBaseObject {
    public String dispNoList;

    public String getDispNoList() {
        return dispNoList;
    }

    public void setDispNoList(String dispNoList) {
        this.dispNoList = dispNoList;
    }

    public void setData(String dispNoList) {
        this.dispNoList = dispNoList;
    }
}
