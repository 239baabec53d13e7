/*
 * Carries a list of blog articles on top of the fields of ResYes24BaseObject. Each BlogArt holds a
 * number, title, link, image address, registration time and body text, all kept as received.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResBlogArtList extends ResYes24BaseObject {
    /**
     * Null until set, since no initializer creates it, so check it before iterating.
     */
    public java.util.ArrayList<BlogArt> items;

    public java.util.ArrayList<BlogArt> getItems() {
        return items;
    }

    public void setItems(java.util.ArrayList<BlogArt> items) {
        this.items = items;
    }

    public static class BlogArt {
        public int artNo;
        public String title;
        public String linkUrl;
        public String imageUrl;
        /**
         * Registration time as a plain string, with no format check here.
         */
        public String regDts;
        public String content;

        public int getArtNo() {
            return artNo;
        }

        public void setArtNo(int artNo) {
            this.artNo = artNo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getRegDts() {
            return regDts;
        }

        public void setRegDts(String regDts) {
            this.regDts = regDts;
        }

        /**
         * content has a getter but no setter, so it is written only through the public field.
         */
        public String getContent() {
            return content;
        }
    }
}
