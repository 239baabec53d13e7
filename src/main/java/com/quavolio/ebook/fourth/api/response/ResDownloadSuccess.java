/*
 * Adds a success flag to the inherited result code and message.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResDownloadSuccess extends ResBaseObject {
    /**
     * Primitive, so an absent flag reads as false.
     */
    public boolean isSuccess;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
