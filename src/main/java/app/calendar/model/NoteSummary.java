/*
 * Result of a reading-note query for one ebook: its id, a total count and the list of NoteDetail
 * entries.
 */
package app.calendar.model;

import java.util.ArrayList;
import java.util.List;

// 독서노트 조회
public final class NoteSummary {
    public String ebookId = "";   // 상품아이디
    /**
     * Stored on its own and not derived from the size of noteDetailList.
     */
    public Integer totCnt = 0;    // 전체 갯수
    /**
     * Starts as an empty list; setNoteDetailList replaces the reference rather than copying.
     */
    public List<NoteDetail> noteDetailList = new ArrayList<>();

    public final String getEbookId() {
        return ebookId;
    }

    public final List<NoteDetail> getNoteDetailList() {
        return noteDetailList;
    }

    public final Integer getTotCnt() {
        return totCnt;
    }

    public final void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public final void setNoteDetailList(List<NoteDetail> noteDetailList) {
        this.noteDetailList = noteDetailList;
    }

    public final void setTotCnt(Integer totCnt) {
        this.totCnt = totCnt;
    }
}
