package com.quavolio.ebook.fourth.api.response;

/** DRM licence answer; license is set only when resultCode is 100. */
public class ResLicenseDRM extends ResBaseObject {
    public String license;
    /** The rental period the licence grants (MarkDownloadedTransaction stores it on the purchase). */
    public String rentStartDate;
    public String rentEndDate;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
