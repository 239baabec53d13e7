/*
 * Holds one ebook record with ids, title, author, publisher and image fields, plus purchase and
 * finished-reading dates. Each date is kept both as a date-time string and as separate year, month
 * and day integers. The constructor fills every field with "" or a shared Integer 0, so a fresh
 * item has no nulls. No setter checks its argument, so a caller can still store null through any
 * setter or public field.
 */
package app.calendar.model;

public final class EbookItem {

     /**
      * All numeric fields are boxed Integer, so compare two of them with equals. With ==, identity
      * is compared, which matches only for small cached values such as the shared zero.
      */
     public Integer ebookCode;
     public String ebookId;
     public Integer ebookSeq;
     public Integer epubId;
     /**
      * finishImageYn is a free string flag; this class does not restrict its values.
      */
     public String finishImageYn;
     /**
      * finishRead is stored separately from the finish date fields; nothing here keeps it
      * consistent with finishReadDts or the year, month and day parts.
      */
     public Integer finishRead;
     public Integer finishReadDay;
     /**
      * finishReadDts and orderDts are unparsed strings with no enforced format. The matching year,
      * month and day integers are independent fields, so setting one never updates the others.
      */
     public String finishReadDts;
     public Integer finishReadMonth;
     public Integer finishReadYear;
     public String imgUrl;
     public String itemName;
     public String orderId;
     public String publishName;
     public Integer seq;
     public String writeName;
     public String orderDts;
     /**
      * The purchase year, month and day start at 0, which is not a valid calendar month or day. A
      * date built from a fresh item would need to handle that.
      */
     public Integer purchaseDay;
     public Integer purchaseMonth;
     public Integer purchaseYear;

     /**
      * All fields are set here rather than at declaration. The one boxed zero is shared by every
      * Integer field, which is harmless because Integer is immutable.
      */
     public EbookItem() {
          Integer zero = 0;
          this.ebookCode = zero;
          this.ebookId = "";
          this.ebookSeq = zero;
          this.epubId = zero;
          this.finishImageYn = "";
          this.finishRead = zero;
          this.finishReadDay = zero;
          this.finishReadDts = "";
          this.finishReadMonth = zero;
          this.finishReadYear = zero;
          this.imgUrl = "";
          this.itemName = "";
          this.orderId = "";
          this.publishName = "";
          this.seq = zero;
          this.writeName = "";
          this.orderDts = "";
          this.purchaseDay = zero;
          this.purchaseMonth = zero;
          this.purchaseYear = zero;
     }

     public final Integer getEbookCode() {
          return this.ebookCode;
     }

     public final void setEbookCode(Integer ebookCode) {
          this.ebookCode = ebookCode;
     }

     public final String getEbookId() {
          return this.ebookId;
     }

     public final void setEbookId(String ebookId) {
          this.ebookId = ebookId;
     }

     public final Integer getEbookSeq() {
          return this.ebookSeq;
     }

     public final void setEbookSeq(Integer ebookSeq) {
          this.ebookSeq = ebookSeq;
     }

     public final Integer getEpubId() {
          return this.epubId;
     }

     public final void setEpubId(Integer epubId) {
          this.epubId = epubId;
     }

     public final String getFinishImageYn() {
          return this.finishImageYn;
     }

     public final void setFinishImageYn(String finishImageYn) {
          this.finishImageYn = finishImageYn;
     }

     public final Integer getFinishRead() {
          return this.finishRead;
     }

     public final void setFinishRead(Integer finishRead) {
          this.finishRead = finishRead;
     }

     public final Integer getFinishReadDay() {
          return this.finishReadDay;
     }

     public final void setFinishReadDay(Integer finishReadDay) {
          this.finishReadDay = finishReadDay;
     }

     public final String getFinishReadDts() {
          return this.finishReadDts;
     }

     public final void setFinishReadDts(String finishReadDts) {
          this.finishReadDts = finishReadDts;
     }

     public final Integer getFinishReadMonth() {
          return this.finishReadMonth;
     }

     public final void setFinishReadMonth(Integer finishReadMonth) {
          this.finishReadMonth = finishReadMonth;
     }

     public final Integer getFinishReadYear() {
          return this.finishReadYear;
     }

     public final void setFinishReadYear(Integer finishReadYear) {
          this.finishReadYear = finishReadYear;
     }

     public final String getImgUrl() {
          return this.imgUrl;
     }

     public final void setImgUrl(String imgUrl) {
          this.imgUrl = imgUrl;
     }

     public final String getItemName() {
          return this.itemName;
     }

     public final void setItemName(String itemName) {
          this.itemName = itemName;
     }

     public final String getOrderDts() {
          return this.orderDts;
     }

     public final void setOrderDts(String orderDts) {
          this.orderDts = orderDts;
     }

     public final String getOrderId() {
          return this.orderId;
     }

     public final void setOrderId(String orderId) {
          this.orderId = orderId;
     }

     public final String getPublishName() {
          return this.publishName;
     }

     public final void setPublishName(String publishName) {
          this.publishName = publishName;
     }

     public final Integer getPurchaseDay() {
          return this.purchaseDay;
     }

     public final void setPurchaseDay(Integer purchaseDay) {
          this.purchaseDay = purchaseDay;
     }

     public final Integer getPurchaseMonth() {
          return this.purchaseMonth;
     }

     public final void setPurchaseMonth(Integer purchaseMonth) {
          this.purchaseMonth = purchaseMonth;
     }

     public final Integer getPurchaseYear() {
          return this.purchaseYear;
     }

     public final void setPurchaseYear(Integer purchaseYear) {
          this.purchaseYear = purchaseYear;
     }

     public final Integer getSeq() {
          return this.seq;
     }

     public final void setSeq(Integer seq) {
          this.seq = seq;
     }

     public final String getWriteName() {
          return this.writeName;
     }

     public final void setWriteName(String writeName) {
          this.writeName = writeName;
     }
}
