package com.quavolio.ebook.fourth.api.response;

/** DRM licence answer; license is set only when resultCode is 100. */
public class ResLicenseDRM extends ResBaseObject {
    public String license;
    /** The rental's period as the licence grants it (MarkDownloadedTransaction keeps it on the book). */
    public String rentStartDate;
    public String rentEndDate;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public String getRentEndDate() {
        return rentEndDate;
    }
}
