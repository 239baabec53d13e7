/*
 * Holds a user's store id, user id and number with a device id. setData takes the user values from
 * the caller and looks up the device id itself.
 */
package com.quavolio.ebook.fourth.api.request;

import app.util2.DeviceInfo2;

public class ReqUserDeviceCheck extends ReqBaseObject {
    public String storeId;
    public String userId;
    public int userNo;
    public String deviceId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public void setData(String storeId, String userId, int userNo) {
        this.storeId = storeId;
        this.userId = userId;
        this.userNo = userNo;
        // The device id is read from DeviceInfo2.INSTANCE instead of a parameter, so callers
        // cannot choose it through setData.
        this.deviceId = DeviceInfo2.INSTANCE.getDeviceId();
    }
}
