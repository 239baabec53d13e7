/*
 * Holds ebookCode as a String for "GetContentsText", whereas the download and licence requests
 * hold it as an int.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqGetContentsText extends ReqBaseObject {
    public String ebookCode;

    public String getEbookCode() {
        return ebookCode;
    }

    public void setEbookCode(String ebookCode) {
        this.ebookCode = ebookCode;
    }
}
