package app.util3;

import java.util.Map;
import java.util.TreeMap;

/**
 * Text summaries of the viewer's settings, for PropertyConfig.getConfigureInfo.
 */
public class ViewerController {

    /** One "key = value" line per setting, in key order. */
    public static String getSummaryStr(Map values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object entry : new TreeMap(values).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
            }
        }
        return sb.toString();
    }
}
