/*
 * Holds one sub-category entry: a sequence number, a name, and totCnt and per ints. Only setCateNm
 * checks for null, and totCnt and per are stored as given, with no relation computed between them.
 */
package app.calendar.model;

import kotlin.jvm.internal.Intrinsics;

public final class SubCategoryInfo {
     public int seq;

     public String cateNm = "";

     public final String getCateNm() {
          return this.cateNm;
     }

     public final void setCateNm(String cateNm) {
          Intrinsics.checkParameterIsNotNull(cateNm, "<set-?>");
          this.cateNm = cateNm;
     }

     public final int getTotCnt() {
          return this.totCnt;
     }

     public final void setTotCnt(int totCnt) {
          this.totCnt = totCnt;
     }

     public final int getPer() {
          return this.per;
     }

     public final void setPer(int per) {
          this.per = per;
     }

     public final int getSeq() {
          return this.seq;
     }

     public final void setSeq(int seq) {
          this.seq = seq;
     }

     public int totCnt;


     public int per;
}
