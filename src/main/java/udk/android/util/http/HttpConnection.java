/*
 * Fetches a remote document over HttpURLConnection, either as a size probe or as one byte range
 * held in memory, and then hands that range out through successive reads. Each public call sets
 * the static working flag, runs its private counterpart through
 * ThreadUtil.checkAndRunOnBackgroundThreadWithJoin, waits for it, and then clears the flag and
 * stamps lastWorked. If a ByteServerFactory was set before construction, every open, read and
 * close goes to the ByteServer it produced. Otherwise open(url, spos, epos) fills data and resets
 * dataOffset, and the read methods consume that buffer under dataBufferLock, so a range must be
 * opened before it is read.
 */
package udk.android.util.http;

import android.webkit.CookieManager;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.util.UtilsKt;
import app.util3.CollectionUtil;
import app.bytes.ByteServer;
import app.bytes.ByteServerFactory;
import app.util3.DebugLog;
import app.util3.Holder;

import udk.android.util.IOUtil;
import udk.android.util.ThreadUtil;

public class HttpConnection implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * A response header value of "1" marks a range body as AES-encrypted, and _open(url, spos,
     * epos) then decrypts it before buffering.
     */
    public static final String HEADERNAME_WEBVIEW_ENCRYPTED_STREAM = "X-WV-ES";

    public static Map<String, Map<String, String>> reqHeaderMap = new HashMap<String, Map<String, String>>();
    public static Map<String, Long> reqTimeMap = new HashMap<String, Long>();

    /**
     * When set, these are applied to every HTTPS connection that getConnectionForUrl builds; while
     * null, the connection keeps its own defaults.
     */
    public static HostnameVerifier hostnameVerifier;
    public static SSLSocketFactory sslSocketFactory;

    /**
     * When true, getConnectionForUrl copies the WebView CookieManager cookie for the URL into the
     * Cookie header. A failure there is only logged, and the request goes on without the cookie.
     */
    public static boolean USE_COOKIE = true;

    /**
     * Returns an unconnected connection, so callers can still add headers such as Range before
     * connect(). doPost switches to POST with a form-urlencoded UTF-8 body and enables output.
     * Caching is turned off so that every range is fetched fresh.
     */
    public static HttpURLConnection getConnectionForUrl(String url, boolean doPost) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection sslCon = (HttpsURLConnection) conn;
            if (hostnameVerifier != null) {
                sslCon.setHostnameVerifier(hostnameVerifier);
            }
            if (sslSocketFactory != null) {
                sslCon.setSSLSocketFactory(sslSocketFactory);
            }
        }
        if (USE_COOKIE)
            try {
                conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
            } catch (Throwable t) {
                DebugLog.e(t);
            }
        conn.setInstanceFollowRedirects(true);
        conn.setUseCaches(false);
        conn.setDefaultUseCaches(false);
        if (doPost) {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setDoOutput(true);
        }
        return conn;
    }

    /**
     * These are static and shared by all instances, so with overlapping calls they reflect
     * whichever call finished last.
     */
    public static boolean working; // currently working or not
    public static long lastWorked; // last time work was done

    /**
     * Fixed at construction. When it is non-null, all I/O goes through it and data is never
     * filled.
     */
    public ByteServer bsp;
    /**
     * Holds the last fetched range. dataOffset is the index of the next byte a read hands out, and
     * both are changed only while dataBufferLock is held.
     */
    public byte[] data;
    public Object dataBufferLock = new Object();
    public int dataOffset;

    public HttpConnection() {
        if (bspf != null)
            bsp = bspf.newByteServingProcessor();
    }

    public static long getLastWorked() {
        return lastWorked;
    }

    public static boolean isWorking() {
        return working;
    }

    public static int TIMEOUT = 180000;

    /**
     * Read only by the constructor, so setting it affects only instances created afterwards.
     */
    public static ByteServerFactory bspf;

    /**
     * Sets the ByteServer Provider Factory to be used by the HttpConnection class.
     */
    public static void setByteServingProcessorFactory(ByteServerFactory bspf) {
        HttpConnection.bspf = bspf;
    }

    public void close() {
        working = true;
        try {
            ThreadUtil.checkAndRunOnBackgroundThreadWithJoin(new Runnable() {
                @Override
                public void run() {
                    _close();
                }
            });
        } finally {
            working = false;
            lastWorked = System.currentTimeMillis();
        }
    }

    /**
     * Dropping the buffer makes later in-memory reads hit a NullPointerException, which they catch
     * and turn into 0.
     */
    private void _close() {
        try {
            if (bsp != null)
                bsp.close();
            else
                synchronized (dataBufferLock) {
                    data = null;
                }
        } catch (Throwable t) {
            DebugLog.e(t);
        }
    }

    /**
     * The Holder carries the value out of the runnable. It starts at 0, the same value _open
     * returns on failure.
     */
    public long open(String urlstr) {
        working = true;
        try {
            final Holder<Long> result = new Holder<Long>(0L);
            ThreadUtil.checkAndRunOnBackgroundThreadWithJoin(new Runnable() {
                @Override
                public void run() {
                    result.value = _open(urlstr);
                }
            });
            return result.value;
        } finally {
            working = false;
            lastWorked = System.currentTimeMillis();
        }
    }

    /**
     * The sign of the result tells the caller whether ranges are supported. With Content-Length
     * 5000 and "Accept-Ranges: bytes" it returns 5000; without that header it returns -5000. A
     * missing Content-Length makes parseLong throw, and like any other failure that yields 0.
     */
    private long _open(String urlstr) {
        try {
            if (bsp != null) {
                return bsp.open(urlstr);
            } else {
                HttpURLConnection conn = getConnectionForUrl(urlstr, false);
                try {
                conn.connect();

                String cd = conn.getHeaderField("Content-Disposition");
                long len = Long.parseLong(conn.getHeaderField("Content-Length"));
                String ar = conn.getHeaderField("Accept-Ranges");
                if (!"bytes".equals(ar))
                    len *= -1L;
                // server returned an error file instead of the document
                if (len > -1L && CollectionUtil.isAssigned(cd) && cd.indexOf("_err.pdf") > -1 && urlstr.indexOf("drmPdfDownload.ez") > -1) {
                    // -1 flags the error document even though the server advertised a normal
                    // length.
                    len = -1;
                }
                return len;
                } finally {
                    // Disconnecting in finally releases the connection whether header parsing
                    // succeeds or throws.
                    conn.disconnect();
                }
            }
        } catch (Throwable t) {
            DebugLog.e(t);
            return 0;
        }
    }

    public long open(final String urlstr, final int spos, final int epos) {
        working = true;
        try {
            final Holder<Long> result = new Holder<Long>(0L);
            ThreadUtil.checkAndRunOnBackgroundThreadWithJoin(new Runnable() {
                @Override
                public void run() {
                    result.value = _open(urlstr, spos, epos);
                }
            });
            return result.value;
        } finally {
            working = false;
            lastWorked = System.currentTimeMillis();
        }
    }

    /**
     * The Range header is inclusive at both ends, so spos=0 and epos=99 ask for 100 bytes. The
     * method returns the number of bytes buffered. On any failure it returns 0, and the previously
     * buffered data stays in place.
     */
    private long _open(String urlstr, int spos, int epos) {
        try {
            if (bsp != null) {
                return bsp.open(urlstr, spos, epos);
            } else {
                HttpURLConnection conn = getConnectionForUrl(urlstr, false);
                try {
                conn.setRequestProperty("Range", "bytes=" + spos + "-" + epos);
                conn.connect();
                byte[] rawData = null;
                if ("1".equals(conn.getHeaderField(HEADERNAME_WEBVIEW_ENCRYPTED_STREAM))) {
                    // The cipher works on whole 16-byte blocks, so the body is padded to a block
                    // boundary. For example, spos=0 and epos=99 give length 100 and targetLength
                    // (6+1)*16 = 112, and the decrypted 112 bytes are then cut back to 100. A
                    // length of 32 needs no trimming.
                    int length = epos - spos + 1;
                    int targetLength = length % 16 != 0 ? ((length / 16) + 1) * 16 : length;
                    String contentRange = conn.getHeaderField("Content-Range");
                    // The 32-byte key is the SHA-256 of the fixed prefix joined with the text
                    // after "/" in Content-Range. For "bytes 0-99/5000", that text is "5000". A
                    // missing Content-Range throws here, and the catch below returns 0.
                    byte[] key = MessageDigest.getInstance("SHA-256")
                            .digest(("wvek" + contentRange.substring(contentRange.indexOf("/") + 1)).getBytes());
                    rawData = decryptRange(IOUtil.readBytesFromInputStream(conn.getInputStream()), key);
                    if (length != targetLength) {
                        byte[] padding = new byte[length];
                        System.arraycopy(rawData, 0, padding, 0, length);
                        rawData = padding;
                    }
                } else {
                    rawData = IOUtil.readBytesFromInputStream(conn.getInputStream());
                }
                // Swapping the buffer and the offset together under the lock means a concurrent
                // read never sees the new buffer paired with the old offset.
                synchronized (dataBufferLock) {
                    data = rawData;
                    dataOffset = 0;
                }
                return rawData.length;
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Throwable t) {
            DebugLog.e(t);
            return 0;
        }
    }

    public int read(final ByteBuffer bb, final int len) {
        working = true;
        try {
            final Holder<Integer> result = new Holder<Integer>(0);
            ThreadUtil.checkAndRunOnBackgroundThreadWithJoin(new Runnable() {
                @Override
                public void run() {
                    result.value = _read(bb, len);
                }
            });
            return result.value;
        } finally {
            working = false;
            lastWorked = System.currentTimeMillis();
        }
    }

    /**
     * Copies min(len, remaining) bytes. For example, with 100 bytes buffered, offset 80 and len
     * 50, it copies 20, and the next call returns 0. If bb has too little room, put throws, the
     * offset is not advanced, and the result is 0.
     */
    private int _read(ByteBuffer bb, int len) {
        int ret = 0;
        try {
            if (bsp != null) {
                ret = bsp.readFromOpened(bb, len);
            } else {
                synchronized (dataBufferLock) {
                    ret = Math.min(len, data.length - dataOffset);
                    bb.put(data, dataOffset, ret);
                    dataOffset += ret;
                }
            }
        } catch (Throwable t) {
            DebugLog.e(t);
            ret = 0;
        }
        return ret;
    }

    public int read(final byte[] buf) {
        working = true;
        try {
            final Holder<Integer> result = new Holder<Integer>(0);
            ThreadUtil.checkAndRunOnBackgroundThreadWithJoin(new Runnable() {
                @Override
                public void run() {
                    result.value = _read(buf);
                }
            });
            return result.value;
        } finally {
            working = false;
            lastWorked = System.currentTimeMillis();
        }
    }

    /**
     * Same as the ByteBuffer read, but fills buf from index 0 and uses buf.length as the limit.
     */
    private int _read(byte[] buf) {
        int ret = 0;
        try {
            if (bsp != null) {
                ret = bsp.readFromOpened(buf);
            } else {
                synchronized (dataBufferLock) {
                    ret = Math.min(buf.length, data.length - dataOffset);
                    System.arraycopy(data, dataOffset, buf, 0, ret);
                    dataOffset += ret;
                }
            }
        } catch (Throwable t) {
            DebugLog.e(t);
            ret = 0;
        }
        return ret;
    }

    /**
     * ECB with NoPadding needs an input whose length is a multiple of 16, or doFinal throws
     * IllegalBlockSizeException. The output has the same length as the input, and the 32-byte
     * SHA-256 key selects AES-256.
     */
    public static byte[] decryptRange(byte[] encrypted, byte[] decryptionKeyBytes) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        SecretKeySpec key = new SecretKeySpec(decryptionKeyBytes, "AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

    /**
     * Copies each Set-Cookie header into the WebView CookieManager under the connection's URL.
     * Only the name=value of the first cookie parsed from each header is kept, so attributes such
     * as path or expiry are not passed on.
     */
    public void syncResponseCookie(URLConnection connection) {
        List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
        if (CollectionUtil.isAssigned(cookies)) {
            for (String cookie : cookies) {
                String hereCookie = UtilsKt.concatThree(HttpCookie.parse(cookie).get(0).getName(), "=", HttpCookie.parse(cookie).get(0).getValue());
                CookieManager.getInstance().setCookie(connection.getURL().toString(), hereCookie);
            }
        }
    }
}
