/*
 * Wraps a list of per-book sync records on top of the inherited result code and message. Each
 * record pairs a sequence number and an ebook id with a favourite flag, a finished flag, a finish
 * count, three date strings and a status code. EbookInfo only groups EbookList, so the element
 * type is written EbookInfo.EbookList.
 */
package com.quavolio.ebook.fourth.api.response;

/** Favourite / finished-reading state of the books asked for. */
public class ResBookSyncList extends ResBaseObject {
    /**
     * The setter stores this ArrayList reference and the getter returns the same one. It is null
     * when the answer holds none.
     */
    public java.util.ArrayList<EbookInfo.EbookList> syncEbookList;

    public java.util.ArrayList<EbookInfo.EbookList> getSyncEbookList() {
        return syncEbookList;
    }

    public void setSyncEbookList(java.util.ArrayList<EbookInfo.EbookList> syncEbookList) {
        this.syncEbookList = syncEbookList;
    }

    /**
     * Declares no fields or methods of its own and serves only as the enclosing name of EbookList.
     */
    public static class EbookInfo {

        public static class EbookList {
            /**
             * These ints default to 0 when absent, so a missing value cannot be told apart from a
             * real 0.
             */
            public int seq;
            public String ebookId;
            public int favor;
            public int finishRead;
            public int finishReadCount;
            /**
             * Dates stay strings exactly as received, and this class leaves any parsing or
             * comparison to the caller.
             */
            public String finishReadDate;
            public String lastUpdateDate;
            public String regDt;
            /**
             * Status code kept as a string, with no meaning given to it here.
             */
            public String statusCd;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getEbookId() {
                return ebookId;
            }

            public void setEbookId(String ebookId) {
                this.ebookId = ebookId;
            }

            public int getFavor() {
                return favor;
            }

            public void setFavor(int favor) {
                this.favor = favor;
            }

            public int getFinishRead() {
                return finishRead;
            }

            public void setFinishRead(int finishRead) {
                this.finishRead = finishRead;
            }

            public int getFinishReadCount() {
                return finishReadCount;
            }

            public void setFinishReadCount(int finishReadCount) {
                this.finishReadCount = finishReadCount;
            }

            public String getFinishReadDate() {
                return finishReadDate;
            }

            public void setFinishReadDate(String finishReadDate) {
                this.finishReadDate = finishReadDate;
            }

            public String getLastUpdateDate() {
                return lastUpdateDate;
            }

            public void setLastUpdateDate(String lastUpdateDate) {
                this.lastUpdateDate = lastUpdateDate;
            }

            public String getRegDt() {
                return regDt;
            }

            public void setRegDt(String regDt) {
                this.regDt = regDt;
            }

            public String getStatusCd() {
                return statusCd;
            }

            public void setStatusCd(String statusCd) {
                this.statusCd = statusCd;
            }
        }
    }
}
