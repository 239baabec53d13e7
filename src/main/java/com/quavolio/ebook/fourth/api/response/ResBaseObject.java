package com.quavolio.ebook.fourth.api.response;

/** Answer of the service routes: 100 (or the route's own success code) means success. */
public class ResBaseObject {
    public int resultCode;
    public String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
