package com.quavolio.ebook.fourth.api.response;

public class ResGetLifePurchaseCalendar extends ResBaseObject {
    public String calMonth;
    public String calYear;
    public int userNo;
    public java.util.ArrayList<EBookReadInfo> ebookCalPurchaseList;

    public String getCalMonth() {
        return calMonth;
    }

    public void setCalMonth(String calMonth) {
        this.calMonth = calMonth;
    }

    public String getCalYear() {
        return calYear;
    }

    public void setCalYear(String calYear) {
        this.calYear = calYear;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public java.util.ArrayList<EBookReadInfo> getEbookCalPurchaseList() {
        return ebookCalPurchaseList;
    }

    public void setEbookCalPurchaseList(java.util.ArrayList<EBookReadInfo> ebookCalPurchaseList) {
        this.ebookCalPurchaseList = ebookCalPurchaseList;
    }

    public static class EBookReadInfo {
        public String ebookCode;
        public String ebookId;
        public String epubId;
        public String finishImageYn;
        public String imgUrl;
        public String itemName;
        public String orderDts;
        public String orderId;
        public String publishName;
        public String purchaseDay;
        public String purchaseMonth;
        public String purchaseYear;
        public int seq;
        public String writeName;

        public String getEbookCode() {
            return ebookCode;
        }

        public void setEbookCode(String ebookCode) {
            this.ebookCode = ebookCode;
        }

        public String getEbookId() {
            return ebookId;
        }

        public void setEbookId(String ebookId) {
            this.ebookId = ebookId;
        }

        public String getEpubId() {
            return epubId;
        }

        public void setEpubId(String epubId) {
            this.epubId = epubId;
        }

        public String getFinishImageYn() {
            return finishImageYn;
        }

        public void setFinishImageYn(String finishImageYn) {
            this.finishImageYn = finishImageYn;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getOrderDts() {
            return orderDts;
        }

        public void setOrderDts(String orderDts) {
            this.orderDts = orderDts;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPublishName() {
            return publishName;
        }

        public void setPublishName(String publishName) {
            this.publishName = publishName;
        }

        public String getPurchaseDay() {
            return purchaseDay;
        }

        public void setPurchaseDay(String purchaseDay) {
            this.purchaseDay = purchaseDay;
        }

        public String getPurchaseMonth() {
            return purchaseMonth;
        }

        public void setPurchaseMonth(String purchaseMonth) {
            this.purchaseMonth = purchaseMonth;
        }

        public String getPurchaseYear() {
            return purchaseYear;
        }

        public void setPurchaseYear(String purchaseYear) {
            this.purchaseYear = purchaseYear;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getWriteName() {
            return writeName;
        }

        public void setWriteName(String writeName) {
            this.writeName = writeName;
        }
    }
}
