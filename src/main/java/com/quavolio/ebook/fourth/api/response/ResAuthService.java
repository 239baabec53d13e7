/*
 * Holds one service answer on top of the inherited result code and message: a success flag, the
 * user's number and id, and the user's registered devices as ResDeviceInfo entries. Every field is
 * public and also has a plain getter and setter, so it can be filled either way, and no setter
 * checks its value.
 */
package com.quavolio.ebook.fourth.api.response;

/** Device check / auth / update / delete answer; also the login's Kepub_Info. */
public class ResAuthService extends ResBaseObject {
    /**
     * Boxed, so it stays null when the answer has no flag, and unboxing it directly in a condition
     * then throws NullPointerException.
     */
    public Boolean isSuccess;
    /**
     * Primitive, so a missing number reads as 0 and cannot be told apart from a real 0.
     */
    public int userNo;
    public String userId;
    public java.util.ArrayList<ResDeviceInfo> deviceList;

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show in this object.
     */
    public java.util.ArrayList<ResDeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(java.util.ArrayList<ResDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * One registered device. regDate is kept as a string and is never parsed here.
     */
    public static class ResDeviceInfo {
        public String deviceId;
        public String deviceName;
        public String deviceType;
        public String regDate;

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

        public String getRegDate() {
            return regDate;
        }

        public void setRegDate(String regDate) {
            this.regDate = regDate;
        }
    }
}
