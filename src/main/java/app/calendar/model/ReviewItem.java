/*
 * Holds one review of a goods item: member and goods numbers, goods name and author, comment text,
 * display number and name, an image URL, a star value and a registration date-time string. The
 * constructor sets every field to "" or a shared boxed 0. No setter checks for null, so nulls
 * appear only when a caller stores them.
 */
package app.calendar.model;

public final class ReviewItem {

     public Integer memNo;
     public Integer goodsNo;
     public String goodsNm;
     public String goodsAuth;
     public String comment;
     public String dispNo;
     public String dispNm;
     public String imageUrl;
     /**
      * star is an Integer with no range check, so any value can be stored; the constructor's 0
      * remains until setStar is called.
      */
     public Integer star;
     /**
      * regDts is kept as an unparsed string; no date format is enforced.
      */
     public String regDts;

     public ReviewItem() {
          Integer zero = 0;
          this.memNo = zero;
          this.goodsNo = zero;
          this.goodsNm = "";
          this.goodsAuth = "";
          this.comment = "";
          this.dispNo = "";
          this.dispNm = "";
          this.imageUrl = "";
          this.star = zero;
          this.regDts = "";
     }

     /**
      * All getters and setters below are plain field access, so the public fields and the
      * accessors can be used interchangeably.
      */
     public final String getComment() {
          return this.comment;
     }

     public final String getDispNm() {
          return this.dispNm;
     }

     public final String getDispNo() {
          return this.dispNo;
     }

     public final String getGoodsAuth() {
          return this.goodsAuth;
     }

     public final String getGoodsNm() {
          return this.goodsNm;
     }

     public final Integer getGoodsNo() {
          return this.goodsNo;
     }

     public final String getImageUrl() {
          return this.imageUrl;
     }

     public final Integer getMemNo() {
          return this.memNo;
     }

     public final String getRegDts() {
          return this.regDts;
     }

     public final Integer getStar() {
          return this.star;
     }

     public final void setComment(String comment) {
          this.comment = comment;
     }

     public final void setDispNm(String dispNm) {
          this.dispNm = dispNm;
     }

     public final void setDispNo(String dispNo) {
          this.dispNo = dispNo;
     }

     public final void setGoodsAuth(String goodsAuth) {
          this.goodsAuth = goodsAuth;
     }

     public final void setGoodsNm(String goodsNm) {
          this.goodsNm = goodsNm;
     }

     public final void setGoodsNo(Integer goodsNo) {
          this.goodsNo = goodsNo;
     }

     public final void setImageUrl(String imageUrl) {
          this.imageUrl = imageUrl;
     }

     public final void setMemNo(Integer memNo) {
          this.memNo = memNo;
     }

     public final void setRegDts(String regDts) {
          this.regDts = regDts;
     }

     public final void setStar(Integer star) {
          this.star = star;
     }
}
