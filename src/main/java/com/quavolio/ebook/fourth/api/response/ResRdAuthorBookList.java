/*
 * A response that adds a list of AuthorInfo entries to ResBaseObject's fields; the accessors read
 * the whole list and replace it as one.
 */
package com.quavolio.ebook.fourth.api.response;

import app.calendar.model.AuthorInfo;

public class ResRdAuthorBookList extends ResBaseObject {
    public java.util.ArrayList<AuthorInfo> authorInfoList;

    public java.util.ArrayList<AuthorInfo> getAuthorInfoList() {
        return authorInfoList;
    }

    public void setAuthorInfoList(java.util.ArrayList<AuthorInfo> authorInfoList) {
        this.authorInfoList = authorInfoList;
    }
}
