/*
 * Holds a list of PurchaseInfo entries. Each entry extends ResBaseObject itself, so it carries the
 * base fields next to its user number, a sync date as text, and two lists of Purchase objects, one
 * for books and one for series metas, plus a category list. Both Purchase lists share one element
 * type, so only the list they come from tells a book row from a series row.
 */
package com.quavolio.ebook.fourth.api.response;

import com.quavolio.ebook.fourth.db.data.Purchase;

/** Purchase list of the login purchase route; one PurchaseInfo per account. */
public class ResGetPurchaseList extends ResBaseObject {
    /**
     * Null until set; the getter returns this same list.
     */
    public java.util.ArrayList<PurchaseInfo> purchaseList;

    public java.util.ArrayList<PurchaseInfo> getPurchaseList() {
        return purchaseList;
    }

    public void setPurchaseList(java.util.ArrayList<PurchaseInfo> purchaseList) {
        this.purchaseList = purchaseList;
    }

    /** Purchases since syncDate: books, series metas, the new sync date. */
    public static class PurchaseInfo extends ResBaseObject {
        /**
         * Boxed, so it may be null; unboxing a null into an int throws NullPointerException.
         */
        public Integer userNo;
        /**
         * Plain text, stored as sent without parsing.
         */
        public String syncDate;
        public java.util.ArrayList<Purchase> ebookList;
        /**
         * Same element type as ebookList, so keep the two lists apart when merging.
         */
        public java.util.ArrayList<Purchase> seriesMetaList;
        /** The categories of the user's books (PurchaseSyncParser keeps them with the list). */
        public java.util.ArrayList<com.quavolio.ebook.fourth.db.data.Category> categoryInfo;

        public java.util.ArrayList<com.quavolio.ebook.fourth.db.data.Category> getCategoryInfo() {
            return categoryInfo;
        }

        public Integer getUserNo() {
            return userNo;
        }

        public void setUserNo(Integer userNo) {
            this.userNo = userNo;
        }

        public String getSyncDate() {
            return syncDate;
        }

        public void setSyncDate(String syncDate) {
            this.syncDate = syncDate;
        }

        public java.util.ArrayList<Purchase> getEbookList() {
            return ebookList;
        }

        public void setEbookList(java.util.ArrayList<Purchase> ebookList) {
            this.ebookList = ebookList;
        }

        public java.util.ArrayList<Purchase> getSeriesMetaList() {
            return seriesMetaList;
        }

        public void setSeriesMetaList(java.util.ArrayList<Purchase> seriesMetaList) {
            this.seriesMetaList = seriesMetaList;
        }
    }
}
