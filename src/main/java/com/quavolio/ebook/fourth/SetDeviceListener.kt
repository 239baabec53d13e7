/*
 * Handles the device registration result started by MainActivity.pushSetDevice and then moves on
 * to enabling marketing push.
 */
package com.quavolio.ebook.fourth

import app.util2.CommonUtil
import com.belnovex.android.NetworkUtility
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject

class SetDeviceListener(
        private val activity: MainActivity
) : NetworkUtility.ObjectListener {

    override fun onComplete(code: String?, message: String?, result: JSONObject?) {
        CommonUtil.belnoVexResultLogOnComplete("setDevice", code, message, result)
        activity.initMktPush()
    }

    override fun onError(code: String?, message: String?) {
        CommonUtil.belnoVexResultLogOnError("setDevice", code, message)
        // Errors are also logged to Crashlytics. initMktPush is called only when the code equals
        // "504", so any other failure ends the push setup for this launch.
        FirebaseCrashlytics.getInstance().log("push set device error code = $code, message = $message")
        if (code == "504") {
            activity.initMktPush()
        }
    }

}
