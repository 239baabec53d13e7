/*
 * Holds one banner entry: an int goods number plus display number, image URL and link URL strings.
 * The strings start as empty strings rather than null, and their setters reject null with an
 * exception.
 */
package app.calendar.model;

import kotlin.jvm.internal.Intrinsics;

public final class BannerItem {
     public int goodsNo;

     public String dispNo = "";

     public String imageUrl = "";

     public final String getDispNo() {
          return this.dispNo;
     }

     public final void setDispNo(String dispNo) {
          Intrinsics.checkParameterIsNotNull(dispNo, "<set-?>");
          this.dispNo = dispNo;
     }

     public final int getGoodsNo() {
          return this.goodsNo;
     }

     public final void setGoodsNo(int goodsNo) {
          this.goodsNo = goodsNo;
     }

     public final String getImageUrl() {
          return this.imageUrl;
     }

     public final void setImageUrl(String imageUrl) {
          Intrinsics.checkParameterIsNotNull(imageUrl, "<set-?>");
          this.imageUrl = imageUrl;
     }

     public final String getLinkUrl() {
          return this.linkUrl;
     }

     public final void setLinkUrl(String linkUrl) {
          Intrinsics.checkParameterIsNotNull(linkUrl, "<set-?>");
          this.linkUrl = linkUrl;
     }

     /**
      * linkUrl is declared after its accessors, which changes nothing; like the other strings it
      * starts empty.
      */
     public String linkUrl = "";
}
