/*
 * Carries a login id, a password and a device id. Both constructors fill deviceId from
 * DeviceInfo2.INSTANCE at construction time, and getMethodName yields "EbookAppLogin".
 */
package com.quavolio.ebook.fourth.api.request;

import app.util2.DeviceInfo2;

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
        this.deviceId = DeviceInfo2.INSTANCE.getDeviceId();
    }

    /**
     * Calls this() first so that deviceId is set, then copies each char array into a new String.
     * Later changes to the arrays don't reach loginId or loginPw, and a null array throws
     * NullPointerException.
     */
    public ReqEbookAppLogin(char[] id, char[] password) {
        this();
        this.loginId = new String(id);
        this.loginPw = new String(password);
    }
}
