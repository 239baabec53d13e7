package com.quavolio.ebook.fourth.api.response;

public class ResGetEbookFinishInfo extends ResYes24BaseObject {
    public float starAvg;
    public String awordWriteYn;
    public java.util.ArrayList<GoodsList> goodsList;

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

    public java.util.ArrayList<GoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(java.util.ArrayList<GoodsList> goodsList) {
        this.goodsList = goodsList;
    }

    public static class GoodsList {
        public int goodsNo;
        public String goodsNm;
        public String imageUrl;
        public String linkUrl;

        public int getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(int goodsNo) {
            this.goodsNo = goodsNo;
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
