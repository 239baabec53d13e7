/*
 * Carries one text value, contentsText, beside the fields it inherits from ResBaseObject.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResGetContentsText extends ResBaseObject {
    public String contentsText;

    public String getContentsText() {
        return contentsText;
    }

    public void setContentsText(String contentsText) {
        this.contentsText = contentsText;
    }
}
