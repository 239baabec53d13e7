package app.util2

import android.os.Build
import com.quavolio.ebook.fourth.BravoApp
import java.util.LinkedHashMap

/**
 * What the app tells the server about itself with each request: its version and the system's.
 */
object TraceInfoProvider {

    /** The app's versionName (major.minor.patch), from its package. */
    @JvmStatic
    fun appVersion(): String {
        val app = BravoApp.getInstance()
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }

    fun traceInfo(): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        result["appVersion"] = appVersion()
        result["osType"] = "Android"
        result["osVersion"] = Build.VERSION.RELEASE ?: ""
        result["sdkVersion"] = Build.VERSION.SDK_INT
        return result
    }
}
