/*
 * Static helpers for file and stream I/O and for opening URL connections. Most byte and string
 * readers and writers funnel through streamBytes, which copies with a 1 MiB buffer and flushes but
 * never closes; each wrapper closes the streams it creates, which also closes any caller stream it
 * wrapped. openURLConnection turns HTTP(S) requests that carry parameters into form-encoded POSTs
 * and applies the optional shared SSL settings, and the readStringFromURL overloads build on it.
 * The file-based string helpers use the platform default charset when given a null charset.
 */
package udk.android.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;

import app.util3.CollectionUtil;

/**
 * io 적업들을 위한  초경량 유틸리티.
 */

public class IOUtil {

	public static final String MIMETYPE_UNKNOWN = "application/octet-stream" ;
	/**
	 * When set, these two are applied to every HTTPS connection opened by openURLConnection; null
	 * leaves the connection's own default.
	 */
	public static SSLSocketFactory sslSocketFactory ;
	public static HostnameVerifier hostnameVerifier ;
	/**
	 * When true, any http or https URL with a query string has that query moved into a POST body.
	 */
	public static boolean usePostForce = true ;   // 웬만하면 get아닌경우(ex: 그냥 함수호출하는식으로)도 파라미터 정리해서 연결한다.
	
	/**
	 * Strict comparisons and integer division truncate: 1536 gives 1KB, 1048576 gives 1024KB, and
	 * 1024 gives 1024Bytes.
	 */
	public static String getFormatedSize(long size) {
		if(size > 1024*1024) {
			return (size/(1024*1024)) + "MB" ;
		} else if(size > 1024) {
			return (size/1024) + "KB" ;
		} else {
			return size + "Bytes" ;
		}
	}
	
	public static String getFormatedSize(File file) {
		return getFormatedSize(file.length()) ;
	}
	
	public static void main(String[] args) {
	}

	/**
	 * url 에서의 stream 또는 connection을 쓰기 위해 http 프로토콜일 경우 post를 자동으로 처리.
	 */
	public static URLConnection openURLConnection (URL target, String parameter ) throws IOException {
		// 기본적으로 http 이면 무조건 post. 
		boolean httpConn = target.getProtocol().toLowerCase().startsWith("http");
		// error 가 나도 사용자입장에서는 걸쭉하게 디폴드로 처리하게
		if(usePostForce && httpConn) {
			try {
				String urlParam = target.getQuery() ;
				if(CollectionUtil.isAssigned(urlParam)) {
					String urlBase = target.toString() ;
					urlBase = urlBase.substring(0, urlBase.indexOf("?")) ;
					if(CollectionUtil.isAssigned(urlBase)) {
						target = new URL(urlBase) ;
						try {   
							parameter = urlParam + (CollectionUtil.isEmpty(parameter) ? "" : ("&" + parameter)) ;
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception ee) {
			}
		}
		
		URLConnection urlCon = target.openConnection() ;
		if(urlCon instanceof HttpURLConnection) {
			((HttpURLConnection)urlCon).setInstanceFollowRedirects(true) ; // 이 함수가 followRedirect 동작함.
		}
		
		if(urlCon instanceof HttpsURLConnection) {
			HttpsURLConnection httpsUrlCon = (HttpsURLConnection) urlCon ;
			if(hostnameVerifier != null) {
				httpsUrlCon.setHostnameVerifier(hostnameVerifier);
			}
			if(sslSocketFactory != null) {
				httpsUrlCon.setSSLSocketFactory(sslSocketFactory) ;
			}
		}
		
		// 파라미터는 post를 사용해야하져 일단은.
		if(httpConn && CollectionUtil.isAssigned(parameter)) {
			//지정된 URL에 스트림을 쓰고 읽기 위해 연결을 사용할것을 지정
			urlCon.setDoInput(true);
			// Only HTTP(S) with a non-empty parameter gets here; for other protocols the parameter
			// is ignored. Getting the output stream connects, so request properties can no longer
			// be set by the caller afterwards.
			urlCon.setDoOutput(true);
			urlCon.setUseCaches(false);
			urlCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			
			//OutputStreamWriter 생성 (URLConnection 에서)
			OutputStreamWriter  osw = new OutputStreamWriter(urlCon.getOutputStream());				
			//값( 파라미터) 전송하기   						    
			osw.write(parameter);
			// The body is written in the platform default charset and is not URL-encoded here, so
			// parameter must already be form-encoded.
			osw.flush();
			osw.close();
		}
		// For POSTs the request has already been sent; the caller reads the response from the
		// returned connection.
		return urlCon ;
	}

	public static InputStream openInputStream(URL target, String parameter ) throws IOException {
		return openURLConnection(target, parameter).getInputStream() ;
	}
	

	
 	public static String readStringFromURL(String urlstr) throws IOException{
  		return readStringFromURL(urlstr, null) ;
  	}
 	
 	public static String readStringFromURL(String urlstr, String charset) throws IOException{
 		return readStringFromURL(new URL(urlstr), charset) ;
 	}
 	
 	/**
 	 * Passes a null parameter, yet under usePostForce a URL query still goes out as a POST body; a
 	 * null charset decodes with the platform default.
 	 */
 	public static String readStringFromURL(URL url, String charset) throws IOException {
 		return readStringFromInputStream(openInputStream(url, null), charset) ;
 	}
 	
 	
	/**
	 * Returns roughly the last maxLen bytes as lines: for a 1000-byte file and maxLen 100 reading
	 * starts at byte 900, often mid-line, and a maxLen above the length starts at 0.
	 * RandomAccessFile.readLine maps each byte to one char, so multibyte text is not decoded, and
	 * every line, the last included, gets a trailing newline.
	 */
	public static String readTailStringFromTextFile(String filePath, long maxLen)
			throws IOException {
		RandomAccessFile raf = new RandomAccessFile(filePath, "r");
		try {
			long s = raf.length() - maxLen;
			raf.seek(s < 0 ? 0 : s);
			StringBuffer content = new StringBuffer();
			while (raf.getFilePointer() < raf.length())
				content.append(raf.readLine() + "\n");
			return content.toString() ;
		} finally {
			raf.close() ;
		}
	}

	public static void writeStreamToFile(String filePath, InputStream is) {
		writeStreamToFile (new File(filePath), is);
	}

	@SneakyThrows
	public static void writeStreamToFile(File file, InputStream is) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(new FileOutputStream(file));
			streamBytes (bis, bos);
		} finally {
			if (bis != null) bis.close () ;
			if (bos != null) bos.close () ;
		}
	}

	public static void writeBytesToFile(String filePath, byte[] bytes,
			boolean append) throws IOException {
		writeBytesToFile (new File(filePath), bytes, append);
	}

	public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
		writeBytesToFile (file, bytes, false);
	}

	public static void writeBytesToFile(File file, byte[] bytes, boolean append) throws IOException {
		BufferedOutputStream os = null ;
		ByteArrayInputStream bytesInputStream = null ;
		try {
			bytesInputStream = new ByteArrayInputStream(bytes) ;
			os = new BufferedOutputStream(new FileOutputStream(file, append));
			streamBytes (bytesInputStream, os) ;
		} finally{
			if (os != null) os.close () ;
			if(bytesInputStream != null) bytesInputStream.close() ;
		}
	}

	public static void writeBytesToFile(String filePath, byte[] bytes)
			throws IOException {
			writeBytesToFile (new File(filePath), bytes);
	}
	
	public static byte[] readBytesFromFile(String filePath)	throws IOException {
		return readBytesFromFile(new File(filePath)) ;
	}
	
	/**
	 * Reads the whole file into memory, so its length must fit in a single byte array.
	 */
	public static byte[] readBytesFromFile(File file) throws IOException {
		BufferedInputStream bis = null;
		ByteArrayOutputStream bytesOutputStream = null;
		try {
			bytesOutputStream = new ByteArrayOutputStream() ;
			bis = new BufferedInputStream(new FileInputStream(file));
			streamBytes(bis, bytesOutputStream) ;
			return bytesOutputStream.toByteArray() ;
		}finally {
			if (bytesOutputStream != null) bytesOutputStream.close() ;
			if (bis != null) bis.close() ;
		}
	}

	/**
	 * Buffers everything in memory and closes ins before returning, because closing the wrapping
	 * BufferedInputStream closes it too.
	 */
	public static byte[] readBytesFromInputStream(InputStream ins) throws IOException {
		BufferedInputStream bis = null;
		ByteArrayOutputStream bytesOutputStream = null;
		try {
			bytesOutputStream = new ByteArrayOutputStream() ;
			bis = new BufferedInputStream(ins);
			streamBytes(ins, bytesOutputStream) ;
			return bytesOutputStream.toByteArray() ;
		}finally {
			if (bytesOutputStream != null) bytesOutputStream.close() ;
			if (bis != null) bis.close() ;
		}		
	}
	
	public static void writeStringToFile(String filePath, String data,
			String charset) throws IOException {
		writeStringToFile(new File(filePath), data, charset, false);
	}

	public static void writeStringToFile(String filePath, String data,
			String charset, boolean append) throws IOException {
		writeStringToFile(new File(filePath), data, charset, append);
	}

	public static void writeStringToFile(File file, String data, String charset)
			throws IOException {
		writeStringToFile(file, data, charset, false);
	}
	
	/**
	 * A null charset encodes with the platform default; append is passed through unchanged to
	 * writeBytesToFile.
	 */
	public static void writeStringToFile(File file, String data, String charset, boolean append)
			throws IOException {
		if(charset == null) {
			writeBytesToFile(file, data.getBytes(), append);
		} else {
			writeBytesToFile(file,
					data.getBytes(charset), append);
		}
	}
	
	/**
	 * charset must be non-null here, since String.getBytes(String) throws on null; closing the
	 * wrapper also closes os.
	 */
	public static void writeStringToOutputStream(String data, String charset, OutputStream os)
		throws IOException {
		BufferedOutputStream bos = null;
		ByteArrayInputStream bytesInputStream = null;
		try {
			bytesInputStream = new ByteArrayInputStream(data.getBytes(charset)) ;
			bos = new BufferedOutputStream(os);
			streamBytes(bytesInputStream, bos);
		} finally {
			if(bos != null) bos.close() ;
			if(bytesInputStream != null) bytesInputStream.close() ;
		}
	}
	
	
	public static String readStringFromFile(String filePath, String charset)
			throws IOException {
		return readStringFromFile(new File(filePath), charset) ;
	}

	/**
	 * A null charset decodes with the platform default; a non-null name must be a supported
	 * encoding or the String constructor throws.
	 */
	public static String readStringFromFile (File file, String charset) throws IOException {
		if(charset == null) {
			return new String (readBytesFromFile(file)) ;
		} else {
			return new String (readBytesFromFile(file), charset);
		}
	}
	
	public static String readStringFromInputStream(InputStream ins, String charset)
			throws IOException {
		if(charset == null) {
			return new String(readBytesFromInputStream(ins));
		} else {
			return new String(readBytesFromInputStream(ins), charset);
		}
	}
	
	/**
	 * Returns the lines without terminators as a raw List of String; encoding is required, and ins
	 * is closed when done.
	 */
	public static List readListFromInputStream(InputStream ins, String encoding ) throws IOException {
		List result = new ArrayList () ;
		BufferedReader reader = null ;
		String line = null ;
		try {
			reader = new BufferedReader(new InputStreamReader(ins, encoding)) ;
			while ((line = reader.readLine()) != null) {
				result.add (line) ;
			}
		}finally {
			if (reader != null) reader.close() ;
		}
		return result ;
	}
	
	
	/**
	 * FileReader decodes with the platform default charset; an empty file gives an empty list.
	 */
	public static List readListFromTextFile (File target) throws IOException  {
		List result = new ArrayList () ;
		BufferedReader reader = null ;
		String line = null ;
		try {
			reader = new BufferedReader(new FileReader(target)) ;
			while ((line = reader.readLine()) != null) {
				result.add (line) ;
			}
		}finally {
			if (reader != null) reader.close() ;
		}
		return result ;
	}
	

	public static List readListFromTextFile (String filePath) throws IOException  {
		return readListFromTextFile(new File(filePath)) ;
	}
	
	public static String [] readStringArrayFromTextFile(String filePath)
		throws IOException {
		return readStringArrayFromTextFile (new File(filePath)) ;
	}

	public static String [] readStringArrayFromTextFile (File file) throws IOException {
		List list = readListFromTextFile(file) ;
		return (String []) list.toArray(new String [] {}) ;
	}
	
	public static void writeListToTextFile(List data, String filePath) throws IOException {
		writeListToTextFile(data, new File (filePath)) ;
	}

    /**
     * Writes each element's toString followed by \n in the platform default charset, replacing any
     * existing file; a null element throws NullPointerException, though earlier lines still reach
     * the file when out is closed.
     */
    public static void writeListToTextFile(List data, File target) throws IOException {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(target));
			for (int i = 0; i < data.size(); i++) {
				out.write(data.get(i).toString() + "\n");
			}
			out.flush();                                                                                                          
		} finally {
			if (out != null)
				out.close();
		}
	}
	
    /**
     * Allocates a fresh 1 MiB buffer on each call and copies until read returns -1; it flushes bos
     * but closes neither stream, leaving that to the caller.
     */
    public static void streamBytes (InputStream is, OutputStream bos) throws IOException {
    	//버퍼 생성( 1M byte)
		byte[] buffer = new byte[1024* 1024 ];
		//INTPUTSTREAM으로 부터 읽는 바이트 수
		int read = -1 ;
		while ( ( read = is.read(buffer) ) != -1 ){
			bos.write(buffer, 0, read);
		}
		bos.flush();
    }
}
