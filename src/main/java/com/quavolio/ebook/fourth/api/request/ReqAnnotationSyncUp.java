/*
 * The body of the annotation sync-up request: the user, the device, whether the book is open, and
 * per-book maps. The route name comes from ReqBaseObject.getMethodName, which drops the class
 * name's first three letters, giving "AnnotationSyncUp".
 */
package com.quavolio.ebook.fourth.api.request;

/** Annotations and reading position sent up; the answer brings the server's copy back. */
public class ReqAnnotationSyncUp extends ReqBaseObject {
    public int userNo;
    public String deviceId;
    public String deviceName;
    public boolean isOpen;
    /**
     * RequestBuilder.annotaionRequest puts one map here per book, holding its ebookId and its
     * bookmark, highlight and memo lists, plus the SyncInfo fields when the book has them.
     */
    public java.util.ArrayList<java.util.Map<String,Object>> syncEbookList;

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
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

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public java.util.ArrayList<java.util.Map<String,Object>> getSyncEbookList() {
        return syncEbookList;
    }

    public void setSyncEbookList(java.util.ArrayList<java.util.Map<String,Object>> syncEbookList) {
        this.syncEbookList = syncEbookList;
    }
}
