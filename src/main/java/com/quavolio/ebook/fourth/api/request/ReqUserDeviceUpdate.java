/*
 * Holds a user's store id, user id and number and a device's id, name and type. setData copies all
 * six from a User and a Device, or each can be set on its own.
 */
package com.quavolio.ebook.fourth.api.request;

import com.quavolio.ebook.fourth.db.data.Device;
import com.quavolio.ebook.fourth.db.data.User;

public class ReqUserDeviceUpdate extends ReqBaseObject {
    public String storeId;
    public String userId;
    public int userNo;
    public String deviceId;
    public String deviceName;
    public String deviceType;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Reads three values from user and then three from device at call time. A null user throws
     * before any field is written. A null device throws after the three user fields have already
     * been set, leaving the request half filled.
     */
    public void setData(User user, Device device) {
        this.storeId = user.getStoreId();
        this.userId = user.getUserId();
        this.userNo = user.getUserNo();
        this.deviceId = device.getDeviceId();
        this.deviceName = device.getDeviceName();
        this.deviceType = device.getDeviceType();
    }
}
