/*
 * Holds one goodsNo for the route "GetAwordReviewInfo"; setData and setGoodsNo write the same
 * field.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetAwordReviewInfo extends ReqBaseObject {
    public int goodsNo;

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    public void setData(int goodsNo) {
        this.goodsNo = goodsNo;
    }
}
