/*
 * Fetches PDF bytes over HTTP for a ByteServer consumer. open issues a GET, either whole or
 * ranged, and keeps the response entity. readFromOpened lazily takes the entity's content stream
 * and fills the caller's buffer, and close releases the stream. One HttpClient is reused for every
 * request, and only one entity and stream are held at a time, so open, reads and close must run in
 * that order before the next open. Failures are logged and shown as a toast posted to the main
 * looper, and the method returns 0 or the bytes read so far.
 */
package udk.android.reader.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import app.bytes.ByteServer;
import app.util3.Closer;
import app.util3.DebugLog;

/**
 * HTTP 요청으로 PDF 데이터를 읽어오는 ByteServer 구현.
 *
 */
public class ByteServingProcessorImpl implements ByteServer {
	
	public Context context = null;
	public HttpClient client;
	public HttpEntity entity;
	public InputStream is;
	
	public ByteServingProcessorImpl(Context context) {
		this.context = context;
		client = new DefaultHttpClient();
	}
	
	@Override
	public void close() {
		if (is != null) Closer.close(is);
		is = null;
		
		if (entity != null) entity = null;
		
	}

	/*
	 * Accept-Ranges 가 bytes 가 아니면 음수를 리턴한다.
	 */
	@Override
	public long open(String url) {
		try {

			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			entity = response.getEntity();
			long len = entity.getContentLength();
			Header accept = response.getFirstHeader("Accept-Ranges");
			if (accept != null && "bytes".equals(accept.getValue())) {
				return len;
			} else {
				return len * -1L;
			}
		} catch (final Exception e) {
			DebugLog.e(e);
			
			// Toasts must be shown from the main thread, so the message is posted to a Handler on
			// the main looper whatever thread called this method.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
	    		@Override
	    		public void run() {
	    			Toast.makeText(context, "## 네트워크 에러 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
	    		}
	    	});
		}

		// Reached only after an exception.
		return 0;
	}

	// Partial Content
	@Override
	public long open(String url, int offset, int length) {
		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Range", "bytes=" + offset + "-" + length);
			HttpResponse response = client.execute(httpGet);
			entity = response.getEntity();
			return entity.getContentLength();
		} catch (final Exception e) {
			DebugLog.e(e);			
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {
	    		@Override
	    		public void run() {
	    			Toast.makeText(context, "## 네트워크 에러 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
	    		}
	    	});
		}

		return 0;
	}

	@Override
	public int readFromOpened(ByteBuffer buf, int requestedLength) {
		// Reads into a temporary array of the requested size and copies that whole array into buf;
		// the return value is the count actually read.
		byte[] data = new byte[requestedLength];
		int len = readFromOpened(data);
		buf.put(data);
		return len;
	}
	
	@Override
	public int readFromOpened(byte[] buffer) {
		int combined = 0;
		try {
			// The stream is taken from the entity once, and the entity is then cleared so that a
			// later open can supply a new one.
			if (is == null) {
				if (entity!= null) {
					is = entity.getContent();
					entity = null;
				}
			}
			
			// Keeps reading until the buffer is full or the stream ends. For example, a 4096-byte
			// buffer with reads of 1500, 1500 and 1096 returns 4096 after the third read; if the
			// stream ends after 2000 bytes, it returns 2000.
			while (true) {
				int datalen = is.read(buffer, combined, buffer.length - combined);
				
				if (datalen < 0) {
					return combined;
				} else {
					combined += datalen;					
				}
				
				if (combined >= buffer.length) {
					return combined;
				}
			}
		} catch (final Exception e) {
			DebugLog.e(e);
			
			new Handler(Looper.getMainLooper()).post(new Runnable() {
	    		@Override
	    		public void run() {
	    			Toast.makeText(context, "## 네트워크 에러 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
	    		}
	    	});
		}
	 	
		// Reached after an exception, returning whatever was read before it.
		return combined;
	}
}// End of 'ByteServingProcessorImpl' class.
