/*
 * Carries a new review, with the goods number, star rating, comment text and blog settings, under
 * the route "InsertMyReview". Fields can be set one by one or all at once through setData.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqInsertMyReview extends ReqBaseObject {
    public int goodsNo;
    /**
     * Stored as a float, so half ratings such as 3.5 fit; nothing here checks the range.
     */
    public float star;
    public String comment;
    public String blogYn;
    public int blogCateCd;

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBlogYn() {
        return blogYn;
    }

    public void setBlogYn(String blogYn) {
        this.blogYn = blogYn;
    }

    public int getBlogCateCd() {
        return blogCateCd;
    }

    public void setBlogCateCd(int blogCateCd) {
        this.blogCateCd = blogCateCd;
    }

    /**
     * Sets all five fields in one call. Values are stored as given, so a null comment or blogYn
     * stays null.
     */
    public void setData(int goodsNo, float star, String comment, String blogYn, int blogCateCd) {
        this.goodsNo = goodsNo;
        this.star = star;
        this.comment = comment;
        this.blogYn = blogYn;
        this.blogCateCd = blogCateCd;
    }
}
