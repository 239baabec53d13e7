/*
 * Holds a list of NoteDetail objects, the same element type that ResGetNoteBookDetailList uses, so
 * the two can feed the same display code.
 */
package com.quavolio.ebook.fourth.api.response;

import app.calendar.model.NoteDetail;

public class ResGetNoteDateList extends ResBaseObject {
    public java.util.ArrayList<NoteDetail> noteDateList;

    public java.util.ArrayList<NoteDetail> getNoteDateList() {
        return noteDateList;
    }

    public void setNoteDateList(java.util.ArrayList<NoteDetail> noteDateList) {
        this.noteDateList = noteDateList;
    }
}
