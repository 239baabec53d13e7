/*
 * Holds star-rating totals and a list of short reviews on top of ResYes24BaseObject. totCount is a
 * list of TotCount, each with a total and a count for every star value from one to five. awordList
 * holds the reviews, each with member and goods numbers, an image, a star value, a time, goods and
 * display names, and a comment.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetAwordReviewList extends ResYes24BaseObject {
    /**
     * Typed as a list of TotCount rather than a single object, so reading the totals means
     * checking for null and taking an element by index.
     */
    public java.util.ArrayList<TotCount> totCount;
    public java.util.ArrayList<AwordList> awordList;

    public java.util.ArrayList<TotCount> getTotCount() {
        return totCount;
    }

    public void setTotCount(java.util.ArrayList<TotCount> totCount) {
        this.totCount = totCount;
    }

    public java.util.ArrayList<AwordList> getAwordList() {
        return awordList;
    }

    public void setAwordList(java.util.ArrayList<AwordList> awordList) {
        this.awordList = awordList;
    }

    public static class TotCount {
        /**
         * Each count is a plain int that reads 0 when absent, and nothing here ties totalCnt to
         * the five star counts.
         */
        public int totalCnt;
        public int star1Cnt;
        public int star2Cnt;
        public int star3Cnt;
        public int star4Cnt;
        public int star5Cnt;

        public int getTotalCnt() {
            return totalCnt;
        }

        public void setTotalCnt(int totalCnt) {
            this.totalCnt = totalCnt;
        }

        public int getStar1Cnt() {
            return star1Cnt;
        }

        public void setStar1Cnt(int star1Cnt) {
            this.star1Cnt = star1Cnt;
        }

        public int getStar2Cnt() {
            return star2Cnt;
        }

        public void setStar2Cnt(int star2Cnt) {
            this.star2Cnt = star2Cnt;
        }

        public int getStar3Cnt() {
            return star3Cnt;
        }

        public void setStar3Cnt(int star3Cnt) {
            this.star3Cnt = star3Cnt;
        }

        public int getStar4Cnt() {
            return star4Cnt;
        }

        public void setStar4Cnt(int star4Cnt) {
            this.star4Cnt = star4Cnt;
        }

        public int getStar5Cnt() {
            return star5Cnt;
        }

        public void setStar5Cnt(int star5Cnt) {
            this.star5Cnt = star5Cnt;
        }
    }

    /**
     * Has the same name as the nested type in the other review answers but is a separate class
     * with its own fields, so the two cannot be swapped.
     */
    public static class AwordList {
        public int memNo;
        public int goodsNo;
        public String imageUrl;
        /**
         * Star value as an int that is 0 when absent, and no range is enforced.
         */
        public int star;
        public String regDts;
        public String goodsNm;
        public String dispNm;
        public String comment;

        /**
         * goodsNm, dispNm and comment have getters but no setters, so they are set only through
         * their public fields.
         */
        public String getGoodsNm() {
            return goodsNm;
        }

        public String getDispNm() {
            return dispNm;
        }

        public String getComment() {
            return comment;
        }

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

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getRegDts() {
            return regDts;
        }

        public void setRegDts(String regDts) {
            this.regDts = regDts;
        }
    }
}
