/*
 * Per-document settings kept in a file named configuration inside the document's meta directory,
 * accessed through PropertyConfig. If loading fails, settings stays null: the getters then return
 * their defaults, while updates and commits throw inside their try blocks and are only logged.
 */
package animation;

import app.util3.DebugLog;
import app.util3.PropertyConfig;
import udk.android.reader.env.LibConfiguration;

/**
 * Document configuration class
 */
public class PdfConfiguration {
    public String configPath;
    public PropertyConfig settings;

    public PdfConfiguration(final ReaderConfig readerConfig, final String pdfAbsPath) {
        // The meta directory comes from LibConfiguration for this document path, so each PDF gets
        // its own file.
        this.configPath = LibConfiguration.metaDirPathForContent(readerConfig, pdfAbsPath) + "/configuration";
        try {
            settings = new PropertyConfig(this.configPath, true);
        } catch (Throwable e) {
            DebugLog.e("## INITIALIZE PDF CONFIGURATION : FAILURE", e);
        }
    }

    /**
     * Write failures are logged and swallowed, so callers cannot tell that a commit failed.
     */
    public void commitSettings() {
        try {
            settings.commit("UTF-8");
        } catch (Throwable e) {
            DebugLog.e("## COMMIT PDF CONFIGURATION : FAILURE", e);
        }
    }

    public boolean getBoolean(String param, boolean defaultValue) {
        if (settings == null) {
            return defaultValue;
        }
        return settings.getBoolean(param, defaultValue);
    }

    public float getFloat(String param, float defaultValue) {
        if (settings == null) {
            return defaultValue;
        }
        return settings.getFloat(param, defaultValue);
    }

    public int getInt(String param, int defaultValue) {
        if (settings == null) {
            return defaultValue;
        }
        return settings.getInt(param, defaultValue);
    }

    public String getString(String param, String defaultValue) {
        if (settings == null) {
            return defaultValue;
        }
        return settings.getString(param, defaultValue);
    }

    public void updateSetting(String param, Object value) {
        try {
            settings.update(param, value);
        } catch (Throwable e) {
            DebugLog.e(e);
        }
    }

    /**
     * Update followed at once by a commit, for values that must be saved now; callers batching
     * changes use updateSetting and commit once.
     */
    public void updateSettingDirectly(String param, Object value) {
        updateSetting(param, value);
        commitSettings();
    }
}
