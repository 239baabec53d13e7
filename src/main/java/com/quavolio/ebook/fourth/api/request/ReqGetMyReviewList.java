/*
 * Pages through the user's reviews under "GetMyReviewList", using four String filters and sort
 * choices plus int page and pageSize. Callers either set the fields one by one or pass all six to
 * setData.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetMyReviewList extends ReqBaseObject {
    public String code;
    public String isSetYn;
    public String saleType;
    public String orderType;
    public int page;
    public int pageSize;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIsSetYn() {
        return isSetYn;
    }

    public void setIsSetYn(String isSetYn) {
        this.isSetYn = isSetYn;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Overwrites all six fields; the first four are Strings and the last two are ints. Swapping
     * page and pageSize still compiles and asks for a different slice: for example, page 20 with
     * size 1 instead of page 1 with size 20.
     */
    public void setData(String code, String isSetYn, String saleType, String orderType, int page, int pageSize) {
        this.code = code;
        this.isSetYn = isSetYn;
        this.saleType = saleType;
        this.orderType = orderType;
        this.page = page;
        this.pageSize = pageSize;
    }
}
