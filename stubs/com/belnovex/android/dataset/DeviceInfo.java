// Stand-in for the push SDK's dataset.DeviceInfo (com.belnovex.android): the keys of a device-info
// answer. ACTIVITY and AD_ACTIVITY hold "A" when (advertising) pushes are on, "D" when off.
package com.belnovex.android.dataset;

public class DeviceInfo {
    public static final String DEVICE_IDX = "deviceIdx";
    public static final String ACTIVITY = "activity";
    public static final String AD_ACTIVITY = "adActivity";
    public static final String IDENTITY = "identity";
}
