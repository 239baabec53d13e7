package com.quavolio.ebook.fourth.api.response;

public class ResGetMyReviewList extends ResYes24BaseObject {
    public int totCnt;
    public java.util.ArrayList<ReviewList> reviewList;

    public int getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(int totCnt) {
        this.totCnt = totCnt;
    }

    public java.util.ArrayList<ReviewList> getReviewList() {
        return reviewList;
    }

    public void setReviewList(java.util.ArrayList<ReviewList> reviewList) {
        this.reviewList = reviewList;
    }

    public static class ReviewList {
        public int reviewNo;
        public int memNo;
        public String memId;
        public int star;
        public String comment;
        public String regDts;
        public int recomCnt;
        public String recomYn;
        public String myReviewYn;

        public int getReviewNo() {
            return reviewNo;
        }

        public void setReviewNo(int reviewNo) {
            this.reviewNo = reviewNo;
        }

        public int getMemNo() {
            return memNo;
        }

        public void setMemNo(int memNo) {
            this.memNo = memNo;
        }

        public String getMemId() {
            return memId;
        }

        public void setMemId(String memId) {
            this.memId = memId;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getRegDts() {
            return regDts;
        }

        public void setRegDts(String regDts) {
            this.regDts = regDts;
        }

        public int getRecomCnt() {
            return recomCnt;
        }

        public void setRecomCnt(int recomCnt) {
            this.recomCnt = recomCnt;
        }

        public String getRecomYn() {
            return recomYn;
        }

        public void setRecomYn(String recomYn) {
            this.recomYn = recomYn;
        }

        public String getMyReviewYn() {
            return myReviewYn;
        }

        public void setMyReviewYn(String myReviewYn) {
            this.myReviewYn = myReviewYn;
        }
    }
}
