/*
 * Mutable record for one read book, holding bookmark, highlight and memo counts together with its
 * display strings and read date.
 */
package app.calendar.model;

public final class ReadBookInfo {
    /**
     * The int counters and seq default to 0, and every String starts as "", so nothing is null
     * until a setter is given null.
     */
    public int bookMarkCnt;       // 책갈피 갯수
    public int highLightCnt;      // 하이라이트 갯수
    public int memoCnt;           // 메모 갯수
    /**
     * A plain int with no range check; any value a setter receives is kept.
     */
    public int seq;               // 순서
    public String goodsNm = "";   // 상품명
    public String authorNm = "";  // 저자명
    public String imageUrl = "";  // 이미지 URL
    public String ebookId = "";   // 상품아이디
    /**
     * Kept as a String; no date parsing happens here.
     */
    public String regDt = "";     // 읽은 날짜

    public final String getAuthorNm() {
        return authorNm;
    }

    public final int getBookMarkCnt() {
        return bookMarkCnt;
    }

    public final String getEbookId() {
        return ebookId;
    }

    public final String getGoodsNm() {
        return goodsNm;
    }

    public final int getHighLightCnt() {
        return highLightCnt;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final int getMemoCnt() {
        return memoCnt;
    }

    public final String getRegDt() {
        return regDt;
    }

    public final int getSeq() {
        return seq;
    }

    public final void setAuthorNm(String authorNm) {
        this.authorNm = authorNm;
    }

    public final void setBookMarkCnt(int bookMarkCnt) {
        this.bookMarkCnt = bookMarkCnt;
    }

    public final void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public final void setGoodsNm(String goodsNm) {
        this.goodsNm = goodsNm;
    }

    public final void setHighLightCnt(int highLightCnt) {
        this.highLightCnt = highLightCnt;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setMemoCnt(int memoCnt) {
        this.memoCnt = memoCnt;
    }

    public final void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }
}
