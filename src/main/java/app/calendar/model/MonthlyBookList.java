/*
 * Groups the ebooks (EbookItem) of one calYear and calMonth for a user number. Year and month are
 * strings. Only setBookList rejects null; the year, month and user setters accept it.
 */
package app.calendar.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MonthlyBookList {

     public String calYear = "";

     public String calMonth = "";

     public Integer userNo = 0;

     /**
      * bookList starts as an empty ArrayList and the getter returns this same list, so additions
      * by any caller are seen by every holder of this object.
      */
     public List<EbookItem> bookList = new ArrayList<>();

     public final String getCalYear() {
          return this.calYear;
     }

     public final void setCalYear(String calYear) {
          this.calYear = calYear;
     }

     public final String getCalMonth() {
          return this.calMonth;
     }

     public final void setCalMonth(String calMonth) {
          this.calMonth = calMonth;
     }

     public final Integer getUserNo() {
          return this.userNo;
     }

     public final void setUserNo(Integer userNo) {
          this.userNo = userNo;
     }

     public final List<EbookItem> getBookList() {
          return this.bookList;
     }

     public final void setBookList(List<EbookItem> bookList) {
          Intrinsics.checkParameterIsNotNull(bookList, "<set-?>");
          this.bookList = bookList;
     }
}
