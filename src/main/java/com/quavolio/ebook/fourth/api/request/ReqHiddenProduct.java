/*
 * Wraps an int data field and a nested EbookInfo that holds purchaseListSeq, under the route
 * "HiddenProduct".
 */
package com.quavolio.ebook.fourth.api.request;

/** Hides one purchase (ebook.purchaseListSeq) of user data from the list. */
public class ReqHiddenProduct extends ReqBaseObject {
    public int data;
    public EbookInfo ebook;

    public int getData() {
        return data;
    }

    /**
     * Unlike the multi-field setData methods elsewhere, this is just the plain setter of the data
     * field.
     */
    public void setData(int data) {
        this.data = data;
    }

    public EbookInfo getEbook() {
        return ebook;
    }

    public void setEbook(EbookInfo ebook) {
        this.ebook = ebook;
    }

    /**
     * A non-static inner class, so each EbookInfo needs an enclosing instance, as in request.new
     * EbookInfo().
     */
    public class EbookInfo {
        public int purchaseListSeq;

        public int getPurchaseListSeq() {
            return purchaseListSeq;
        }

        public void setPurchaseListSeq(int purchaseListSeq) {
            this.purchaseListSeq = purchaseListSeq;
        }
    }
}
