/*
 * Performs the probe, range-fetch and buffered-read cycle through Apache HttpClient. It keeps one
 * DefaultHttpClient per URL in a static map and adds per-URL request headers that callers register
 * beforehand; these headers expire after 30 minutes. Each public call sets working, runs its
 * private counterpart via ThreadUtil.checkAndRunOnBackgroundThreadWithJoin, and stamps lastWorked.
 * A ByteServer from a factory set before construction takes over all I/O. Otherwise a range fetch
 * stores its body in data, and later reads consume it under dataBufferLock.
 */
package udk.android.util.http;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import app.util3.CollectionUtil;
import app.bytes.ByteServer;
import app.bytes.ByteServerFactory;
import app.util3.DebugLog;
import app.util3.Holder;

import udk.android.util.IOUtil;
import udk.android.util.ThreadUtil;

/**
 * HttpConnection variant built on the Apache HttpClient.
 */
public class HttpConnectionLegacy implements Serializable {
	public static final long serialVersionUID = 1L;

	public final static String HEADERNAME_WEBVIEW_ENCRYPTED_STREAM = "X-WV-ES";

	public static Map<String, Map<String, String>> reqHeaderMap = new HashMap<String, Map<String, String>>();
	public static Map<String, Long> reqTimeMap = new HashMap<String, Long>();

	/**
	 * Registering again for the same URL replaces its headers and restarts its 30-minute lifetime.
	 * Both maps are updated under the reqHeaderMap lock, so they always hold the same keys.
	 */
	public static void registerRequestHeadersForUrl(String url, Map<String, String> headerMap) {
		synchronized (reqHeaderMap) {
			reqHeaderMap.put(url, headerMap);
			reqTimeMap.put(url, System.currentTimeMillis());
		}
	}

	/**
	 * Before the lookup, evicts expired entries oldest first, rescanning reqTimeMap each round.
	 * For example, entries registered 40 and 10 minutes ago: the first is removed, and the second
	 * stops the loop. Returns null for a URL that was never registered or has expired.
	 */
	public static Map<String, String> getRequestHeadersForUrl(String url) {
		synchronized (reqHeaderMap) {
			String oldestKey = null;
			long oldestTime;
			// drop entries registered more than 30 minutes ago, oldest first
			while (reqHeaderMap.size() > 0) {
				oldestTime = Long.MAX_VALUE;
				for (String key : reqTimeMap.keySet()) {
					long t = reqTimeMap.get(key);
					if (t < oldestTime) {
						oldestTime = t;
						oldestKey = key;
					}
				}
				// 60*30*1000 = 1,800,000 ms, which is 30 minutes.
				if (oldestTime >= System.currentTimeMillis() - (60 * 30) * 1000) {
					break;
				}
				reqHeaderMap.remove(oldestKey);
				reqTimeMap.remove(oldestKey);
			}
			return reqHeaderMap.get(url);
		}
	}

	public static boolean working; // currently working or not
	public static long lastWorked; // last time work was done

	public ByteServer bsp;
	public byte[] data;
	public Object dataBufferLock = new Object();
	public int dataOffset;

	public HttpConnectionLegacy() {
		if (bspf != null)
			bsp = bspf.newByteServingProcessor();
	}

	public static long getLastWorked() {
		return lastWorked;
	}

	public static boolean isWorking() {
		return working;
	}

	/**
	 * Used as both the connect timeout and the socket timeout (180000 ms = 3 minutes) of each new
	 * client. A change affects only clients created later.
	 */
	public static int TIMEOUT = 180000;
	/**
	 * Keyed by the full URL string, so URLs that differ only in their query get separate clients.
	 * An entry stays until releaseHttpClient removes it.
	 */
	public static Map<String, HttpClient> clients = new HashMap<String, HttpClient>();

	/**
	 * Creating the client inside the lock ensures concurrent callers for one URL share a single
	 * client.
	 */
	public static HttpClient lookupHttpClient(String url) {
		HttpClient client;
		synchronized (clients) {
			if ((client = clients.get(url)) == null) {
				BasicHttpParams params = new BasicHttpParams();

				HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, TIMEOUT);

				clients.put(url, client = new DefaultHttpClient(params));
			}
		}

		return client;
	}

	/**
	 * Only removes the map entry and reports whether one existed; a later lookup builds a fresh
	 * client.
	 */
	public static boolean releaseHttpClient(String url) {
		synchronized (clients) {
			return clients.remove(url) != null;
		}
	}

	public static ByteServerFactory bspf;

	/**
	 * Sets the ByteServer Provider Factory to be used by the HttpConnection class.
	 */
	public static void setByteServingProcessorFactory(ByteServerFactory bspf) {
		HttpConnectionLegacy.bspf = bspf;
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
	 * HttpEntity reports a negative content length when the length is unknown. The sign flip below
	 * can therefore turn an unknown length from a server without range support into a positive
	 * value.
	 */
	private long _open(String urlstr) {
		HttpGet psmGet = null;
		try {
			if (bsp != null) {
				return bsp.open(urlstr);
			} else {
				psmGet = new HttpGet(urlstr);
				Map<String, String> reqHeader = getRequestHeadersForUrl(urlstr);
				if (CollectionUtil.isAssigned(reqHeader)) {
					for (String key : reqHeader.keySet()) {
						psmGet.setHeader(key, reqHeader.get(key));
					}
				}

				HttpResponse response = lookupHttpClient(urlstr).execute(psmGet);
				HttpEntity entity = response.getEntity();

				long len = entity.getContentLength();
				Header accept = response.getFirstHeader("Accept-Ranges");
				// A missing Accept-Ranges header counts the same as no range support.
				if (accept == null || !"bytes".equals(accept.getValue()))
					len *= -1L;

				try {
					// Draining the body lets the client's connection be reused. A failure here is
					// only logged, and the length is still returned.
					entity.consumeContent();
				} catch (Throwable t) {
					DebugLog.e(t);
				}

				return len;
			}
		} catch (Throwable t) {
			DebugLog.e(t);
			return 0;
		} finally {
			// abort() runs on every path, including success, so the request never stays open after
			// the method returns.
			if (psmGet != null) {
				psmGet.abort();
			}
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
	 * The registered headers are applied after Range with setHeader, so a registered "Range" entry
	 * would replace the requested span.
	 */
	private long _open(String urlstr, int spos, int epos) {
		HttpGet psmGet = null;
		try {
			if (bsp != null) {
				return bsp.open(urlstr, spos, epos);
			} else {
				psmGet = new HttpGet(urlstr);
				psmGet.setHeader("Range", "bytes=" + spos + "-" + epos);
				Map<String, String> reqHeader = getRequestHeadersForUrl(urlstr);
				if (CollectionUtil.isAssigned(reqHeader)) {
					for (String key : reqHeader.keySet()) {
						psmGet.setHeader(key, reqHeader.get(key));
					}
				}

				HttpResponse response = lookupHttpClient(urlstr).execute(psmGet);
				HttpEntity entity = response.getEntity();

				byte[] rawData = null;
				Header es = response.getFirstHeader(HEADERNAME_WEBVIEW_ENCRYPTED_STREAM); // Whether drming stream or not
				if (es != null && "1".equals(es.getValue())) { 
					int length = epos - spos + 1;
					int targetLength = length % 16 != 0 ? ((length / 16) + 1) * 16 : length;
					Header contentRange = response.getFirstHeader("Content-Range");
					// The key is derived exactly as in HttpConnection. A missing Content-Range
					// header makes getValue throw, and the catch returns 0 while leaving the old
					// buffer in place.
					byte[] key = MessageDigest.getInstance("SHA-256").digest(("wvek" + contentRange.getValue().substring(contentRange.getValue().indexOf("/") + 1)).getBytes());
					rawData = decryptRange(IOUtil.readBytesFromInputStream(entity.getContent()), key);
					if (length != targetLength) {
						byte[] padding = new byte[length];
						System.arraycopy(rawData, 0, padding, 0, length);
						rawData = padding;
					}
				} else {
					rawData = IOUtil.readBytesFromInputStream(entity.getContent());
				}
				// The buffer and the offset are replaced together, so reads restart at the new
				// range's first byte.
				synchronized (dataBufferLock) {
					data = rawData;
					dataOffset = 0;
				}

				try {
					entity.consumeContent();
				} catch (Throwable t) {
					DebugLog.e(t);
				}

				return rawData.length;
			}
		} catch (Throwable t) {
			DebugLog.e(t);
			return 0;
		} finally {
			if (psmGet != null) {
				psmGet.abort();
			}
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
	 * If no range was ever opened, data is null; the resulting NullPointerException is caught and
	 * the read returns 0.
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
	 * Decrypts block by block with no padding, so the input length must be a multiple of 16 and
	 * the output keeps that length.
	 */
	public static byte[] decryptRange(byte[] encrypted, byte[] decryptionKeyBytes) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

		SecretKeySpec key = new SecretKeySpec(decryptionKeyBytes, "AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(encrypted);
	}
}
