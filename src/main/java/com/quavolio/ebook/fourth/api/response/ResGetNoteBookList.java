/*
 * Holds a list of ReadBookInfo objects under noteList. The list is null until set, and the getter
 * returns the same list instance.
 */
package com.quavolio.ebook.fourth.api.response;

import app.calendar.model.ReadBookInfo;

public class ResGetNoteBookList extends ResBaseObject {
    public java.util.ArrayList<ReadBookInfo> noteList;

    public java.util.ArrayList<ReadBookInfo> getNoteList() {
        return noteList;
    }

    public void setNoteList(java.util.ArrayList<ReadBookInfo> noteList) {
        this.noteList = noteList;
    }
}
