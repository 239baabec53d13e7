// Stand-in for the text-to-speech engine vendor's licence error (vt.common.LicenseException), which no registry
// serves: a code and a message, as vt.license.LicenseManager reads them.
package vt.common;

public class LicenseException extends Exception {
    public final int errorCode;
    public final String errorMessage;

    public LicenseException(int errorCode, String errorMessage) {
        super("(" + errorCode + ") " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
