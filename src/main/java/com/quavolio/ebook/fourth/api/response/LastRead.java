/*
 * Holds one book's last reading position as public fields with getters and setters: chapterNo,
 * startPath and startOffset, a percent, the codes syncType and statusCd, the regDt and
 * lastUpdateDate strings, and a device id and name.
 */
package com.quavolio.ebook.fourth.api.response;

/** Last reading position of one book (from the page sync or the local SyncInfo). */
public class LastRead {
    public String ebookId;
    public int seq;
    /**
     * syncType and statusCd are kept as raw values. This class neither checks nor interprets them.
     */
    public int syncType;
    public String statusCd;
    /**
     * chapterNo, startPath and startOffset are set independently. A caller changing the position
     * must set all three, or the object will mix old and new values.
     */
    public int chapterNo;
    public String startPath;
    public int startOffset;
    public String regDt;
    public String lastUpdateDate;
    /**
     * percent is a double, so fractions are kept. Nothing limits it to the range 0 to 100.
     */
    public double percent;
    /**
     * deviceId and deviceName are separate strings, and nothing ties the name to the id.
     */
    public String deviceId;
    public String deviceName;

    public String getEbookId() {
        return ebookId;
    }

    public void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public int getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(int chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getStartPath() {
        return startPath;
    }

    public void setStartPath(String startPath) {
        this.startPath = startPath;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
