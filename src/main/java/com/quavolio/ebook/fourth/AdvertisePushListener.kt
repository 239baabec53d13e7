/*
 * Handles the result of enabling marketing push: it logs the outcome and sets
 * KEY_FINGER_PUSH_INIT_MKT, which makes MainActivity.initMktPush return early on later calls.
 */
package com.quavolio.ebook.fourth

import app.preference.PreferenceManager2 as PreferenceManager
import app.util2.CommonUtil
import com.belnovex.android.NetworkUtility
import org.json.JSONObject

class AdvertisePushListener : NetworkUtility.ObjectListener {
    override fun onComplete(code: String?, message: String?, result: JSONObject?) {
        CommonUtil.belnoVexResultLogOnComplete("setAdvertisePushEnable", code, message, result)
        PreferenceManager.setBoolean("KEY_FINGER_PUSH_INIT_MKT", true)
    }

    override fun onError(code: String?, message: String?) {
        CommonUtil.belnoVexResultLogOnError("setAdvertisePushEnable", code, message)
        // An error whose code equals "201" also sets the flag. Any other error leaves the flag
        // unset, so the next initMktPush call sends the request again.
        if (code == "201") {
            PreferenceManager.setBoolean("KEY_FINGER_PUSH_INIT_MKT", true)
        }
    }
}
