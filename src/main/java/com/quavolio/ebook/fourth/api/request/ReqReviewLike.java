/*
 * Holds a review number and a goods number, set one by one or through setData. An int field that
 * is never set stays at zero.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqReviewLike extends ReqBaseObject {
    public int reviewNo;
    public int goodsNo;

    public int getReviewNo() {
        return reviewNo;
    }

    public void setReviewNo(int reviewNo) {
        this.reviewNo = reviewNo;
    }

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    /**
     * The review number comes first and the goods number second. Both are ints, so passing them in
     * the wrong order still compiles.
     */
    public void setData(int reviewNo, int goodsNo) {
        this.reviewNo = reviewNo;
        this.goodsNo = goodsNo;
    }
}
