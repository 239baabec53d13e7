/*
 * Static helpers for in-memory compression and archive extraction: gzip packing and unpacking of
 * strings, zlib inflation of byte arrays, and extraction of a zip file into a directory. Streams
 * are released through Closer. unzip writes each entry with IOUtil only after checking that the
 * entry's resolved path stays inside the target directory.
 */
package app.util3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import udk.android.util.IOUtil;

public class CompressUtil {

	/**
	 * 입력값을 Gzip하여 바이트 배열로 반환
	 */
	public static byte[] Pack(String value) {
		// The string is encoded with the platform default charset, so Unpack must decode under the
		// same default to restore the text.
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gos = null;
		try {
			baos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(baos);
			gos.write(value.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// ByteArrayOutputStream.close has no effect, so closing baos first still lets gos
			// write its gzip trailer into baos; toByteArray runs after this and so returns the
			// finished stream.
			Closer.close(new Object[]{baos, gos});
		}
		return baos.toByteArray();
	}

	/**
	 * Gzip된 바이트 배열을 풀어 String으로 반환
	 */
	public static String Unpack(byte[] value) {
		ByteArrayInputStream bais = null;
		GZIPInputStream gis = null;
		StringBuffer sb = new StringBuffer();
		try {
			bais = new ByteArrayInputStream(value);
			gis = new GZIPInputStream(bais);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = gis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// Text is appended only after the whole stream has been read, so any IOException
			// leaves sb empty and an empty string is returned.
			sb.append(new String(bos.toByteArray()));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Closer.close(new Object[]{bais, gis});
		}
		return sb.toString();
	}

	public static byte[] inflate( byte[] raw ) throws IOException
	{
	    // The compressed length is used as the read buffer size.
	    return inflate( raw, raw.length );
	}

	public static byte[] inflate( byte[] raw, int guess ) throws IOException
	{
		InflaterInputStream iis = null;
		ByteArrayOutputStream bos = null;

		try {
			// The default Inflater expects zlib-wrapped data, not gzip or raw deflate.
			iis = new InflaterInputStream( new ByteArrayInputStream(raw) );
			
			bos = new ByteArrayOutputStream();
		    // A zero guess would give a zero-length buffer, on which read returns 0 instead of -1,
		    // so the loop would never end; the floor of 1 prevents that.
		    byte[] frag = new byte[ Math.max( guess, 1 ) ];
		    int len;
		    while ( (len = iis.read( frag )) > -1 ) bos.write( frag, 0, len );
		    bos.flush();
		    return bos.toByteArray();
		} finally {
			Closer.close( new Object[]{ iis, bos } );
		}
		
	}

	public static void unzip(File f,File destinationDir) throws Exception {
		ZipFile zipFile = null;
		try {
			if(f.exists() && f.isFile()) {
				if (!destinationDir.exists()) {
					destinationDir.mkdirs();
				}

				zipFile = new ZipFile(f);

				String destinationPath = destinationDir.getAbsolutePath() +File.separator;
				String canonicalDestination = destinationDir.getCanonicalPath();

				// Process each entry
				Enumeration zipEntries = zipFile.entries();

				while (zipEntries.hasMoreElements()) {
					// grab a zip file entry
					ZipEntry entry = (ZipEntry) zipEntries.nextElement();
					// Both slash kinds become the platform separator; on Windows the replacement
					// is an escaped backslash because replaceAll treats a lone backslash as an
					// escape.
					String currentEntry = destinationPath
					+ entry.getName().replaceAll("[\\\\/]",File.separator.equals("\\") ? "\\\\" : File.separator);

					// 대상 폴더 밖을 가리키는 엔트리는 허용하지 않는다
					String canonicalEntry = new File(currentEntry).getCanonicalPath();
					// Canonical comparison rejects an entry such as ../x that resolves above the
					// destination, and this aborts the whole extraction.
					if (!canonicalEntry.equals(canonicalDestination)
							&& !canonicalEntry.startsWith(canonicalDestination + File.separator)) {
						throw new Exception("압축 항목이 대상 폴더를 벗어납니다");
					}

					if (entry.isDirectory()) {
						File destFile = new File(currentEntry);
						destFile.mkdirs();

					} else {
						//현재 파일의 디렉토리를 완벽하게 생성한다
						File currentFile = new File(currentEntry);
						File destinationParent = currentFile.getParentFile();
						
						if(!destinationParent.exists() || !destinationParent.isDirectory()) destinationParent.mkdirs();  
	        	          
						//엔트리 내용을 대상 파일에 기록한다
						IOUtil.writeStreamToFile(currentEntry, zipFile.getInputStream(entry));
					}
				}
			}else {
				throw new Exception("원본파일이 존재하지 않습니다");
			}
		}catch(Throwable e) {
			// Closes the archive on any failure before rethrowing; the success path closes it
			// after the loop.
			if(zipFile != null) zipFile.close();
			throw e;
		}
		zipFile.close();
	}

	public static void unzip(String zipFilePath, String destinationPath) throws Exception {
		unzip(new File(zipFilePath), new File(destinationPath));
	}
}
