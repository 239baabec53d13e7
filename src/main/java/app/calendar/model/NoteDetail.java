/*
 * Mutable record for one reading-note entry, with a getter and a setter for each of its ten public
 * fields.
 */
package app.calendar.model;

public final class NoteDetail {
    public Integer noteGb;       // 구분
    /**
     * Kept as a String and never parsed here.
     */
    public String pagePerCent;   // 페이지 퍼센트
    public String regDt;         // 읽은 날짜
    public String strText;       // 텍스트
    public String strMemo;       // 메모
    public Integer seq;          // 순서
    /**
     * Stored as given; no colour format is checked.
     */
    public String backColor;     // 배경색상
    public String ebookId;       // 상품아이디
    public String goodsNm;       // 상품명
    public String imageUrl;      // 이미지 URL

    public NoteDetail() {
        // The chained assignment boxes 0 once; seq reuses the same Integer below.
        Integer zero = noteGb = 0;
        // Every String starts as "", so no field is null until a setter is given null.
        pagePerCent = "";
        regDt = "";
        strText = "";
        strMemo = "";
        seq = zero;
        backColor = "";
        ebookId = "";
        goodsNm = "";
        imageUrl = "";
    }

    public final String getBackColor() {
        return backColor;
    }

    public final String getEbookId() {
        return ebookId;
    }

    public final String getGoodsNm() {
        return goodsNm;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final Integer getNoteGb() {
        return noteGb;
    }

    public final String getPagePerCent() {
        return pagePerCent;
    }

    public final String getRegDt() {
        return regDt;
    }

    public final Integer getSeq() {
        return seq;
    }

    public final String getStrMemo() {
        return strMemo;
    }

    public final String getStrText() {
        return strText;
    }

    public final void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public final void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public final void setGoodsNm(String goodsNm) {
        this.goodsNm = goodsNm;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setNoteGb(Integer noteGb) {
        this.noteGb = noteGb;
    }

    public final void setPagePerCent(String pagePerCent) {
        this.pagePerCent = pagePerCent;
    }

    public final void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public final void setSeq(Integer seq) {
        this.seq = seq;
    }

    public final void setStrMemo(String strMemo) {
        this.strMemo = strMemo;
    }

    public final void setStrText(String strText) {
        this.strText = strText;
    }
}
