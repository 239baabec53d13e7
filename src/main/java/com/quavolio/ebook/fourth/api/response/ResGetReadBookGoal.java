/*
 * Holds a reading-goal summary: counts for added, read and target books, a percentage, the current
 * year and month as Strings, a total count and a list of MonthlyReadInfo rows. Every value is
 * stored as given, and nothing here computes readPer from readCnt and targetCnt, so set separately
 * they can disagree.
 */
package com.quavolio.ebook.fourth.api.response;

import app.calendar.model.MonthlyReadInfo;

public class ResGetReadBookGoal extends ResBaseObject {
    public int readAddCnt;
    public int readCnt;
    /**
     * An int, so any fraction is dropped before it arrives, and a missing value reads as 0.
     */
    public int readPer;
    public int targetCnt;
    /**
     * yearNow and monthNow are Strings, so numeric use needs Integer.parseInt, which throws on
     * non-digit text.
     */
    public String yearNow;
    public String monthNow;
    public int readTotCnt;
    /**
     * Null until set; the getter returns this same list.
     */
    public java.util.ArrayList<MonthlyReadInfo> readInfoList;

    public int getReadAddCnt() {
        return readAddCnt;
    }

    public void setReadAddCnt(int readAddCnt) {
        this.readAddCnt = readAddCnt;
    }

    public int getReadCnt() {
        return readCnt;
    }

    public void setReadCnt(int readCnt) {
        this.readCnt = readCnt;
    }

    public int getReadPer() {
        return readPer;
    }

    public void setReadPer(int readPer) {
        this.readPer = readPer;
    }

    public int getTargetCnt() {
        return targetCnt;
    }

    public void setTargetCnt(int targetCnt) {
        this.targetCnt = targetCnt;
    }

    public String getYearNow() {
        return yearNow;
    }

    public void setYearNow(String yearNow) {
        this.yearNow = yearNow;
    }

    public String getMonthNow() {
        return monthNow;
    }

    public void setMonthNow(String monthNow) {
        this.monthNow = monthNow;
    }

    public int getReadTotCnt() {
        return readTotCnt;
    }

    public void setReadTotCnt(int readTotCnt) {
        this.readTotCnt = readTotCnt;
    }

    public java.util.ArrayList<MonthlyReadInfo> getReadInfoList() {
        return readInfoList;
    }

    public void setReadInfoList(java.util.ArrayList<MonthlyReadInfo> readInfoList) {
        this.readInfoList = readInfoList;
    }
}
