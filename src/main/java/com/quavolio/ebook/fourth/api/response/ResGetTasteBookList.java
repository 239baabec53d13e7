/*
 * Holds a list of TasteBook entries, each a goods number, a display number and two URL strings.
 * The list is null until set, and its getter returns that same list.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetTasteBookList extends ResYes24BaseObject {
    public java.util.ArrayList<TasteBook> cateGoodsList;

    public java.util.ArrayList<TasteBook> getCateGoodsList() {
        return cateGoodsList;
    }

    public void setCateGoodsList(java.util.ArrayList<TasteBook> cateGoodsList) {
        this.cateGoodsList = cateGoodsList;
    }

    /**
     * Fields are stored as sent; imageUrl and linkUrl are not checked here.
     */
    public static class TasteBook {
        public int goodsNo;
        /**
         * A String; to match it against TasteCategory.dispNo in ResGetTasteCategoryList, use
         * equals, not ==.
         */
        public String dispNo;
        public String imageUrl;
        public String linkUrl;

        public int getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(int goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getDispNo() {
            return dispNo;
        }

        public void setDispNo(String dispNo) {
            this.dispNo = dispNo;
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
