/*
 * Holds a reading-goal snapshot: current year and month strings, target, read, added and total
 * counts, a readPer value, and a list of per-month entries (MonthlyReadInfo). The string and list
 * setters reject null. The list starts empty, and the getter returns the same list object.
 */
package app.calendar.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ReadGoalInfo {
     public String yearNow = "";

     public String monthNow = "";
     public int targetCnt;
     public int readCnt;

     public final String getYearNow() {
          return this.yearNow;
     }

     public final void setYearNow(String yearNow) {
          Intrinsics.checkParameterIsNotNull(yearNow, "<set-?>");
          this.yearNow = yearNow;
     }

     public final String getMonthNow() {
          return this.monthNow;
     }

     public final void setMonthNow(String monthNow) {
          Intrinsics.checkParameterIsNotNull(monthNow, "<set-?>");
          this.monthNow = monthNow;
     }

     public final int getTargetCnt() {
          return this.targetCnt;
     }

     public final void setTargetCnt(int targetCnt) {
          this.targetCnt = targetCnt;
     }

     public final int getReadCnt() {
          return this.readCnt;
     }

     public final void setReadCnt(int readCnt) {
          this.readCnt = readCnt;
     }

     public final int getReadAddCnt() {
          return this.readAddCnt;
     }

     public final void setReadAddCnt(int readAddCnt) {
          this.readAddCnt = readAddCnt;
     }

     /**
      * readTotCnt is stored on its own; no method ties it to readCnt plus readAddCnt, so a caller
      * who changes either count must also set the total.
      */
     public final int getReadTotCnt() {
          return this.readTotCnt;
     }

     public final void setReadTotCnt(int readTotCnt) {
          this.readTotCnt = readTotCnt;
     }

     public final int getReadPer() {
          return this.readPer;
     }

     public final void setReadPer(int readPer) {
          this.readPer = readPer;
     }

     public final List<MonthlyReadInfo> getReadInfoList() {
          return this.readInfoList;
     }

     public final void setReadInfoList(List<MonthlyReadInfo> readInfoList) {
          Intrinsics.checkParameterIsNotNull(readInfoList, "<set-?>");
          this.readInfoList = readInfoList;
     }

     public int readAddCnt;


     public int readTotCnt;

     public int readPer;

     /**
      * setReadInfoList replaces the reference, so a list obtained earlier from the getter no
      * longer reflects this object afterwards.
      */
     public List<MonthlyReadInfo> readInfoList = new ArrayList<>();
}
