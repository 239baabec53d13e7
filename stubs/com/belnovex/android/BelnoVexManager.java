// Stand-in for the push SDK's BelnoVexManager (com.belnovex.android, not served by any registry).
// There is no push server: the device registration and its settings are kept on the device (in
// SPUtility), nothing is ever pushed, so the push list is always empty. As with the real SDK's
// network calls, each listener is called later on the main thread.
package com.belnovex.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnovex.android.dataset.DeviceInfo;
import com.belnovex.android.dataset.PushList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelnoVexManager {
    private static BelnoVexManager instance;
    private final SPUtility store;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BelnoVexManager(Context context) {
        this.context = context.getApplicationContext();
        store = SPUtility.getInstance(context);
    }

    public static synchronized BelnoVexManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BelnoVexManager(context);
        }
        return instance;
    }

    private boolean registered() {
        return !store.getString("IDX").isEmpty();
    }

    private void complete(NetworkUtility.ObjectListener listener, JSONObject result) {
        if (listener != null) main.post(() -> deliver(listener, "200", "success", result));
    }

    private static void deliver(NetworkUtility.ObjectListener listener, String code, String message, JSONObject result) {
        try {
            listener.onComplete(code, message, result);
        } catch (JSONException e) {
            listener.onError("-1", e.toString());
        }
    }

    private void error(NetworkUtility.ObjectListener listener, String code, String message) {
        if (listener != null) main.post(() -> listener.onError(code, message));
    }

    /** Registers this device; a device already registered answers "201". */
    public void setDevice(NetworkUtility.ObjectListener listener) {
        if (registered()) {
            if (listener != null) main.post(() -> deliver(listener, "201", "already registered", null));
            return;
        }
        store.putString("IDX", Long.toString(System.currentTimeMillis()));
        store.putString("ENABLE", "A");
        complete(listener, null);
    }

    /** The device's push settings; "404" while the device is not registered. */
    public void getDeviceInfo(NetworkUtility.ObjectListener listener) {
        if (!registered()) {
            error(listener, "404", "device not registered");
            return;
        }
        try {
            JSONObject info = new JSONObject()
                    .put(DeviceInfo.DEVICE_IDX, store.getString("IDX"))
                    .put(DeviceInfo.ACTIVITY, store.getString("ENABLE"))
                    .put(DeviceInfo.AD_ACTIVITY, store.getString("AD_ENABLE"))
                    .put(DeviceInfo.IDENTITY, store.getString("IDENTITY"));
            complete(listener, info);
        } catch (JSONException e) {
            error(listener, "500", e.getMessage());
        }
    }

    private void setFlag(String key, boolean enable, NetworkUtility.ObjectListener listener) {
        if (!registered()) {
            error(listener, "404", "device not registered");
            return;
        }
        store.putString(key, enable ? "A" : "D");
        complete(listener, null);
    }

    public void setPushAlive(boolean enable, NetworkUtility.ObjectListener listener) {
        setFlag("ENABLE", enable, listener);
    }

    public void setAdvertisePushEnable(boolean enable, NetworkUtility.ObjectListener listener) {
        setFlag("AD_ENABLE", enable, listener);
    }

    public void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
        if (!registered()) {
            error(listener, "404", "device not registered");
            return;
        }
        store.putString("IDENTITY", identity);
        complete(listener, null);
    }

    public void removeIdentity(NetworkUtility.ObjectListener listener) {
        store.remove("IDENTITY");
        complete(listener, null);
    }

    /** Tags this device with a comma-joined profile key, kept like the identity. */
    public void setTag(String tag, NetworkUtility.ObjectListener listener) {
        if (!registered()) {
            error(listener, "404", "device not registered");
            return;
        }
        store.putString("TAG", tag);
        complete(listener, null);
    }

    public void removeAllTag(NetworkUtility.ObjectListener listener) {
        store.remove("TAG");
        complete(listener, null);
    }

    /** The pushes sent to this device: none, as there is no push server. */
    public void getPushList(NetworkUtility.ObjectListener listener) {
        if (!registered()) {
            error(listener, "404", "device not registered");
            return;
        }
        try {
            complete(listener, new JSONObject().put(PushList.PUSHLIST, new JSONArray()));
        } catch (JSONException e) {
            error(listener, "500", e.getMessage());
        }
    }

    /** Marks a push as opened; no push is ever known here, so the push is not found. */
    public void checkPush(String msgTag, String mode, String labelCode, NetworkUtility.ObjectListener listener) {
        error(listener, "404", "push not found: " + msgTag);
    }

    public void getDeviceTag(NetworkUtility.ObjectListener listener) {
        if (!registered()) {
            error(listener, "404", "device not registered");
            return;
        }
        try {
            complete(listener, new JSONObject().put("tagList", new JSONArray()));
        } catch (JSONException e) {
            error(listener, "500", e.getMessage());
        }
    }
}
