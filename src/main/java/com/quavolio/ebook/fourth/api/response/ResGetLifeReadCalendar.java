package com.quavolio.ebook.fourth.api.response;

public class ResGetLifeReadCalendar extends ResBaseObject {
    public String calMonth;
    public String calYear;
    public String userNo;
    public java.util.ArrayList<EBookReadInfo> syncEbookReadList;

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

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public java.util.ArrayList<EBookReadInfo> getSyncEbookReadList() {
        return syncEbookReadList;
    }

    public void setSyncEbookReadList(java.util.ArrayList<EBookReadInfo> syncEbookReadList) {
        this.syncEbookReadList = syncEbookReadList;
    }

    public static class EBookReadInfo {
        public String ebookCode;
        public String ebookId;
        public int ebookSeq;
        public String epubId;
        public String finishImageYn;
        public String finishRead;
        public String finishReadDay;
        public String finishReadDts;
        public String finishReadMonth;
        public String finishReadYear;
        public String imgUrl;
        public String itemName;
        public String orderId;
        public String publishName;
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

        public int getEbookSeq() {
            return ebookSeq;
        }

        public void setEbookSeq(int ebookSeq) {
            this.ebookSeq = ebookSeq;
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

        public String getFinishRead() {
            return finishRead;
        }

        public void setFinishRead(String finishRead) {
            this.finishRead = finishRead;
        }

        public String getFinishReadDay() {
            return finishReadDay;
        }

        public void setFinishReadDay(String finishReadDay) {
            this.finishReadDay = finishReadDay;
        }

        public String getFinishReadDts() {
            return finishReadDts;
        }

        public void setFinishReadDts(String finishReadDts) {
            this.finishReadDts = finishReadDts;
        }

        public String getFinishReadMonth() {
            return finishReadMonth;
        }

        public void setFinishReadMonth(String finishReadMonth) {
            this.finishReadMonth = finishReadMonth;
        }

        public String getFinishReadYear() {
            return finishReadYear;
        }

        public void setFinishReadYear(String finishReadYear) {
            this.finishReadYear = finishReadYear;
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
