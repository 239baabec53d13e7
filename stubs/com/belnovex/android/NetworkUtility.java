// Stand-in for the push SDK's NetworkUtility (com.belnovex.android, not served by any registry):
// the listener types that the app implements, and the push-server requests that the SDK's device
// registration (GCMDeviceRegistration) sends. The push server is not rebuilt: each request
// answers, later on the main thread, with an error that says so.
package com.belnovex.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtility {
    /** The code of a request that no push server answered. */
    public static final String NO_SERVER = "-1";

    private final Handler main = new Handler(Looper.getMainLooper());

    public NetworkUtility(Context context) {
    }

    private void unanswered(String url, ObjectListener listener) {
        if (listener != null) main.post(() -> listener.onError(NO_SERVER, "no push server: " + url));
    }

    private void unanswered(String url, NetworkDeviceListener listener) {
        if (listener != null) main.post(() -> listener.onError(NO_SERVER, "no push server: " + url));
    }

    public void requestInstallApp(String url, HashMap<String, Object> params, ObjectListener listener) {
        unanswered(url, listener);
    }

    public void requestSetDevice(String url, HashMap<String, Object> params, NetworkDeviceListener listener) {
        unanswered(url, listener);
    }

    public void requestChangeDevice(String url, HashMap<String, Object> params, NetworkDeviceListener listener) {
        unanswered(url, listener);
    }

    public void requestSetActive(String url, HashMap<String, Object> params, ObjectListener listener) {
        unanswered(url, listener);
    }

    public void requestBeConnected(String url, HashMap<String, Object> params, ObjectListener listener) {
        unanswered(url, listener);
    }

    /** Result of a push-server call: a code ("200" for success), a message and a JSON body. */
    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject result) throws JSONException;

        void onError(String code, String message);
    }

    /** Result of a device registration call: the code, a message and the token index. */
    public interface NetworkDeviceListener {
        void onComplete(String code, String message, String value) throws JSONException;

        void onError(String code, String message);
    }
}
