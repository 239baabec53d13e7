/*
 * Holds a list of TasteCategory entries: name, display number, an int order value and a selection
 * flag. The list is null until set, and the getter hands back the same list.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetTasteCategoryList extends ResYes24BaseObject {
    public java.util.ArrayList<TasteCategory> cateList;

    public java.util.ArrayList<TasteCategory> getCateList() {
        return cateList;
    }

    public void setCateList(java.util.ArrayList<TasteCategory> cateList) {
        this.cateList = cateList;
    }

    public static class TasteCategory {
        public String dispNm;
        public String dispNo;
        /**
         * An int, so a missing value reads as 0. The list is not sorted by it here.
         */
        public int dispSeq;
        /**
         * A String flag rather than a boolean, so tests compare its text.
         */
        public String selectYn;

        public String getDispNm() {
            return dispNm;
        }

        public void setDispNm(String dispNm) {
            this.dispNm = dispNm;
        }

        public String getDispNo() {
            return dispNo;
        }

        public void setDispNo(String dispNo) {
            this.dispNo = dispNo;
        }

        public int getDispSeq() {
            return dispSeq;
        }

        public void setDispSeq(int dispSeq) {
            this.dispSeq = dispSeq;
        }

        public String getSelectYn() {
            return selectYn;
        }

        public void setSelectYn(String selectYn) {
            this.selectYn = selectYn;
        }
    }
}
