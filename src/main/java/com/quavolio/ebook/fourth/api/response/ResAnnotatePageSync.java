/*
 * Holds a page-sync answer as a list of per-book entries whose types are nested in
 * AnnotateEbookInfo. Each EbookList entry carries the book's favor, progress and finished state, a
 * list of status entries with the date and device of their last update, separate lists of
 * bookmarks, highlights and memos, a PDF message object and the last page. Every type is plain
 * public fields with getters and setters. None of them validates or links values, so any list or
 * nested object that is left unset is null.
 */
package com.quavolio.ebook.fourth.api.response;

/** One book's annotations, last page and reading state. */
public class ResAnnotatePageSync extends ResBaseObject {
    /**
     * An ArrayList of EbookList, each entry tied to its book by ebookId. It is null until set, and
     * an empty list means the answer holds no book entries.
     */
    public java.util.ArrayList<AnnotateEbookInfo.EbookList> syncEbookList;

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this response.
     */
    public java.util.ArrayList<AnnotateEbookInfo.EbookList> getSyncEbookList() {
        return syncEbookList;
    }

    public void setSyncEbookList(java.util.ArrayList<AnnotateEbookInfo.EbookList> syncEbookList) {
        this.syncEbookList = syncEbookList;
    }

    /**
     * AnnotateEbookInfo has no fields of its own. It only groups the nested entry types under one
     * name.
     */
    public static class AnnotateEbookInfo {

        /**
         * One book's entry: its sync state, the status list and three annotation lists.
         * syncUnidocsPdf and syncLastpage are single nested objects rather than lists.
         */
        public static class EbookList {
            public int seq;
            public String ebookId;
            /**
             * favor and finishRead are ints, not booleans, and this class gives no meaning to
             * their values.
             */
            public int favor;
            /**
             * lastReadPercent is a double here, while the bookmark and highlight pagePercent
             * fields are ints. So a value such as 42.5 fits here but not in pagePercent.
             */
            public double lastReadPercent;
            public int finishRead;
            /**
             * finishReadCount is set apart from finishRead, and nothing here keeps the count in
             * step with the flag.
             */
            public int finishReadCount;
            /**
             * finishReadDate is a plain string that is neither parsed nor checked.
             */
            public String finishReadDate;
            /**
             * A list of StatusList entries, each keyed by its syncTypeCd. Entries with the same
             * code are not merged or rejected here.
             */
            public java.util.ArrayList<StatusList> syncStatusList;
            /**
             * Each kind of note has its own list and element type. Code that needs every note of a
             * book has to walk all three lists.
             */
            public java.util.ArrayList<SyncBookmarkList> syncBookmarkList;
            public java.util.ArrayList<SyncHighlightList> syncHighlightList;
            public java.util.ArrayList<SyncMemoList> syncMemoList;
            /**
             * A single object holding a seq and a message. It is null when unset.
             */
            public SyncUnidocsPdf syncUnidocsPdf;
            /**
             * A single Lastpage, not a list, so each book entry holds at most one last position.
             */
            public Lastpage syncLastpage;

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

            public double getLastReadPercent() {
                return lastReadPercent;
            }

            public void setLastReadPercent(double lastReadPercent) {
                this.lastReadPercent = lastReadPercent;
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

            public java.util.ArrayList<StatusList> getSyncStatusList() {
                return syncStatusList;
            }

            public void setSyncStatusList(java.util.ArrayList<StatusList> syncStatusList) {
                this.syncStatusList = syncStatusList;
            }

            public java.util.ArrayList<SyncBookmarkList> getSyncBookmarkList() {
                return syncBookmarkList;
            }

            public void setSyncBookmarkList(java.util.ArrayList<SyncBookmarkList> syncBookmarkList) {
                this.syncBookmarkList = syncBookmarkList;
            }

            public java.util.ArrayList<SyncHighlightList> getSyncHighlightList() {
                return syncHighlightList;
            }

            public void setSyncHighlightList(java.util.ArrayList<SyncHighlightList> syncHighlightList) {
                this.syncHighlightList = syncHighlightList;
            }

            public java.util.ArrayList<SyncMemoList> getSyncMemoList() {
                return syncMemoList;
            }

            public void setSyncMemoList(java.util.ArrayList<SyncMemoList> syncMemoList) {
                this.syncMemoList = syncMemoList;
            }

            public SyncUnidocsPdf getSyncUnidocsPdf() {
                return syncUnidocsPdf;
            }

            public void setSyncUnidocsPdf(SyncUnidocsPdf syncUnidocsPdf) {
                this.syncUnidocsPdf = syncUnidocsPdf;
            }

            public Lastpage getSyncLastpage() {
                return syncLastpage;
            }

            public void setSyncLastpage(Lastpage syncLastpage) {
                this.syncLastpage = syncLastpage;
            }
        }

        /**
         * Records, for one syncTypeCd, when and from which device it was last changed. The date
         * and device fields are strings kept as given.
         */
        public static class StatusList {
            public int syncTypeCd;
            public String lastUpdateDate;
            /**
             * The device name and device id are separate strings, and nothing checks that they
             * belong together.
             */
            public String lastUpdateDeviceName;
            public String lastUpdateDeviceId;

            public int getSyncTypeCd() {
                return syncTypeCd;
            }

            public void setSyncTypeCd(int syncTypeCd) {
                this.syncTypeCd = syncTypeCd;
            }

            public String getLastUpdateDate() {
                return lastUpdateDate;
            }

            public void setLastUpdateDate(String lastUpdateDate) {
                this.lastUpdateDate = lastUpdateDate;
            }

            public String getLastUpdateDeviceName() {
                return lastUpdateDeviceName;
            }

            public void setLastUpdateDeviceName(String lastUpdateDeviceName) {
                this.lastUpdateDeviceName = lastUpdateDeviceName;
            }

            public String getLastUpdateDeviceId() {
                return lastUpdateDeviceId;
            }

            public void setLastUpdateDeviceId(String lastUpdateDeviceId) {
                this.lastUpdateDeviceId = lastUpdateDeviceId;
            }
        }

        /**
         * One bookmark: a single start point (startPath and startOffset) in chapterNo, with a
         * pagePercent. Unlike a highlight, it has no end point.
         */
        public static class SyncBookmarkList {
            public int seq;
            public int chapterNo;
            public String statusCd;
            public String regDt;
            /**
             * A bookmark has its own memo string, separate from the memo field of SyncMemoList.
             */
            public String memo;
            /**
             * syncType and statusCd are raw codes that this class does not interpret.
             */
            public int syncType;
            /**
             * pagePercent is an int, so a fractional percent cannot be held here.
             */
            public int pagePercent;
            public String startPath;
            public int startOffset;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public int getChapterNo() {
                return chapterNo;
            }

            public void setChapterNo(int chapterNo) {
                this.chapterNo = chapterNo;
            }

            public String getStatusCd() {
                return statusCd;
            }

            public void setStatusCd(String statusCd) {
                this.statusCd = statusCd;
            }

            public String getRegDt() {
                return regDt;
            }

            public void setRegDt(String regDt) {
                this.regDt = regDt;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public int getSyncType() {
                return syncType;
            }

            public void setSyncType(int syncType) {
                this.syncType = syncType;
            }

            public int getPagePercent() {
                return pagePercent;
            }

            public void setPagePercent(int pagePercent) {
                this.pagePercent = pagePercent;
            }

            public String getStartPath() {
                return startPath;
            }

            public void setStartPath(String startPath) {
                this.startPath = startPath;
            }

            public int getStartOffset() {
                return startOffset;
            }

            public void setStartOffset(int startOffset) {
                this.startOffset = startOffset;
            }
        }

        /**
         * One highlighted range, from startPath and startOffset to endPath and endOffset in
         * chapterNo. It adds backColor and selectedText to the same seq, statusCd, regDt, syncType
         * and pagePercent fields a bookmark has.
         */
        public static class SyncHighlightList {
            public int seq;
            public int chapterNo;
            public String statusCd;
            public String regDt;
            /**
             * backColor is a string kept as given, with no format check.
             */
            public String backColor;
            /**
             * selectedText is stored apart from the range. Nothing here checks that it matches the
             * text between the two points.
             */
            public String selectedText;
            public int syncType;
            public int pagePercent;
            /**
             * startPath and endPath are separate, so a range may start and end in different paths.
             * Each offset goes with the path on its own side.
             */
            public String startPath;
            public String endPath;
            public int startOffset;
            public int endOffset;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public int getChapterNo() {
                return chapterNo;
            }

            public void setChapterNo(int chapterNo) {
                this.chapterNo = chapterNo;
            }

            public String getStatusCd() {
                return statusCd;
            }

            public void setStatusCd(String statusCd) {
                this.statusCd = statusCd;
            }

            public String getRegDt() {
                return regDt;
            }

            public void setRegDt(String regDt) {
                this.regDt = regDt;
            }

            public String getBackColor() {
                return backColor;
            }

            public void setBackColor(String backColor) {
                this.backColor = backColor;
            }

            public String getSelectedText() {
                return selectedText;
            }

            public void setSelectedText(String selectedText) {
                this.selectedText = selectedText;
            }

            public int getSyncType() {
                return syncType;
            }

            public void setSyncType(int syncType) {
                this.syncType = syncType;
            }

            public int getPagePercent() {
                return pagePercent;
            }

            public void setPagePercent(int pagePercent) {
                this.pagePercent = pagePercent;
            }

            public String getStartPath() {
                return startPath;
            }

            public void setStartPath(String startPath) {
                this.startPath = startPath;
            }

            public String getEndPath() {
                return endPath;
            }

            public void setEndPath(String endPath) {
                this.endPath = endPath;
            }

            public int getStartOffset() {
                return startOffset;
            }

            public void setStartOffset(int startOffset) {
                this.startOffset = startOffset;
            }

            public int getEndOffset() {
                return endOffset;
            }

            public void setEndOffset(int endOffset) {
                this.endOffset = endOffset;
            }
        }

        /** A memo is a highlight with its text. */
        public static class SyncMemoList extends SyncHighlightList {
            /**
             * The only field added to the inherited range. It stays null when unset, and every
             * getter and setter of the parent also works on a memo.
             */
            public String memo;

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }
        }

        /**
         * Holds just a seq and a message string, with no position or annotation data.
         */
        public static class SyncUnidocsPdf {
            public int seq;
            public String message;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }

        /**
         * One last-page position with the same start-point fields as a bookmark but no pagePercent
         * or memo. regDt is a string kept as given.
         */
        public static class Lastpage {
            public int seq;
            /**
             * syncType and statusCd are raw codes here, as in the annotation types.
             */
            public int syncType;
            public String statusCd;
            public int chapterNo;
            public String startPath;
            /**
             * chapterNo, startPath and startOffset together give the position. They are set
             * separately, so updating only one of them leaves a mixed position.
             */
            public int startOffset;
            public String regDt;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public int getSyncType() {
                return syncType;
            }

            public void setSyncType(int syncType) {
                this.syncType = syncType;
            }

            public String getStatusCd() {
                return statusCd;
            }

            public void setStatusCd(String statusCd) {
                this.statusCd = statusCd;
            }

            public int getChapterNo() {
                return chapterNo;
            }

            public void setChapterNo(int chapterNo) {
                this.chapterNo = chapterNo;
            }

            public String getStartPath() {
                return startPath;
            }

            public void setStartPath(String startPath) {
                this.startPath = startPath;
            }

            public int getStartOffset() {
                return startOffset;
            }

            public void setStartOffset(int startOffset) {
                this.startOffset = startOffset;
            }

            public String getRegDt() {
                return regDt;
            }

            public void setRegDt(String regDt) {
                this.regDt = regDt;
            }
        }
    }
}
