/*
 * Holds notes for one ebookId: a total count and a list of NoteDetail objects. The count is stored
 * as sent, not taken from the list size, and the list is null until set.
 */
package com.quavolio.ebook.fourth.api.response;

import app.calendar.model.NoteDetail;

public class ResGetNoteBookDetailList extends ResBaseObject {
    public String ebookId;
    /**
     * An int defaulting to 0, independent of noteDetailList.size().
     */
    public int totCnt;
    public java.util.ArrayList<NoteDetail> noteDetailList;

    public String getEbookId() {
        return ebookId;
    }

    public void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public int getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(int totCnt) {
        this.totCnt = totCnt;
    }

    public java.util.ArrayList<NoteDetail> getNoteDetailList() {
        return noteDetailList;
    }

    public void setNoteDetailList(java.util.ArrayList<NoteDetail> noteDetailList) {
        this.noteDetailList = noteDetailList;
    }
}
