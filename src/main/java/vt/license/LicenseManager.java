/*
 * Obtains a device license once and keeps it on local storage. startCertificationCheck loads the
 * stored flags and, if no license is recorded, starts a RegisterThread. That thread calls
 * registerDevice, which reads the Wi-Fi MAC address into the static wifiMacAddress, and then
 * saveCertificate, which fetches the license text from LicenseServer for that address and writes
 * it to verification.txt under the given directory. getCertificate later reads that file back, and
 * every failure is reported as a LicenseException with a negative code.
 */
package vt.license;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import vt.server.LicenseServer;
import vt.common.LicenseException;
import vt.common.LicenseLogger;

public class LicenseManager {

    /**
     * Shared static logger that both setLog overloads forward to.
     */
    public static LicenseLogger Logger = new LicenseLogger();
    /**
     * Stays empty until registerDevice runs; saveCertificate sends whatever value is here, so
     * registerDevice must come first.
     */
    public static String wifiMacAddress = "";

    public static final String TAG                 = "CVoiceText";

    /**
     * Returns at once, because the download runs on a background thread, so the closing log line
     * means only that the check was dispatched. loadVwConfig must run first so that getLicensed
     * reflects the stored flag rather than the static default of false.
     */
    public static void startCertificationCheck(Handler _Handler, Context context, String cdkey, String db_path) {

        LicensePrefs.loadVwConfig(context);

        //Certificate가 존재하지 않을 경우, Register Device.
        if (!LicensePrefs.getLicensed()) {
            setLog(0, TAG, "startCertificationCheck() : License Downloading....");
            new RegisterThread(_Handler, context, cdkey, db_path).start();
        } else {
            setLog(0, TAG, "startCertificationCheck() : License already.");
        }
        setLog(0, TAG, "startCertificationCheck() : License Check complete.");
    }

    /**
     * Plain pass-through to getCertificate.
     */
    public static byte[] getCertLicense(String licensePatg) throws LicenseException{
        return getCertificate(licensePatg);
    }

    /**
     * Builds the file path by adding a separator if one is missing and then verification.txt, e.g.
     * "/data/db" becomes "/data/db/verification.txt". Codes: -156 for a null or empty path, -103
     * for a missing file, -104 for an empty file, -155 for anything else.
     */
    public static byte[] getCertificate(String licensePath) throws LicenseException {

        if ((licensePath == null) || (licensePath.length() == 0)) {
            throw new LicenseException(-156, "Parameter is NULL.");
        }

        try {
            if (!licensePath.endsWith(File.separator)) {
                licensePath = new StringBuilder(licensePath).append(File.separator).toString();
            }

            licensePath = new StringBuilder(licensePath).append("verification.txt").toString();
            setLog(0, TAG, "getCertificate() : License Path : ", licensePath);

            File fileLicense = new File(licensePath);

            FileInputStream fis = new FileInputStream(fileLicense);

            // The buffer is sized from available(), the byte count the stream reports as readable
            // without blocking.
            int size = fis.available();
            byte[] buffer = new byte[size];

            if (size == 0) {
                fis.close();
                throw new LicenseException(-104, "It has no Certificate's contents.");
            }

            fis.read(buffer);
            fis.close();

            return buffer;

        } catch(FileNotFoundException ex) {
            throw new LicenseException(-103, "It has no Certificate's file(" + ex.getMessage() + ")");
        } catch(LicenseException ex) {
            throw ex;
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new LicenseException(-155, "It occurres UNKNOWN EXCEPTION." + "(" + ex.getMessage() + ")");
        }
    }

    /**
     * Reads the Wi-Fi MAC address, keeps it in wifiMacAddress and persists it through
     * LicensePrefs; a SecurityException from the Wi-Fi calls becomes code -105.
     */
    public static void registerDevice(Context context) throws LicenseException {

        if (context == null) {
            throw new LicenseException(-156, "Parameter is NULL.");
        }

        String macAddress;
        try {
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            boolean wifiStatus = wifi.isWifiEnabled();
            setLog(0, TAG, "registerDevice() : WifiManager.isWifiEnabled : ", wifiStatus);

            // Wi-Fi is switched on only while the MAC address is read.
            if (!wifiStatus){
                wifi.setWifiEnabled(true);

                WifiInfo wifiInf = wifi.getConnectionInfo();
                macAddress = wifiInf.getMacAddress();

                // wifiStatus is always false in this branch, so this call switches Wi-Fi back off.
                wifi.setWifiEnabled(wifiStatus);
            } else {
                macAddress = wifi.getConnectionInfo().getMacAddress();
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
            throw new LicenseException(-105, "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE" + "(" + ex.getMessage() + ")");
        }

        wifiMacAddress = macAddress;
        LicensePrefs.setDeviceInfo(context, wifiMacAddress);

        return;
    }

    /**
     * Needs registerDevice to have run first, since the request uses the static wifiMacAddress.
     * The licensed flag is set only after the file is written, so any failure leaves it false and
     * the next startCertificationCheck tries again. Codes: -156 for bad arguments, -104 for an
     * empty license, -108 for I/O errors, -155 for anything else.
     */
    public static void saveCertificate(Context context, String cdkey, String db_path) throws LicenseException {

        if (context == null || cdkey == null || db_path == null || db_path.length() == 0) {
            throw new LicenseException(-156, "Parameter is NULL.");
        }

        try {
            String license = LicenseServer.getLicense(cdkey, wifiMacAddress);

            // Logs the license size in bytes, or 0 when the server returned null.
            setLog(0, TAG, "saveCertificate() : Voiceware License Download : ", (license == null ? 0 : license.getBytes().length));
            if (license == null || license.length() == 0) {
                throw new LicenseException(-104, "It has no Certificate's contents.");
            }

            if (!db_path.endsWith(File.separator)) {
                db_path = new StringBuilder(db_path).append(File.separator).toString();
            }

            String licensePath = new StringBuilder(db_path).append("verification.txt").toString();
            setLog(0, TAG, "saveCertificate() : License Path : ", licensePath);
            // The path is stored before the write, so it is recorded even if writing the file then
            // fails.
            LicensePrefs.setLicensePath(context, licensePath);

            File fileLicense = new File(licensePath);

            FileOutputStream fos = new FileOutputStream(fileLicense);
            fos.write(license.getBytes());
            fos.close();

            setLog(0, TAG, "saveCertificate() : License Download Success!!" );
            LicensePrefs.setLicensed(context, true);
        } catch (IOException ex) {
            // This also catches the FileNotFoundException that FileOutputStream throws when the
            // directory is missing or cannot be written.
            throw new LicenseException(-108, "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE." + "(" + ex.getMessage() + ")");
        } catch (LicenseException ex) {
            // Recreated with the same code and message, which keeps -104 out of the generic -155
            // branch.
            throw new LicenseException(ex.errorCode, ex.errorMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new LicenseException(-155, "It occurres UNKNOWN EXCEPTION." + "(" + ex.getMessage() + ")");
        }
    }

    /**
     * Carries the arguments of startCertificationCheck so that registration and download run off
     * the calling thread.
     */
    public static class RegisterThread extends Thread {
        public Context _context = null;
        public Handler _handler = null;

        public String _cdkey = null;
        public String _db_path = null;

        public RegisterThread(Handler handler, Context context, String cdkey, String db_path) {
            _context = context;
            _cdkey = cdkey;
            _db_path = db_path;
            _handler = handler;
        }

        // Handler messages: 102 = download started, 101 = error, 103 = finished.
        public void run()
        {
            _handler.sendMessage(_handler.obtainMessage(102));

            // Only LicenseException becomes a 101 message carrying its text; the finally block
            // sends 103 on both success and failure, so a receiver sees 102, then 101 if the
            // download failed, then 103.
            try {
                registerDevice(_context);
                saveCertificate(_context, _cdkey, _db_path);
            } catch (LicenseException e) {
                _handler.sendMessage(_handler.obtainMessage(101,e.errorMessage));
            } finally {
                _handler.sendMessage(_handler.obtainMessage(103));
            }
        }
    }


    public static void setLog(int level, String tag, String message) {
        Logger.setLog(level, tag, message);
    }
    /**
     * Varargs form for label-value pairs such as a path or a byte count; the values are passed on
     * to Logger as an Object array.
     */
    public static void setLog(int level, String tag, Object... message) {
        Logger.setLog(level, tag, message);
    }

}
