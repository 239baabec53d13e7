// Stand-in for the text-to-speech engine vendor's licence server client (vt.server.LicenseServer), which no
// registry serves. A licence server's stand-in always refuses: no licence is issued for any key or device, so
// vt.license.LicenseManager.saveCertificate ends in its "no certificate" error and the engine stays unlicensed.
package vt.server;

public final class LicenseServer {
    private LicenseServer() {
    }

    /** The licence text for the key and device; none is ever issued here. */
    public static String getLicense(String cdkey, String macAddress) {
        return null;
    }
}
