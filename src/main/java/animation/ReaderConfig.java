/*
 * Holds the reader's settings: display size as ints, an Android Context, and a set of file and
 * directory paths, each with a plain getter and setter. Setters store values as given without
 * checks, and unset fields stay null or 0.
 */
package animation;

import android.content.Context;

public class ReaderConfig {
    /**
     * Display width and height, 0 until set.
     */
    public int displayWidth;
    public int displayHeight;
    /**
     * Path strings are kept as passed; this class does no separator handling or existence check.
     */
    public String cfgFilePath;
    public String fontsDirPath;
    public String mediaTempDirPath;
    public String metaDirPath;
    public String resourceDirPath;
    public String tempDirPath;
    public String versionDirPath;
    /**
     * The Context is held by reference for as long as this object lives.
     */
    public Context context;
    public String programRoot;

    public String getCfgFilePath() {
        return this.cfgFilePath;
    }

    public Context getContext() {
        return this.context;
    }

    public int getDisplayHeight() {
        return this.displayHeight;
    }

    public int getDisplayWidth() {
        return this.displayWidth;
    }

    public String getFontsDirPath() {
        return this.fontsDirPath;
    }

    public String getMediaTempDirPath() {
        return this.mediaTempDirPath;
    }

    public String getMetaDirPath() {
        return this.metaDirPath;
    }

    public String getProgramRoot() {
        return this.programRoot;
    }

    public String getResourceDirPath() {
        return this.resourceDirPath;
    }

    public String getTempDirPath() {
        return this.tempDirPath;
    }

    public String getVersionDirPath() {
        return this.versionDirPath;
    }

    public void setCfgFilePath(String cfgFilePath) {
        this.cfgFilePath = cfgFilePath;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setFontsDirPath(String fontsDirPath) {
        this.fontsDirPath = fontsDirPath;
    }

    public void setMediaTempDirPath(String mediaTempDirPath) {
        this.mediaTempDirPath = mediaTempDirPath;
    }

    public void setMetaDirPath(String metaDirPath) {
        this.metaDirPath = metaDirPath;
    }

    public void setProgramRoot(String programRoot) {
        this.programRoot = programRoot;
    }

    public void setResourceDirPath(String resourceDirPath) {
        this.resourceDirPath = resourceDirPath;
    }

    public void setTempDirPath(String tempDirPath) {
        this.tempDirPath = tempDirPath;
    }

    public void setVersionDirPath(String versionDirPath) {
        this.versionDirPath = versionDirPath;
    }
}
