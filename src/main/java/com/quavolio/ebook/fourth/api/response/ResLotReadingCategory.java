/*
 * Holds a list of LotReadingCategory entries. Each entry has an int sequence, a name, a category
 * number as a String and its own nested list of SubCategoryInfo, so the data forms a two-level
 * tree. Every list is null until set, and each getter returns the stored list itself.
 */
package com.quavolio.ebook.fourth.api.response;

import app.calendar.model.SubCategoryInfo;

public class ResLotReadingCategory extends ResBaseObject {
    public java.util.ArrayList<LotReadingCategory> cateInfoList;

    public java.util.ArrayList<LotReadingCategory> getCateInfoList() {
        return cateInfoList;
    }

    public void setCateInfoList(java.util.ArrayList<LotReadingCategory> cateInfoList) {
        this.cateInfoList = cateInfoList;
    }

    /**
     * Sub-categories hang off each entry, so walking the tree needs a null check at both levels.
     */
    public static class LotReadingCategory {
        /**
         * An int, so a missing value reads as 0. The order of cateInfoList is not sorted by it
         * here.
         */
        public int seq;
        public String cateNm;
        /**
         * Kept as a String, so compare it with equals.
         */
        public String cateNo;
        public java.util.ArrayList<SubCategoryInfo> cateSubList;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getCateNm() {
            return cateNm;
        }

        public void setCateNm(String cateNm) {
            this.cateNm = cateNm;
        }

        public String getCateNo() {
            return cateNo;
        }

        public void setCateNo(String cateNo) {
            this.cateNo = cateNo;
        }

        public java.util.ArrayList<SubCategoryInfo> getCateSubList() {
            return cateSubList;
        }

        public void setCateSubList(java.util.ArrayList<SubCategoryInfo> cateSubList) {
            this.cateSubList = cateSubList;
        }
    }
}
