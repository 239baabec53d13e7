/*
 * Wraps a list of finished-reading records on top of the inherited result code and message. Each
 * ReadList gives a sequence number, a finished flag, a count and a date string.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResEbookReadList extends ResBaseObject {
    /**
     * The field is named setList, so its accessors become getSetList and setSetList, and renaming
     * it changes both.
     */
    public java.util.ArrayList<ReadList> setList;

    public java.util.ArrayList<ReadList> getSetList() {
        return setList;
    }

    public void setSetList(java.util.ArrayList<ReadList> setList) {
        this.setList = setList;
    }

    public static class ReadList {
        /**
         * These ints default to 0 when absent, and the date stays null.
         */
        public int seq;
        public int finishRead;
        public int finishReadCount;
        public String finishReadDate;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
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
    }
}
