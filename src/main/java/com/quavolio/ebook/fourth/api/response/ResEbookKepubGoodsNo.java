/*
 * Holds a goods number in two forms.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResEbookKepubGoodsNo extends ResYes24BaseObject {
    public int goodsNo;
    /**
     * This is separate from goodsNo, which is an int that reads 0 when absent, while this
     * upper-case string stays null. Nothing here copies one into the other.
     */
    public String GOODS_NO;

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getGOODS_NO() {
        return GOODS_NO;
    }

    public void setGOODS_NO(String GOODS_NO) {
        this.GOODS_NO = GOODS_NO;
    }
}
