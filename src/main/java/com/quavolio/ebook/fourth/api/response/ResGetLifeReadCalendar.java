/*
 * Holds one calendar month of finished reads: the year and month asked for, a user number kept as
 * text and a list of EBookReadInfo rows. Each row gives its finish date both as the raw
 * finishReadDts text and as Integer year, month and day parts, next to identifiers and display
 * fields for the book. Nothing here checks that those parts agree with finishReadDts or with
 * calYear and calMonth.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetLifeReadCalendar extends ResBaseObject {
    /**
     * Kept as Strings while each row's finishReadYear and finishReadMonth are Integers, so
     * matching them needs a conversion such as Integer.parseInt, which throws on non-digit text.
     */
    public String calMonth;
    public String calYear;
    /**
     * A String here but an int in ResGetLifePurchaseCalendar, so values from the two responses
     * need converting before they are compared.
     */
    public String userNo;
    /**
     * Null until set; the getter returns this same list, so edits through it change this response.
     */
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

    /**
     * A different type from the EBookReadInfo in ResGetLifePurchaseCalendar, with finish-read
     * fields in place of purchase-date fields. Qualify it with the outer class when both are in
     * use.
     */
    public static class EBookReadInfo {
        /**
         * Boxed Integer fields stay null when absent, and unboxing a null into an int throws
         * NullPointerException, so check first.
         */
        public Integer ebookCode;
        public String ebookId;
        /**
         * ebookSeq and seq are primitive ints, so each reads 0 rather than null when absent,
         * unlike the Integer fields.
         */
        public int ebookSeq;
        public Integer epubId;
        public String finishImageYn;
        /**
         * A boxed Integer, so it may be null as well as any number. Test it for null before
         * unboxing or comparing.
         */
        public Integer finishRead;
        /**
         * Day, month and year are boxed separately, so each may be null on its own; a caller
         * building a date must check all three parts.
         */
        public Integer finishReadDay;
        /**
         * The finish date as raw text, separate from the split Integer parts; no parsing or format
         * check happens here.
         */
        public String finishReadDts;
        public Integer finishReadMonth;
        public Integer finishReadYear;
        public String imgUrl;
        public String itemName;
        public String orderId;
        public String publishName;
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

        public int getEbookSeq() {
            return ebookSeq;
        }

        public void setEbookSeq(int ebookSeq) {
            this.ebookSeq = ebookSeq;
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

        public Integer getFinishRead() {
            return finishRead;
        }

        public void setFinishRead(Integer finishRead) {
            this.finishRead = finishRead;
        }

        public Integer getFinishReadDay() {
            return finishReadDay;
        }

        public void setFinishReadDay(Integer finishReadDay) {
            this.finishReadDay = finishReadDay;
        }

        public String getFinishReadDts() {
            return finishReadDts;
        }

        public void setFinishReadDts(String finishReadDts) {
            this.finishReadDts = finishReadDts;
        }

        public Integer getFinishReadMonth() {
            return finishReadMonth;
        }

        public void setFinishReadMonth(Integer finishReadMonth) {
            this.finishReadMonth = finishReadMonth;
        }

        public Integer getFinishReadYear() {
            return finishReadYear;
        }

        public void setFinishReadYear(Integer finishReadYear) {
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
