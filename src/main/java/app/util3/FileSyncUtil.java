package app.util3;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Flushes written files to the storage device, and guesses a file's MIME type.
 */
public class FileSyncUtil {

	/** Forces the file's written bytes out to the device; false if that failed. */
	public static boolean sync(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.getFD().sync();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The MIME type for the file's extension, or application/octet-stream. */
	public static String guessMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return type != null ? type : "application/octet-stream";
	}
}
