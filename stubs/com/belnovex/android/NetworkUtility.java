// Stand-in for the push SDK's NetworkUtility (com.belnovex.android, not served by any registry):
// only the listener types that the app implements. The push server is not rebuilt.
package com.belnovex.android;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtility {

    /** Result of a push-server call: a code ("200" for success), a message and a JSON body. */
    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject result);

        void onError(String code, String message);
    }

    /** Result of a device registration call: the code, a message and the token index. */
    public interface NetworkDeviceListener {
        void onComplete(String code, String message, String value) throws JSONException;

        void onError(String code, String message);
    }
}
