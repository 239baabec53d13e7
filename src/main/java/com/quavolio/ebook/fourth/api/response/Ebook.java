/*
 * Holds one book's reading state as public fields with getters and setters: favor,
 * lastReadPercent, finishRead with its count and date, and a last-update date for three of these
 * values. Dates are kept as strings, so no parsing or format check happens here.
 */
package com.quavolio.ebook.fourth.api.response;

/** Reading state of one book from the page sync: favourite, progress, finished, with their update dates. */
public class Ebook {
    public String ebookId;
    public int seq;
    /**
     * favor is an int, not a boolean, and this class gives no meaning to particular values. The
     * same holds for finishRead.
     */
    public int favor;
    /**
     * A double, so a fractional percent such as 42.5 is kept as is. No range is enforced.
     */
    public double lastReadPercent;
    public int finishRead;
    /**
     * finishReadCount is set apart from finishRead, and nothing here keeps the two consistent.
     */
    public int finishReadCount;
    public String finishReadDate;
    /**
     * Each *_lastUpdateDate string goes with the field named before the underscore. Values and
     * dates are set independently, so nothing here keeps a date in step with its value.
     */
    public String favor_lastUpdateDate;
    public String lastReadPercent_lastUpdateDate;
    public String finishReadDate_lastUpdateDate;

    public String getEbookId() {
        return ebookId;
    }

    public void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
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

    public String getFavor_lastUpdateDate() {
        return favor_lastUpdateDate;
    }

    public void setFavor_lastUpdateDate(String favor_lastUpdateDate) {
        this.favor_lastUpdateDate = favor_lastUpdateDate;
    }

    public String getLastReadPercent_lastUpdateDate() {
        return lastReadPercent_lastUpdateDate;
    }

    public void setLastReadPercent_lastUpdateDate(String lastReadPercent_lastUpdateDate) {
        this.lastReadPercent_lastUpdateDate = lastReadPercent_lastUpdateDate;
    }

    public String getFinishReadDate_lastUpdateDate() {
        return finishReadDate_lastUpdateDate;
    }

    public void setFinishReadDate_lastUpdateDate(String finishReadDate_lastUpdateDate) {
        this.finishReadDate_lastUpdateDate = finishReadDate_lastUpdateDate;
    }
}
