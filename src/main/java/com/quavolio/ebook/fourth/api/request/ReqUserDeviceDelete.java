/*
 * Holds a user id, a nullable user number and a nested DeviceInfo with a device's id, name and
 * type, all filled through setters.
 */
package com.quavolio.ebook.fourth.api.request;

public class ReqUserDeviceDelete extends ReqBaseObject {
    public String userId;
    /**
     * A boxed Integer, unlike the int user number of the other device requests, so it stays null
     * when never set.
     */
    public Integer userNo;
    /**
     * Created with the request, so callers can set deviceInfo.deviceId and the other device fields
     * straight away. setDeviceInfo replaces the whole nested object.
     */
    public DeviceInfo deviceInfo = new DeviceInfo();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getUserNo() {
        return userNo;
    }

    public void setUserNo(Integer userNo) {
        this.userNo = userNo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public static class DeviceInfo {
        public String deviceId;
        public String deviceName;
        public String deviceType;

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
    }
}
