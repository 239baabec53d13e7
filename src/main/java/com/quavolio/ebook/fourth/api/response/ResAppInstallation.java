package com.quavolio.ebook.fourth.api.response;

public class ResAppInstallation {
    public String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
