package com.quavolio.ebook.fourth.api.response;

/** One end-of-book banner of the shop's banner list: its image and where it links. */
public class ResBanner {
    public String imagePath;
    public String linkUrl;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
