/*
 * Holds one review response: a total count, a book number, a float average and a list of
 * ReviewList entries, each with its own sequence and member numbers, nickname, int rate, comment,
 * recommend count and flag, and registration time. Every value is stored as given, and no method
 * derives one value from another.
 */
package com.quavolio.ebook.fourth.api.response;

/** One page of a book's reader reviews (star rates on a 10-point scale). */
public class ResGetMyReviewList extends ResYes24BaseObject {
    /**
     * Stored as sent, not computed from reviewList. The two can differ: totCnt of 40 with 10
     * entries in the list is a valid state.
     */
    public int totCnt;
    public int goodsNo;
    /**
     * A float average, while each entry's STAR_RATE is an int. Averaging the listed rates locally
     * need not reproduce this value, since the list may hold only part of the reviews.
     */
    public float starAvg;
    /**
     * Null until set; the getter returns this same list.
     */
    public java.util.ArrayList<ReviewList> reviewList;

    public int getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(int totCnt) {
        this.totCnt = totCnt;
    }

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    public float getStarAvg() {
        return starAvg;
    }

    public void setStarAvg(float starAvg) {
        this.starAvg = starAvg;
    }

    public java.util.ArrayList<ReviewList> getReviewList() {
        return reviewList;
    }

    public void setReviewList(java.util.ArrayList<ReviewList> reviewList) {
        this.reviewList = reviewList;
    }

    /**
     * Upper-case field names are kept in the accessors too, as in getSTAR_RATE.
     */
    public static class ReviewList {
        public int SEQ_NO;
        public int MEM_NO;
        public String NICK_NM;
        /**
         * An int, so a missing rate reads as 0 and cannot be told apart from a real 0.
         */
        public int STAR_RATE;
        public String COMMENT;
        /**
         * RECOMM_CNT is a count, and RECOMM_YN is a separate String flag that is compared as text.
         */
        public int RECOMM_CNT;
        public String RECOMM_YN;
        public String REG_DTS;

        public int getSEQ_NO() {
            return SEQ_NO;
        }

        public void setSEQ_NO(int SEQ_NO) {
            this.SEQ_NO = SEQ_NO;
        }

        public int getMEM_NO() {
            return MEM_NO;
        }

        public void setMEM_NO(int MEM_NO) {
            this.MEM_NO = MEM_NO;
        }

        public String getNICK_NM() {
            return NICK_NM;
        }

        public void setNICK_NM(String NICK_NM) {
            this.NICK_NM = NICK_NM;
        }

        public int getSTAR_RATE() {
            return STAR_RATE;
        }

        public void setSTAR_RATE(int STAR_RATE) {
            this.STAR_RATE = STAR_RATE;
        }

        public String getCOMMENT() {
            return COMMENT;
        }

        public void setCOMMENT(String COMMENT) {
            this.COMMENT = COMMENT;
        }

        public int getRECOMM_CNT() {
            return RECOMM_CNT;
        }

        public void setRECOMM_CNT(int RECOMM_CNT) {
            this.RECOMM_CNT = RECOMM_CNT;
        }

        public String getRECOMM_YN() {
            return RECOMM_YN;
        }

        public void setRECOMM_YN(String RECOMM_YN) {
            this.RECOMM_YN = RECOMM_YN;
        }

        public String getREG_DTS() {
            return REG_DTS;
        }

        public void setREG_DTS(String REG_DTS) {
            this.REG_DTS = REG_DTS;
        }
    }
}
