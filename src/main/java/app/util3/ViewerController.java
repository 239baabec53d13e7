package app.util3;

import java.util.Map;
import java.util.TreeMap;

/**
 * Text summaries of the viewer's settings, for logs and reports.
 */
public class ViewerController {

	/** One "key=value" line per setting, in key order. */
	public static String getSummaryStr(Map<?, ?> values) {
		StringBuilder sb = new StringBuilder();
		if (values == null) {
			return "";
		}
		for (Map.Entry<String, Object> e : sortedCopy(values).entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		}
		return sb.toString();
	}

	private static Map<String, Object> sortedCopy(Map<?, ?> values) {
		Map<String, Object> sorted = new TreeMap<String, Object>();
		for (Map.Entry<?, ?> e : values.entrySet()) {
			sorted.put(String.valueOf(e.getKey()), e.getValue());
		}
		return sorted;
	}
}
