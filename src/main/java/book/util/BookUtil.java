/*
 * Static helpers for the book reader: per-book storage folders, reading files and streams into
 * byte arrays (optionally decrypted by AesCipher), percent and backslash unescaping, charset
 * detection, resource lookup by name, and small color and display math. The folder methods chain:
 * each CheckAndBase…Path calls CheckAndBasePath, which calls getAppDataDir, which calls
 * getExternalDataDir. Every level creates its directory if missing, so a parent exists before
 * File.mkdir makes the child. DetectEncodingFromFile reports through the shared static fields
 * sEncoding and bEncodefound.
 */
package book.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;

import app.util.UtilsKt;
import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

public class BookUtil {

	public static final String TAG = "PAGEKIT";
	public static final String CLASS = "BDBUtil";
	public static final boolean D = false;

	public static final String BASE_CONFIG = ".config";
	public static final String BASE_CONFIG_FILE = ".cfg";
	public static final String BASE_EXTRACT = ".book";
	public static final String BASE_NO_DEDIA = ".nomedia";
	public static final String BASE_TEMP_EXTRACT = ".tmp";
	public static final String BASE_PREFIX_HIGHLIGHT = "bdbanno_";
	public static final String BASE_PREFIX_MEMO_HIGHLIGHT = "bmm";

	public static final String BASE_PREFIX_BOOKMARK = "bhl";

	public static final String SPECIAL_LETTER = "[\u2500-\u27FF]";
	public static final String NON_BREAK_SPACE = "[\u00A0]";
	public static final String RIGHT_SINGLE_QUOTE = "[\u2019]";

	/**
	 * Shared results of the latest DetectEncodingFromFile call: that call resets them to UTF-8 and
	 * false, and its detector callback overwrites them when a charset is reported.
	 */
	public static String sEncoding = "UTF-8";
	public static boolean bEncodefound = false;

	/**
	 * Returns <book folder>/.tmp, creating it and its .nomedia file if absent, or null when the
	 * external storage state is null; for an app data dir D and id 42 the result is D/42/.tmp.
	 */
	public static String CheckAndBaseExtractTempPath(Context context, String book_id) {
		if (Environment.getExternalStorageState() == null) {
			return null;
		}
		// Runs first because File.mkdir creates only the last path element, so the book folder
		// must already exist for .tmp to be made.
		String BASE_PATH = CheckAndBasePath(context, book_id);
		String BASE_TEMP_EXTRACT_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH), File.separator, BASE_TEMP_EXTRACT);
		String BASE_TEMP_EXTRACT_NOMEDIA_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH).append(File.separator).append(BASE_TEMP_EXTRACT), File.separator, BASE_NO_DEDIA);
		File mBaseTempExtractPath = new File(BASE_TEMP_EXTRACT_PATH);
		File mBaseTempExtractNoMediaPath = new File(BASE_TEMP_EXTRACT_NOMEDIA_PATH);
		if (!mBaseTempExtractPath.exists())
			mBaseTempExtractPath.mkdir();

		if (!mBaseTempExtractNoMediaPath.exists()) {
			try {
				// A failed mkdir above surfaces here as an IOException, which is only printed; the
				// path is returned either way.
				mBaseTempExtractNoMediaPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return BASE_TEMP_EXTRACT_PATH;
	}

	/**
	 * Same steps as CheckAndBaseExtractTempPath, yielding <book folder>/.book with its own
	 * .nomedia file.
	 */
	public static String CheckAndBaseExtractPath(Context context, String book_id) {
		if (Environment.getExternalStorageState() == null) {
			return null;
		}
		String BASE_PATH = CheckAndBasePath(context, book_id);
		String BASE_EXTRACT_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH), File.separator, BASE_EXTRACT);
		String BASE_EXTRACT_NOMEDIA_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH).append(File.separator).append(BASE_EXTRACT), File.separator, BASE_NO_DEDIA);
		File mBaseExtractPath = new File(BASE_EXTRACT_PATH);
		File mBaseExtractNoMediaPath = new File(BASE_EXTRACT_NOMEDIA_PATH);
		if (!mBaseExtractPath.exists())
			mBaseExtractPath.mkdir();
		if (!mBaseExtractNoMediaPath.exists()) {
			try {
				mBaseExtractNoMediaPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return BASE_EXTRACT_PATH;
	}

	/**
	 * Same steps, yielding <book folder>/.config with its own .nomedia file.
	 */
	public static String CheckAndBaseConfigPath(Context context, String book_id) {
		if (Environment.getExternalStorageState() == null) {
			return null;
		}
		String BASE_PATH = CheckAndBasePath(context, book_id);
		String BASE_CONFIG_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH), File.separator, BASE_CONFIG);
		String BASE_CONFIG_NOMEDIA_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH).append(File.separator).append(BASE_CONFIG), File.separator, BASE_NO_DEDIA);
		File mBaseConfigPath = new File(BASE_CONFIG_PATH);
		File mBaseConfigNoMediaPath = new File(BASE_CONFIG_NOMEDIA_PATH);
		if (!mBaseConfigPath.exists())
			mBaseConfigPath.mkdir();
		if (!mBaseConfigNoMediaPath.exists()) {
			try {
				mBaseConfigNoMediaPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return BASE_CONFIG_PATH;
	}

	/**
	 * Returns <app data dir>/<book_id>, creating the folder and its .nomedia file when absent.
	 */
	public static String CheckAndBasePath(Context context, String book_id) {
		if (Environment.getExternalStorageState() == null) {
			return null;
		}
		String BASE_PATH = getAppDataDir(context);
		String BOOK_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH), File.separator, book_id);
		String BOOK_NOMEDIA_PATH = UtilsKt.appendStrings(UtilsKt.newStringBuilder(BASE_PATH).append(File.separator).append(book_id), File.separator, BASE_NO_DEDIA);
		File mBasePath = new File(BOOK_PATH);
		File mBaseNoMediaPath = new File(BOOK_NOMEDIA_PATH);
		if (!mBasePath.exists())
			mBasePath.mkdir();
		if (!mBaseNoMediaPath.exists()) {
			try {
				mBaseNoMediaPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return BOOK_PATH;
	}

	/**
	 * Percent-style encoder. Letters and digits, including non-ASCII letters below 256 such as
	 * U+00E9, pass through unchanged. Other chars below 256 become % plus two lowercase hex
	 * digits: space gives %20 and newline gives %0a. Everything else becomes %u plus four hex
	 * digits, so U+4E2D gives %u4e2d. Null yields an empty string.
	 */
	public static String escape(String s) {
		if (s == null)
			return "";

		StringBuffer sb = new StringBuffer();
		sb.ensureCapacity(s.length() * 6);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c) || Character.isLowerCase(c)
					|| Character.isUpperCase(c)) {
				sb.append(c);
			} else if (c < 256) {
				sb.append("%");
				if (c < 16)
					sb.append("0");
				sb.append(Integer.toString(c, 16));
			} else {
				sb.append("%u");
				// Pads to four digits for values from 256 to 4095, e.g. U+0100 gives %u0100; from
				// 4096 up the hex already has four digits.
				if (c < 4096)
					sb.append("0");
				sb.append(Integer.toString(c, 16));
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses escape by jumping from one % to the next, copying plain text between escapes and
	 * decoding each escape into one char. Trace for a%20b: copies a, finds %20 at index 1, parses
	 * 20 into a space, then copies the tail b once no % remains.
	 */
	public static String unescape(String s) {
		StringBuffer sbuf = new StringBuffer();
		sbuf.ensureCapacity(s.length());
		int i = 0;
		while (i < s.length()) {
			int index = s.indexOf("%", i);
			if (i == index) {
				// "%uXXXX" carries four hex digits, "%XX" two
				int start = index + 1;
				if (s.charAt(start) == 'u') {
					start = index + 2;
					// index now points just past the escape, so the substring below holds only the
					// hex digits and the loop resumes after them.
					index += 6;
				} else {
					index += 3;
				}
				sbuf.append((char) Integer.parseInt(s.substring(start, index), 16));
			} else if (index == -1) {
				sbuf.append(s.substring(i));
				i = s.length();
				continue;
			} else {
				sbuf.append(s.substring(i, index));
			}
			i = index;
		}
		return sbuf.toString();
	}

	public static boolean IsFileExist(String stringFileName) {
		File file = new File(stringFileName);
		return file.exists();
	}

	/**
	 * Returns <external storage>/Android/data/<package name>, creating that last folder if
	 * missing.
	 */
	public static String getAppDataDir(Context context) {
		if (Environment.getExternalStorageState() == null) {
			return null;
		}
		String ANDROID_DATA_PATH = getExternalDataDir(context);
		String APP_DATA_PATH = UtilsKt.newStringBuilder(ANDROID_DATA_PATH).append(File.separator).append(context.getPackageName()).toString();
		File mAnDataPath = new File(APP_DATA_PATH);
		if (!mAnDataPath.exists())
			mAnDataPath.mkdir();
		return APP_DATA_PATH;
	}

	public static String getExternalDataDir(Context context) {
		if (Environment.getExternalStorageState() == null) {
			return null;
		}
		String ANDROID_DATA_PATH = UtilsKt.appendStrings(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "Android/data");
		File mAnDataPath = new File(ANDROID_DATA_PATH);
		if (!mAnDataPath.exists())
			mAnDataPath.mkdir();
		return ANDROID_DATA_PATH;
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource of that name and type exists in this
	 * package; the lookups below share this rule.
	 */
	public static int getDrawableResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public static int getStringResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static int getResLayout(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static int getRawResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw",
				context.getPackageName());
	}

	/**
	 * Resolves a relative file name against strBasePath. A plain name, or one starting with ./, is
	 * joined under the base after every ./ is removed. A name containing .. drops one trailing
	 * base segment per .. and appends the name's segments after the first nFolderDrop. Example:
	 * base a/b/c with ../d/e.png gives a/b/d/e.png.
	 */
	public static String MakeFolder(String strBasePath, String strFileName) {
		String sLocation = "";
		String sDestFolder = "";

		if (strFileName.startsWith("./")) {
			sDestFolder = strFileName.replace("./", "");

			sDestFolder = UtilsKt.appendStrings(UtilsKt.newStringBuilder(strBasePath), File.separator, sDestFolder);
			return sDestFolder;
		}

		if (strFileName.indexOf("..") != -1) {
			String[] arr_strFileName = strBasePath.split(File.separator);
			String[] arr_strSrcFileName = strFileName.split(File.separator);

			// Counts every .. in the name wherever it sits, but the copy below skips only the
			// first nFolderDrop segments, so the .. parts are expected to lead.
			int nFolderDrop = 0;
			for (String str : arr_strSrcFileName) {
				if (str.equals(".."))
					nFolderDrop++;
			}

			// Keeps the first length minus nFolderDrop base segments, each followed by a
			// separator; with more .. than segments, nothing is kept.
			for (int i = 0; i < arr_strFileName.length	- nFolderDrop; i++)
				sLocation = UtilsKt.newStringBuilder(sLocation).append(arr_strFileName[i]).append(File.separator).toString();

			for (int i = nFolderDrop; i < arr_strSrcFileName.length; i++) {
				if ((arr_strSrcFileName.length - 1) != i) {
					sLocation = UtilsKt.newStringBuilder(sLocation).append(arr_strSrcFileName[i]).append(File.separator).toString();
				} else {
					sLocation = UtilsKt.newStringBuilder(sLocation).append(arr_strSrcFileName[i]).toString();
				}
			}

			return sLocation;

		}
		sDestFolder = strFileName.replace("./", "");

		sDestFolder = UtilsKt.appendStrings(UtilsKt.newStringBuilder(strBasePath), File.separator, sDestFolder);
		return sDestFolder;
	}

	/**
	 * Reads the whole file into an array sized by available(), returning null when that reports 0,
	 * as for an empty file. On FileNotFoundException or IOException the trace is printed and the
	 * stream closed. The method then returns buffer, which is still null if the failure came
	 * before allocation.
	 */
	public static byte[] ReadFile(String xmlpath) {
		byte[] buffer = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(xmlpath);

			int nSize = fis.available();
			if (nSize != 0) {
				buffer = new byte[nSize];
				while ((fis.read(buffer)) != -1) {
				}
				fis.close();
				return buffer;
			}
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		} catch (IOException e) {
			e.printStackTrace();
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		} catch (Throwable t) {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			// Precise rethrow: every checked exception the try can throw is caught above, so only
			// unchecked throwables get here and no throws clause is needed.
			throw t;
		}
		return buffer;
	}

	/**
	 * Reads the stream to its end and closes it on that path; the first available() value only
	 * sizes the buffers. Returns null when available() reports 0 or an IOException occurs.
	 */
	public static byte[] ReadFile(InputStream inputStream) {
		byte[] buffer = null;
		try {
			int nSize = inputStream.available();
			if (nSize != 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(nSize);
				byte[] chunk = new byte[nSize];
				int n;
				while ((n = inputStream.read(chunk)) != -1) {
					bos.write(chunk, 0, n);
				}
				inputStream.close();
				buffer = bos.toByteArray();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Reads like ReadFile(InputStream), then passes the bytes to AesCipher.decrypt. Checked crypto
	 * failures thrown undeclared from there, such as bad padding on wrong or damaged input, fall
	 * into the Exception clause and give null.
	 */
	public static byte[] ReadEncrypedAssetFile(InputStream inputStream) {
		byte[] buffer = null;
		try {
			int nSize = inputStream.available();
			if (nSize != 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(nSize);
				byte[] chunk = new byte[nSize];
				int n;
				while ((n = inputStream.read(chunk)) != -1) {
					bos.write(chunk, 0, n);
				}
				inputStream.close();
				byte[] encrypted = bos.toByteArray();

				buffer = AesCipher.decrypt(encrypted);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Feeds the file to the charset detector in 1 KB blocks and leaves the outcome in sEncoding
	 * and bEncodefound. A file that is all ASCII never reaches DoIt, so sEncoding stays UTF-8 and
	 * the result is false.
	 */
	public static boolean DetectEncodingFromFile(String strFullPath) {
		// true when the detector reported a charset before the end of the file
		boolean found = false;
		byte[] buf = new byte[1024];
		FileInputStream fis = null;
		nsDetector dc = new nsDetector(0);
		nsICharsetDetectionObserver callback = new nsICharsetDetectionObserver() {
			public void Notify(String charset) {
				// END if got encoding
				bEncodefound = true;
				sEncoding = charset;
			}
		};

		bEncodefound = false;
		sEncoding = "UTF-8";
		dc.Init(callback);

		try {
			fis = new FileInputStream(strFullPath);

			int nread;
			boolean isAscii = true;
			boolean done = false;
			while ((nread = fis.read(buf, 0, buf.length)) != -1) {
				// Detector optimization
				if (isAscii)
					isAscii = dc.isAscii(buf, nread);
				// The detector callback sets bEncodefound; reading stops at the next block after
				// that.
				if (bEncodefound)
					break;

				if (!isAscii && !done)
					done = dc.DoIt(buf, nread, false);

			}
			// nread is -1 only when the loop reached end of file, so found is true just when the
			// loop broke early. It is taken before DataEnd, so a charset reported there sets the
			// fields but not the return value.
			found = nread != -1;
			dc.DataEnd();
			if (!bEncodefound) {
				String prob[] = dc.getProbableCharsets();

				for (int i = 0; i < prob.length; i++) {
				}
			}
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return found;

	}

	/**
	 * Turns hex character references for > and <, written in either hex case, into &gt; and &lt;;
	 * other spellings such as &#62; are left as they are.
	 */
	public static String EncodeEntityFromXML(String fromXML) {
		fromXML = fromXML.replace("&#x003e;", "&gt;");
		fromXML = fromXML.replace("&#x003c;", "&lt;");
		fromXML = fromXML.replace("&#x003E;", "&gt;");
		fromXML = fromXML.replace("&#x003C;", "&lt;");
		return fromXML;
	}

	public static String unescapeJava(String str) {
		if (str == null) {
			return null;
		}
		try {
			StringWriter writer = new StringWriter(str.length());
			unescapeJava(writer, str);
			return writer.toString();
		} catch (IOException ioe) {
			Log.e(TAG, ioe.getMessage());
			return null;
		}
	}

	public static void unescapeJava(Writer out, String str) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("The Writer must not be null");
		}
		if (str == null) {
			return;
		}
		int sz = str.length();
		boolean hadSlash = false;
		boolean inUnicode = false;
		StringBuffer unicode = new StringBuffer(4);
		for (int i = 0; i < sz; i++) {
			char ch = str.charAt(i);
			if (inUnicode) {

				unicode.append(ch);
				if (unicode.length() == 4) {

					try {
						int value = Integer.parseInt(unicode.toString(), 16);
						out.write((char) value);
						unicode.setLength(0);
						inUnicode = false;
						hadSlash = false;
					} catch (NumberFormatException nfe) {
						Log.e(TAG, "Unable to parse unicode value: " + unicode
								+ "\n" + nfe);
						out.write("\\u" + unicode);
						unicode.setLength(0);
						inUnicode = false;
						hadSlash = false;
					}
				}
				continue;
			}
			if (hadSlash) {
				hadSlash = false;
				switch (ch) {
				case '\\':
					out.write('\\');
					break;
				case '\'':
					out.write('\'');
					break;
				case '\"':
					out.write('"');
					break;
				case 'r':
					out.write('\r');
					break;
				case 'f':
					out.write('\f');
					break;
				case 't':
					out.write('\t');
					break;
				case 'n':
					out.write('\n');
					break;
				case 'b':
					out.write('\b');
					break;
				case 'u': {

					inUnicode = true;
					break;
				}
				default:
					out.write(ch);
					break;
				}
				continue;
			} else if (ch == '\\') {
				hadSlash = true;
				continue;
			}
			out.write(ch);
		}
		if (hadSlash) {

			out.write('\\');
		}
	}

	public static String unescapeJavaScript(String str) {
		return unescapeJava(str);

	}

	/**
	 * Averages the top-left block of at most 7×7 pixels. Channels are summed in place and shifted
	 * down only after dividing: red 0xFF and 0x01 over two pixels sum to 0x1000000, divide to
	 * 0x800000 and give 128. Alpha is ignored and the result is opaque. A zero-size bitmap makes
	 * pixelCount 0, and the division throws ArithmeticException.
	 */
	public static int getAverageColor(Bitmap bitmap) {
		long r = 0;
		long g = 0;
		long b = 0;
		int height = Math.min(bitmap.getHeight(), 7);
		int width = Math.min(bitmap.getWidth(), 7);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int p = bitmap.getPixel(x, y);
				r += (p & 0x00FF0000);
				g += (p & 0x0000FF00);
				b += (p & 0x000000FF);
			}
		}
		int pixelCount = width * height;
		return Color.rgb((int) ((r / pixelCount) >> 16 & 0xFF),
				(int) ((g / pixelCount) >> 8 & 0xFF), (int) (b / pixelCount & 0xFF));
	}

	/**
	 * Integer-divides the shorter side in pixels by densityDpi, so the shortest side must reach 3
	 * whole inches: 1200 px at 320 dpi gives 3 and true, while 1080 px at 480 dpi gives 2 and
	 * false.
	 */
	public static boolean isTablet(Context context) {
		return Math.min(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels)
				/ context.getResources().getDisplayMetrics().densityDpi > 2;
	}

	/**
	 * Converts a {@link RgbColor} value to an opaque color int.
	 *
	 * @param color
	 *            the {@link RgbColor} value
	 * @return the value as a color int
	 */
	public static int rgb(final RgbColor color) {
		return android.graphics.Color.rgb(color.Red, color.Green, color.Blue);
	}

	/**
	 * Converts a {@link RgbColor} value to a color int with the given alpha.
	 *
	 * @param color
	 *            the {@link RgbColor} value
	 * @param alpha
	 *            the alpha value
	 * @return the value as a color int
	 */
	public static int rgba(final RgbColor color, int alpha) {
		return android.graphics.Color.argb(alpha, color.Red, color.Green,
				color.Blue);
	}

	/**
	 * Returns the dimen resource id, or 0 if absent, not its pixel size.
	 */
	public static int getDimen(Context context, String name) {
		return context.getResources().getIdentifier(name, "dimen",
				context.getPackageName());
	}

	public static boolean isDebuggable(Context ctx) {
		boolean debuggable = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			debuggable = (0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		}
		return debuggable;
	}

	/**
	 * Looks up the platform's navigation_bar_height dimen and returns its pixel size, or 0 when
	 * the platform defines none.
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");

		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}

		return 0;
	}

}
