/*
 * Holds a fuller goal summary: a total read count, two int percentages and a list of
 * MonthlyReadInfo rows. All values are stored as given, with no computation between them, and the
 * list is null until set.
 */
package com.quavolio.ebook.fourth.api.response;

import app.calendar.model.MonthlyReadInfo;

public class ResGetReadBookGoalMore extends ResBaseObject {
    public int readTotCnt;
    /**
     * Ints, so a missing value reads 0, the same as a real zero.
     */
    public int readTotPer;
    public int readTotTargetPer;
    public java.util.ArrayList<MonthlyReadInfo> readInfoList;

    public int getReadTotCnt() {
        return readTotCnt;
    }

    public void setReadTotCnt(int readTotCnt) {
        this.readTotCnt = readTotCnt;
    }

    public int getReadTotPer() {
        return readTotPer;
    }

    public void setReadTotPer(int readTotPer) {
        this.readTotPer = readTotPer;
    }

    public int getReadTotTargetPer() {
        return readTotTargetPer;
    }

    public void setReadTotTargetPer(int readTotTargetPer) {
        this.readTotTargetPer = readTotTargetPer;
    }

    public java.util.ArrayList<MonthlyReadInfo> getReadInfoList() {
        return readInfoList;
    }

    public void setReadInfoList(java.util.ArrayList<MonthlyReadInfo> readInfoList) {
        this.readInfoList = readInfoList;
    }
}
