/*
 * Describes a category with a sequence number, a number string, a name and a list of
 * sub-categories (SubCategoryInfo). The strings start empty, the list starts as an empty
 * ArrayList, and the string and list setters reject null.
 */
package app.calendar.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryInfo {
     public int seq;
     public String cateNo = "";

     public String cateNm = "";

     /**
      * getCateSubList returns this same list object, so callers who add to it change this
      * category's contents directly.
      */
     public List<SubCategoryInfo> cateSubList = new ArrayList<>();

     public final String getCateNo() {
          return this.cateNo;
     }

     public final void setCateNo(String cateNo) {
          Intrinsics.checkParameterIsNotNull(cateNo, "<set-?>");
          this.cateNo = cateNo;
     }

     public final String getCateNm() {
          return this.cateNm;
     }

     public final void setCateNm(String cateNm) {
          Intrinsics.checkParameterIsNotNull(cateNm, "<set-?>");
          this.cateNm = cateNm;
     }

     public final int getSeq() {
          return this.seq;
     }

     public final void setSeq(int seq) {
          this.seq = seq;
     }

     public final List<SubCategoryInfo> getCateSubList() {
          return this.cateSubList;
     }

     public final void setCateSubList(List<SubCategoryInfo> cateSubList) {
          Intrinsics.checkParameterIsNotNull(cateSubList, "<set-?>");
          this.cateSubList = cateSubList;
     }
}
