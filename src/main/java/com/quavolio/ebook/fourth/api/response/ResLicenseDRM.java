package com.quavolio.ebook.fourth.api.response;

/** DRM licence answer; license is set only when resultCode is 100. */
public class ResLicenseDRM extends ResBaseObject {
    public String license;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
