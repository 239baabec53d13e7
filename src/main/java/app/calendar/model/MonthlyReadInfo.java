/*
 * Records reading for one year and month: a target, a read count, a readPer value and a sequence
 * number. Year and month are strings whose setters reject null, and the int fields default to 0.
 */
package app.calendar.model;

import kotlin.jvm.internal.Intrinsics;

public final class MonthlyReadInfo {

     public String readYear = "";

     public String readMonth = "";

     public int readTarget;
     public int readCnt;

     public int seq;

     public final String getReadYear() {
          return this.readYear;
     }

     public final void setReadYear(String readYear) {
          Intrinsics.checkParameterIsNotNull(readYear, "<set-?>");
          this.readYear = readYear;
     }

     public final String getReadMonth() {
          return this.readMonth;
     }

     public final void setReadMonth(String readMonth) {
          Intrinsics.checkParameterIsNotNull(readMonth, "<set-?>");
          this.readMonth = readMonth;
     }

     public final int getReadTarget() {
          return this.readTarget;
     }

     public final void setReadTarget(int readTarget) {
          this.readTarget = readTarget;
     }

     public final int getReadCnt() {
          return this.readCnt;
     }

     public final void setReadCnt(int readCnt) {
          this.readCnt = readCnt;
     }

     /**
      * readPer is stored independently. No method here computes it from readCnt or readTarget, so
      * changing either count leaves it as it was.
      */
     public final int getReadPer() {
          return this.readPer;
     }

     public final void setReadPer(int readPer) {
          this.readPer = readPer;
     }

     public final int getSeq() {
          return this.seq;
     }

     public final void setSeq(int seq) {
          this.seq = seq;
     }

     public int readPer;

}
