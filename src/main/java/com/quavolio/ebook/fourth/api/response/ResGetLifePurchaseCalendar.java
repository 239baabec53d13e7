/*
 * Holds one calendar month of purchases: the year and month asked for, a user number and a list of
 * EBookReadInfo rows. Each row carries its purchase date twice, once as the raw orderDts text and
 * once split into Integer year, month and day parts that a caller can use without parsing text.
 * Nothing here checks that the split parts match orderDts, or that the rows fall inside calYear
 * and calMonth.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetLifePurchaseCalendar extends ResBaseObject {
    /**
     * Year and month are Strings here, while each row's purchaseYear and purchaseMonth are
     * Integers. Matching them needs a conversion such as Integer.parseInt, which throws
     * NumberFormatException on non-digit text.
     */
    public String calMonth;
    public String calYear;
    /**
     * An int, so an absent value reads as 0. ResGetLifeReadCalendar keeps its user number as a
     * String, so the two cannot be compared without converting one of them.
     */
    public int userNo;
    /**
     * Null until set; the getter hands back this same list, so adding or removing rows through it
     * changes this response.
     */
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

    /**
     * A different type from the EBookReadInfo nested in ResGetLifeReadCalendar, despite the same
     * simple name. Qualify it with the outer class so the right one is picked.
     */
    public static class EBookReadInfo {
        /**
         * Boxed Integer fields like this one stay null when absent. Auto-unboxing a null into an
         * int throws NullPointerException, so check for null before any arithmetic or comparison
         * with ==.
         */
        public Integer ebookCode;
        public String ebookId;
        public Integer epubId;
        /**
         * A String flag, not a boolean, so tests compare its text.
         */
        public String finishImageYn;
        public String imgUrl;
        public String itemName;
        public String orderDts;
        public String orderId;
        public String publishName;
        /**
         * Day, month and year are separate boxed values, so any one of them may be null while the
         * others are set; a caller building a date must check all three.
         */
        public Integer purchaseDay;
        public Integer purchaseMonth;
        public Integer purchaseYear;
        /**
         * A primitive int, unlike the Integer fields around it, so it reads as 0 rather than null
         * when no value was given.
         */
        public int seq;
        public String writeName;

        public Integer getEbookCode() {
            return ebookCode;
        }

        public void setEbookCode(Integer ebookCode) {
            this.ebookCode = ebookCode;
        }

        public String getEbookId() {
            return ebookId;
        }

        public void setEbookId(String ebookId) {
            this.ebookId = ebookId;
        }

        public Integer getEpubId() {
            return epubId;
        }

        public void setEpubId(Integer epubId) {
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

        public Integer getPurchaseDay() {
            return purchaseDay;
        }

        public void setPurchaseDay(Integer purchaseDay) {
            this.purchaseDay = purchaseDay;
        }

        public Integer getPurchaseMonth() {
            return purchaseMonth;
        }

        public void setPurchaseMonth(Integer purchaseMonth) {
            this.purchaseMonth = purchaseMonth;
        }

        public Integer getPurchaseYear() {
            return purchaseYear;
        }

        public void setPurchaseYear(Integer purchaseYear) {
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
