/*
 * Aggregates reading totals: a total count, two further readTot ints and a list of per-month
 * entries (MonthlyReadInfo). The ints default to 0, and the list starts as an empty ArrayList
 * whose setter rejects null.
 */
package app.calendar.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TotalReadInfo {

     public int readTotCnt;


     /**
      * readTotPer and readTotTargetPer are stored values only. Nothing here computes them from
      * readTotCnt or the monthly list, so they change only through their setters or direct field
      * writes.
      */
     public int readTotPer;


     public int readTotTargetPer;

     public List<MonthlyReadInfo> readInfoList = new ArrayList<>();

     public final int getReadTotCnt() {
          return this.readTotCnt;
     }

     public final void setReadTotCnt(int readTotCnt) {
          this.readTotCnt = readTotCnt;
     }

     public final int getReadTotPer() {
          return this.readTotPer;
     }

     public final void setReadTotPer(int readTotPer) {
          this.readTotPer = readTotPer;
     }

     public final int getReadTotTargetPer() {
          return this.readTotTargetPer;
     }

     public final void setReadTotTargetPer(int readTotTargetPer) {
          this.readTotTargetPer = readTotTargetPer;
     }

     public final List<MonthlyReadInfo> getReadInfoList() {
          return this.readInfoList;
     }

     public final void setReadInfoList(List<MonthlyReadInfo> readInfoList) {
          Intrinsics.checkParameterIsNotNull(readInfoList, "<set-?>");
          this.readInfoList = readInfoList;
     }
}
