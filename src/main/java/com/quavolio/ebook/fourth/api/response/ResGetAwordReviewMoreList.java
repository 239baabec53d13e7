/*
 * Holds a total count and a further page of short reviews on top of ResYes24BaseObject. Each
 * AwordList entry gives member and goods numbers, an image, a goods name, a display number and
 * name, and a registration time, but no comment or star field.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetAwordReviewMoreList extends ResYes24BaseObject {
    /**
     * Not derived from awordList, and 0 when absent.
     */
    public int totalCount;
    /**
     * Returned as the same reference the setter stored, and null until filled.
     */
    public java.util.ArrayList<AwordList> awordList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public java.util.ArrayList<AwordList> getAwordList() {
        return awordList;
    }

    public void setAwordList(java.util.ArrayList<AwordList> awordList) {
        this.awordList = awordList;
    }

    /**
     * Its own nested type, not shared with ResGetAwordReviewInfo or ResGetAwordReviewList even
     * though the names match.
     */
    public static class AwordList {
        public int memNo;
        public int goodsNo;
        public String imageUrl;
        public String goodsNm;
        /**
         * Unlike memNo and goodsNo, this number is kept as a string.
         */
        public String dispNo;
        public String dispNm;
        public String regDts;

        public int getMemNo() {
            return memNo;
        }

        public void setMemNo(int memNo) {
            this.memNo = memNo;
        }

        public int getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(int goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getGoodsNm() {
            return goodsNm;
        }

        public void setGoodsNm(String goodsNm) {
            this.goodsNm = goodsNm;
        }

        public String getDispNo() {
            return dispNo;
        }

        public void setDispNo(String dispNo) {
            this.dispNo = dispNo;
        }

        public String getDispNm() {
            return dispNm;
        }

        public void setDispNm(String dispNm) {
            this.dispNm = dispNm;
        }

        public String getRegDts() {
            return regDts;
        }

        public void setRegDts(String regDts) {
            this.regDts = regDts;
        }
    }
}
