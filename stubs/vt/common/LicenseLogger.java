// Stand-in for the text-to-speech engine vendor's licence logger (vt.common.LicenseLogger), which no registry
// serves: writes to the device log, level 0 as debug and above as error.
package vt.common;

import android.util.Log;

public class LicenseLogger {
    public void setLog(int level, String tag, String message) {
        if (level == 0) Log.d(tag, message); else Log.e(tag, message);
    }

    public void setLog(int level, String tag, Object... message) {
        StringBuilder text = new StringBuilder();
        for (Object part : message) text.append(part);
        setLog(level, tag, text.toString());
    }
}
