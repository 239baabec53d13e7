/*
 * Carries the parameters of one calendar request: a date, a calGb code, an ebook id, a user number
 * and an image-insert flag. Unlike most of the other model setters, these do no null check, so the
 * empty-string and zero defaults hold only until a caller overwrites them.
 */
package app.calendar.model;

public final class CalendarRequest {

     public String calDate = "";

     public String calGb = "";

     public String ebookId = "";

     /**
      * userNo is a boxed Integer, so setUserNo(null) is allowed, and unboxing it afterwards would
      * throw.
      */
     public Integer userNo = 0;

     public String imageInsertYn = "";

     public final String getCalDate() {
          return this.calDate;
     }

     public final void setCalDate(String calDate) {
          this.calDate = calDate;
     }

     public final String getCalGb() {
          return this.calGb;
     }

     public final void setCalGb(String calGb) {
          this.calGb = calGb;
     }

     public final String getEbookId() {
          return this.ebookId;
     }

     public final void setEbookId(String ebookId) {
          this.ebookId = ebookId;
     }

     public final Integer getUserNo() {
          return this.userNo;
     }

     public final void setUserNo(Integer userNo) {
          this.userNo = userNo;
     }

     public final String getImageInsertYn() {
          return this.imageInsertYn;
     }

     public final void setImageInsertYn(String imageInsertYn) {
          this.imageInsertYn = imageInsertYn;
     }
}
