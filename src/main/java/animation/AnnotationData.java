/*
 * Holds the key names and fields for user properties attached to annotations, plus static helpers
 * that convert between text and typed values and between bitmaps and Base64 text.
 * convertToObjectWithType turns stored text into a value according to its type tag, and
 * convertToStringWithType turns String and Integer values back into text. The bitmap helpers
 * encode an image as JPEG in Base64 and decode such text back into a Bitmap.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import app.util3.CollectionUtil;

public class AnnotationData {
	public static final String KEY_ELEMENT_USER_PROPERTIES = "user-properties";

	public static final String KEY_ELEMENT_DATA_TYPE = "type";

	public static final String KEY_DATA_TYPE_STRING = "string";
	public static final String KEY_DATA_TYPE_INTEGER = "int";
	public static final String KEY_DATA_TYPE_IMAGE = "image";

	public static final String KEY_USER_DATA_URL = "EX_URL";
	public static final String KEY_USER_DATA_ICON = "EX_ICON";
	public static final String KEY_USER_DATA_ICON_WIDTH = "EX_ICON_WIDTH";
	public static final String KEY_USER_DATA_ICON_HEIGHT = "EX_ICON_HEIGHT";
	public static final String KEY_USER_DATA_IMAGE = "EX_IMAGE";

	public String exURL;
	public String exIcon;
	public int exIconWidth;
	public int exIconHeight;
	public Bitmap exImage;

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns null
	 * when the decoded bytes are not an image it can read.
	 */
	public static Bitmap convertBase64StringToBitmap(String imageString) {
		byte[] decodedString = Base64.decode(imageString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
	}

	public static String convertBitmapToBase64String(Bitmap bitmap) {
		if (bitmap == null) return null;

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// JPEG keeps no alpha channel, so transparent pixels come back opaque after a round trip
		// through convertBase64StringToBitmap.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream .toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	/**
	 * Only the "int" tag changes the value, through Integer.parseInt, which throws
	 * NumberFormatException on text such as "12a". The "string" and "image" tags, unknown tags,
	 * and an empty type or value all return the text unchanged.
	 */
	public static Object convertToObjectWithType(String type, String value) {
		if (!CollectionUtil.isEmpty(value) && !CollectionUtil.isEmpty(type)) {
			if (type.equals(KEY_DATA_TYPE_STRING)) {
				return value;
			} else if (type.equals(KEY_DATA_TYPE_INTEGER)) {
				return Integer.parseInt(value);
			} else if (type.equals(KEY_DATA_TYPE_IMAGE)) {
				return value;
			}
		}

		return value;
	}

	/**
	 * Only String and Integer are mapped; null and every other type yield null, for example a Long
	 * 5L.
	 */
	public static String convertToStringWithType(Object value) {
		if (value instanceof String) {
			return (String)value;
		} else if (value instanceof Integer) {
			return Integer.toString((Integer)value);
		}

		return null;
	}

	public static interface NoteIconProvider {
		public Bitmap getNoteIcon(String iconName, boolean selected);
	}
}
