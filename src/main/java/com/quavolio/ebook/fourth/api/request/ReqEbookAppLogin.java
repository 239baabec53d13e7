package com.quavolio.ebook.fourth.api.request;

/** Sign-in with id and password, or (no-argument form) with the bearer token in the header. */
public class ReqEbookAppLogin extends ReqBaseObject {
    public String loginId;
    public String loginPw;
    public String deviceId;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginPw() {
        return loginPw;
    }

    public void setLoginPw(String loginPw) {
        this.loginPw = loginPw;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ReqEbookAppLogin() {
    }

    public ReqEbookAppLogin(char[] id, char[] password) {
        this();
        this.loginId = new String(id);
        this.loginPw = new String(password);
    }
}
