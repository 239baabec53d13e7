/*
 * Holds version information and two messages for an update check. It extends no base class, so it
 * has no result code.
 */
package com.quavolio.ebook.fourth.api.response;

public class ResForceUpdate {
    /**
     * Versions are strings, and this class neither parses nor compares them, so any ordering is up
     * to the caller.
     */
    public String minVersion;
    public String curVersion;
    /**
     * A list of versions that is null when absent. The getter returns the same list the setter
     * stored.
     */
    public java.util.List<String> targetVersion;
    public String optionalMessage;
    public String essentialMessage;

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public java.util.List<String> getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(java.util.List<String> targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getOptionalMessage() {
        return optionalMessage;
    }

    public void setOptionalMessage(String optionalMessage) {
        this.optionalMessage = optionalMessage;
    }

    public String getEssentialMessage() {
        return essentialMessage;
    }

    public void setEssentialMessage(String essentialMessage) {
        this.essentialMessage = essentialMessage;
    }
}
