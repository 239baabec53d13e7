/*
 * Holds one display category: a number, a name, a selection flag string and an int display
 * sequence. The strings start empty and their setters reject null; dispSeq defaults to 0.
 */
package app.calendar.model;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayCategory {

     public String dispNo = "";

     public String dispNm = "";

     /**
      * selectYn is a plain string; nothing in this class limits which values it may hold.
      */
     public String selectYn = "";

     public int dispSeq;

     public final String getDispNo() {
          return this.dispNo;
     }

     public final void setDispNo(String dispNo) {
          Intrinsics.checkParameterIsNotNull(dispNo, "<set-?>");
          this.dispNo = dispNo;
     }

     public final String getDispNm() {
          return this.dispNm;
     }

     public final void setDispNm(String dispNm) {
          Intrinsics.checkParameterIsNotNull(dispNm, "<set-?>");
          this.dispNm = dispNm;
     }

     public final String getSelectYn() {
          return this.selectYn;
     }

     public final void setSelectYn(String selectYn) {
          Intrinsics.checkParameterIsNotNull(selectYn, "<set-?>");
          this.selectYn = selectYn;
     }

     public final int getDispSeq() {
          return this.dispSeq;
     }

     public final void setDispSeq(int dispSeq) {
          this.dispSeq = dispSeq;
     }
}
