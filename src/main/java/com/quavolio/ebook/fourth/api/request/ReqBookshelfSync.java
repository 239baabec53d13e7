/*
 * Pairs one user number with a list of ebook ids, and getMethodName yields "BookshelfSync".
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqBookshelfSync extends ReqBaseObject {
    public int userNo;
    public java.util.List<String> ebookIdList;

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public java.util.List<String> getEbookIdList() {
        return ebookIdList;
    }

    /**
     * Stores the caller's list reference, not a copy, so later edits to that list also change this
     * request.
     */
    public void setEbookIdList(java.util.List<String> ebookIdList) {
        this.ebookIdList = ebookIdList;
    }
}
