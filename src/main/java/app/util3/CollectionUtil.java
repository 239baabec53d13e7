/*
 * Java picks each overload by the argument's static type, so a value typed as Object, or an array
 * type without its own overload, gets only the null test; each isEmpty is the negation of the
 * matching isAssigned. The in methods compare with == for ints and with equals for objects, while
 * inSilently and includeHebrew answer false on null input instead of failing.
 */
package app.util3;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe tests of texts, arrays and collections: "assigned" means present and not empty.
 */
public class CollectionUtil {

	public static boolean isAssigned(Object o) {
		return o != null;
	}

	public static boolean isAssigned(CharSequence s) {
		return s != null && s.length() > 0;
	}

	public static boolean isAssigned(Collection<?> c) {
		return c != null && !c.isEmpty();
	}

	public static boolean isAssigned(Map<?, ?> m) {
		return m != null && !m.isEmpty();
	}

	public static boolean isAssigned(Object[] a) {
		return a != null && a.length > 0;
	}

	public static boolean isAssigned(int[] a) {
		return a != null && a.length > 0;
	}

	public static boolean isAssigned(long[] a) {
		return a != null && a.length > 0;
	}

	public static boolean isAssigned(float[] a) {
		return a != null && a.length > 0;
	}

	public static boolean isAssigned(double[] a) {
		return a != null && a.length > 0;
	}

	public static boolean isAssigned(byte[] a) {
		return a != null && a.length > 0;
	}

	public static boolean isAssigned(char[] a) {
		return a != null && a.length > 0;
	}

	public static boolean isEmpty(Object o) {
		return !isAssigned(o);
	}

	public static boolean isEmpty(CharSequence s) {
		return !isAssigned(s);
	}

	public static boolean isEmpty(Collection<?> c) {
		return !isAssigned(c);
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return !isAssigned(m);
	}

	public static boolean isEmpty(Object[] a) {
		return !isAssigned(a);
	}

	public static boolean isEmpty(int[] a) {
		return !isAssigned(a);
	}

	public static boolean isEmpty(float[] a) {
		return !isAssigned(a);
	}

	public static boolean isEmpty(byte[] a) {
		return !isAssigned(a);
	}

	/**
	 * A null array throws NullPointerException from the loop; an empty one gives false.
	 */
	public static boolean in(int value, int[] values) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean in(Object value, Object[] values) {
		for (Object v : values) {
			// A null element matches only a null value, so in(null, {"a", null}) is true; other
			// elements decide through their own equals.
			if (v == null ? value == null : v.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Like in, but false for a null value or array instead of failing. */
	public static boolean inSilently(String value, String[] values) {
		return inSilently(value, values, false);
	}

	public static boolean inSilently(String value, String[] values, boolean ignoreCase) {
		// A null value gives false even when the array holds null.
		if (value == null || values == null) {
			return false;
		}
		for (String v : values) {
			// equalsIgnoreCase returns false for a null element, so nulls in the array are
			// skipped.
			if (ignoreCase ? value.equalsIgnoreCase(v) : value.equals(v)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the text holds a Hebrew letter (so that it runs right to left). */
	public static boolean includeHebrew(String text) {
		if (text == null) {
			return false;
		}
		// Each UTF-16 char is tested on its own; an empty text gives false.
		for (int i = 0; i < text.length(); i++) {
			if (Character.UnicodeBlock.of(text.charAt(i)) == Character.UnicodeBlock.HEBREW) {
				return true;
			}
		}
		return false;
	}
}
