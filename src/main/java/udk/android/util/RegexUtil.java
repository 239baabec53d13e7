package udk.android.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular-expression helpers; compiled patterns are kept for reuse.
 */
public class RegexUtil {

	private static final Map<String, Pattern> PATTERNS = new HashMap<String, Pattern>();

	private static Pattern pattern(String regex) {
		synchronized (PATTERNS) {
			Pattern p = PATTERNS.get(regex);
			if (p == null) {
				p = Pattern.compile(regex);
				PATTERNS.put(regex, p);
			}
			return p;
		}
	}

	public static Matcher getMatcher(String regex, CharSequence source) {
		return pattern(regex).matcher(source);
	}

	/** Gives a matcher from getMatcher back; it must not be used afterwards. */
	public static void recycleMatcher(Matcher matcher) {
		if (matcher != null) {
			matcher.reset("");
		}
	}

	/** The given group of the first match in source, or null when nothing matches. */
	public static String findFirst(String source, String regex, int group) {
		if (source == null) {
			return null;
		}
		Matcher m = getMatcher(regex, source);
		return m.find() ? m.group(group) : null;
	}

	/** Whether the whole of source matches. */
	public static boolean testEquals(String source, String regex) {
		return source != null && getMatcher(regex, source).matches();
	}

	/** Whether some part of source matches. */
	public static boolean testInclude(String source, String regex) {
		return source != null && getMatcher(regex, source).find();
	}
}
