package com.quavolio.ebook.fourth.db.repo.android.sqlite;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\bT\u0018\0B\u0007\u00a2\u0006\u0004\bS\u0010TR\"\u0010\u0002\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0002\u0010\u0003\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007R\"\u0010\b\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\b\u0010\u0003\u001a\u0004\b\t\u0010\u0005\"\u0004\b\n\u0010\u0007R\"\u0010\u000b\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000b\u0010\u0003\u001a\u0004\b\f\u0010\u0005\"\u0004\b\r\u0010\u0007R\"\u0010\u000e\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000e\u0010\u0003\u001a\u0004\b\u000f\u0010\u0005\"\u0004\b\u0010\u0010\u0007R\"\u0010\u0011\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0011\u0010\u0003\u001a\u0004\b\u0012\u0010\u0005\"\u0004\b\u0013\u0010\u0007R\"\u0010\u0014\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0014\u0010\u0003\u001a\u0004\b\u0015\u0010\u0005\"\u0004\b\u0016\u0010\u0007R\"\u0010\u0017\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0017\u0010\u0003\u001a\u0004\b\u0018\u0010\u0005\"\u0004\b\u0019\u0010\u0007R\"\u0010\u001a\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001a\u0010\u0003\u001a\u0004\b\u001b\u0010\u0005\"\u0004\b\u001c\u0010\u0007R\"\u0010\u001d\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001d\u0010\u0003\u001a\u0004\b\u001e\u0010\u0005\"\u0004\b\u001f\u0010\u0007R\"\u0010 \u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b \u0010\u0003\u001a\u0004\b!\u0010\u0005\"\u0004\b\"\u0010\u0007R\"\u0010#\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b#\u0010\u0003\u001a\u0004\b$\u0010\u0005\"\u0004\b%\u0010\u0007R\"\u0010&\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b&\u0010\u0003\u001a\u0004\b'\u0010\u0005\"\u0004\b(\u0010\u0007R\"\u0010)\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b)\u0010\u0003\u001a\u0004\b*\u0010\u0005\"\u0004\b+\u0010\u0007R\"\u0010,\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b,\u0010\u0003\u001a\u0004\b-\u0010\u0005\"\u0004\b.\u0010\u0007R\"\u0010/\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b/\u0010\u0003\u001a\u0004\b0\u0010\u0005\"\u0004\b1\u0010\u0007R\"\u00102\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b2\u0010\u0003\u001a\u0004\b3\u0010\u0005\"\u0004\b4\u0010\u0007R\"\u00105\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b5\u0010\u0003\u001a\u0004\b6\u0010\u0005\"\u0004\b7\u0010\u0007R\"\u00108\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b8\u0010\u0003\u001a\u0004\b9\u0010\u0005\"\u0004\b:\u0010\u0007R$\u0010;\u001a\u0004\u0018\u00010\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b;\u0010\u0003\u001a\u0004\b<\u0010\u0005\"\u0004\b=\u0010\u0007R\"\u0010>\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b>\u0010\u0003\u001a\u0004\b?\u0010\u0005\"\u0004\b@\u0010\u0007R\"\u0010A\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bA\u0010\u0003\u001a\u0004\bB\u0010\u0005\"\u0004\bC\u0010\u0007R\"\u0010D\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bD\u0010\u0003\u001a\u0004\bE\u0010\u0005\"\u0004\bF\u0010\u0007R\"\u0010G\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bG\u0010\u0003\u001a\u0004\bH\u0010\u0005\"\u0004\bI\u0010\u0007R\"\u0010J\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bJ\u0010\u0003\u001a\u0004\bK\u0010\u0005\"\u0004\bL\u0010\u0007R\"\u0010M\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bM\u0010\u0003\u001a\u0004\bN\u0010\u0005\"\u0004\bO\u0010\u0007R\"\u0010P\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bP\u0010\u0003\u001a\u0004\bQ\u0010\u0005\"\u0004\bR\u0010\u0007\u00a8\u0006U", d2 = {"Lcom/quavolio/ebook/fourth/db/repo/android/sqlite/BookAnnotation;",
        "", "annotationId", "Ljava/lang/String;", "getAnnotationId", "()Ljava/lang/String;", "setAnnotationId",
        "(Ljava/lang/String;)V", "backColor", "getBackColor", "setBackColor", "chapterNo", "getChapterNo",
        "setChapterNo", "ebookId", "getEbookId", "setEbookId", "ebookSeq", "getEbookSeq", "setEbookSeq", "endOffset",
        "getEndOffset", "setEndOffset", "endPath", "getEndPath", "setEndPath", "height", "getHeight", "setHeight",
        "lastUpdateDate", "getLastUpdateDate", "setLastUpdateDate", "memo", "getMemo", "setMemo", "pageNo", "getPageNo",
        "setPageNo", "pagePercent", "getPagePercent", "setPagePercent", "regDt", "getRegDt", "setRegDt", "selectedText",
        "getSelectedText", "setSelectedText", "seq", "getSeq", "setSeq", "startOffset", "getStartOffset",
        "setStartOffset", "startPath", "getStartPath", "setStartPath", "statusCd", "getStatusCd", "setStatusCd",
        "storeId", "getStoreId", "setStoreId", "syncType", "getSyncType", "setSyncType", "syncTypeCd", "getSyncTypeCd",
        "setSyncTypeCd", "temp_endPath", "getTemp_endPath", "setTemp_endPath", "temp_startPath", "getTemp_startPath",
        "setTemp_startPath", "width", "getWidth", "setWidth", "x", "getX", "setX", "y", "getY", "setY", "<init>", "()V",
        "app_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class BookAnnotation {

    public String annotationId = "";

    public String backColor = "";

    public String chapterNo = "";

    public String ebookId = "";

    public String ebookSeq = "";

    public String endOffset = "";

    public String endPath = "";

    public String height = "";

    public String lastUpdateDate = "";

    public String memo = "";

    public String pageNo = "";

    public String pagePercent = "";

    public String regDt = "";

    public String selectedText = "";

    public String seq = "";

    public String startOffset = "";

    public String startPath = "";

    public String statusCd = "";

    // The only field without a default; may be null
    public String storeId;

    public String syncType = "";

    public String syncTypeCd = "";

    public String temp_endPath = "";

    public String temp_startPath = "";

    public String width = "";

    public String x = "";

    public String y = "";

    public final String getAnnotationId() {
        return this.annotationId;
    }

    public final String getBackColor() {
        return this.backColor;
    }

    public final String getChapterNo() {
        return this.chapterNo;
    }

    public final String getEbookId() {
        return this.ebookId;
    }

    public final String getEbookSeq() {
        return this.ebookSeq;
    }

    public final String getEndOffset() {
        return this.endOffset;
    }

    public final String getEndPath() {
        return this.endPath;
    }

    public final String getHeight() {
        return this.height;
    }

    public final String getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public final String getMemo() {
        return this.memo;
    }

    public final String getPageNo() {
        return this.pageNo;
    }

    public final String getPagePercent() {
        return this.pagePercent;
    }

    public final String getRegDt() {
        return this.regDt;
    }

    public final String getSelectedText() {
        return this.selectedText;
    }

    public final String getSeq() {
        return this.seq;
    }

    public final String getStartOffset() {
        return this.startOffset;
    }

    public final String getStartPath() {
        return this.startPath;
    }

    public final String getStatusCd() {
        return this.statusCd;
    }

    public final String getStoreId() {
        return this.storeId;
    }

    public final String getSyncType() {
        return this.syncType;
    }

    public final String getSyncTypeCd() {
        return this.syncTypeCd;
    }

    public final String getTemp_endPath() {
        return this.temp_endPath;
    }

    public final String getTemp_startPath() {
        return this.temp_startPath;
    }

    public final String getWidth() {
        return this.width;
    }

    public final String getX() {
        return this.x;
    }

    public final String getY() {
        return this.y;
    }

    public final void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    public final void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public final void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public final void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public final void setEbookSeq(String ebookSeq) {
        this.ebookSeq = ebookSeq;
    }

    public final void setEndOffset(String endOffset) {
        this.endOffset = endOffset;
    }

    public final void setEndPath(String endPath) {
        this.endPath = endPath;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public final void setMemo(String memo) {
        this.memo = memo;
    }

    public final void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public final void setPagePercent(String pagePercent) {
        this.pagePercent = pagePercent;
    }

    public final void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public final void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public final void setSeq(String seq) {
        this.seq = seq;
    }

    public final void setStartOffset(String startOffset) {
        this.startOffset = startOffset;
    }

    public final void setStartPath(String startPath) {
        this.startPath = startPath;
    }

    public final void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public final void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public final void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public final void setSyncTypeCd(String syncTypeCd) {
        this.syncTypeCd = syncTypeCd;
    }

    public final void setTemp_endPath(String temp_endPath) {
        this.temp_endPath = temp_endPath;
    }

    public final void setTemp_startPath(String temp_startPath) {
        this.temp_startPath = temp_startPath;
    }

    public final void setWidth(String width) {
        this.width = width;
    }

    public final void setX(String x) {
        this.x = x;
    }

    public final void setY(String y) {
        this.y = y;
    }
}
