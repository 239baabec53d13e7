/*
 * Holds one finished-book response: a book number, a float average, a String flag, a total count
 * and a list of GoodsList entries, each with its own number, name, imageUrl, linkUrl and seriSeq.
 * Values go in through the public fields or setters and come out through getters, and no method
 * computes or checks anything.
 */
package com.quavolio.ebook.fourth.api.response;

/** The finished-book page: the book's star average, whether the reader reviewed it, other books. */
public class ResGetEbookFinishInfo extends ResYes24BaseObject {
    public int goodsNo;
    public float starAvg;
    /**
     * A String, not a boolean, so callers compare its text; it is null when never set.
     */
    public String awordWriteYn;
    /**
     * Only a getter is offered, so this count is written through the public field; as an int it
     * reads 0 when absent.
     */
    public int totCnt;
    /**
     * Null until set; the getter returns this same list, so changes through it alter this
     * response.
     */
    public java.util.ArrayList<GoodsList> list;

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    public int getTotCnt() {
        return totCnt;
    }

    public float getStarAvg() {
        return starAvg;
    }

    public void setStarAvg(float starAvg) {
        this.starAvg = starAvg;
    }

    public String getAwordWriteYn() {
        return awordWriteYn;
    }

    public void setAwordWriteYn(String awordWriteYn) {
        this.awordWriteYn = awordWriteYn;
    }

    public java.util.ArrayList<GoodsList> getList() {
        return list;
    }

    public void setList(java.util.ArrayList<GoodsList> list) {
        this.list = list;
    }

    public static class GoodsList {
        public int goodsNo;
        public String goodsNm;
        public String imageUrl;
        public String linkUrl;
        /**
         * Kept as a String and, like totCnt, exposed through a getter only.
         */
        public String seriSeq;

        public int getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(int goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getSeriSeq() {
            return seriSeq;
        }

        public String getGoodsNm() {
            return goodsNm;
        }

        public void setGoodsNm(String goodsNm) {
            this.goodsNm = goodsNm;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
