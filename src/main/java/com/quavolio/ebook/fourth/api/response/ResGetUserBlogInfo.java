/*
 * Holds a list of BlogCategory entries, each a code and a name as Strings. The list is null until
 * set, and the getter returns that same list.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetUserBlogInfo extends ResYes24BaseObject {
    public java.util.ArrayList<BlogCategory> blogCateList;

    public java.util.ArrayList<BlogCategory> getBlogCateList() {
        return blogCateList;
    }

    public void setBlogCateList(java.util.ArrayList<BlogCategory> blogCateList) {
        this.blogCateList = blogCateList;
    }

    /**
     * A plain code and name pair; nothing here checks that either is non-null.
     */
    public static class BlogCategory {
        public String blogCateCd;
        public String blogCateNm;

        public String getBlogCateCd() {
            return blogCateCd;
        }

        public void setBlogCateCd(String blogCateCd) {
            this.blogCateCd = blogCateCd;
        }

        public String getBlogCateNm() {
            return blogCateNm;
        }

        public void setBlogCateNm(String blogCateNm) {
            this.blogCateNm = blogCateNm;
        }
    }
}
