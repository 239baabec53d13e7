/*
 * Supplies a device identity map (type, id, model) for callers. The id is resolved once, when the
 * object is first initialized: a value already stored under "device_uuid_New" is reused; otherwise
 * beforeGetUuid derives a UUID from the Android ID, passes it through UnDrmHelper.GetEncInfo,
 * stores the result and returns what was stored. So deviceId holds the stored transformed form,
 * not the raw UUID.
 */
package app.util2

import android.annotation.SuppressLint
import android.provider.Settings

import app.preference.PreferenceManager2
import app.data.model.DataRepositories
import com.lanbevia.UnDrmHelper
import com.quavolio.ebook.fourth.BravoApp

import java.util.LinkedHashMap
import java.util.UUID

object DeviceInfo2 {

    var deviceType = "Android"
    /**
     * Evaluated once at object initialization, so later preference changes do not update it within
     * the process.
     */
    public val deviceId = getUuid()
    public val deviceName = android.os.Build.MODEL


    private fun getUuid():String {
        val uuidNew = PreferenceManager2.getString("device_uuid_New", "")

        if (uuidNew == "") {
            return beforeGetUuid()
        } else {
            return uuidNew
        }
    }

    @SuppressLint("HardwareIds")
    fun beforeGetUuid(): String {
        // Clears and removes the older "device_uuid" key before a new id is produced.
        PreferenceManager2.setString("device_uuid", "")
        PreferenceManager2.removeObjcet("device_uuid")

        val androidId = Settings.Secure.getString(BravoApp.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
        // nameUUIDFromBytes gives a name-based UUID, so the same Android ID always yields the same
        // id.
        var deviceId = UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
        // Reads the same key getUuid checked; when it is non-empty and differs from the derived
        // id, it replaces that id.
        val legacyDeviceId = PreferenceManager2.getString("device_uuid_New")
        if (!legacyDeviceId.isNullOrEmpty() && legacyDeviceId != deviceId) {
            deviceId = legacyDeviceId
        }

        val drm = UnDrmHelper()
        drm.setContext(BravoApp.getInstance().applicationContext)
        if (deviceId.isNullOrEmpty()) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("deviceId null " + "legacyDeviceId = " + legacyDeviceId +" deviceUuid = " + UUID.nameUUIDFromBytes(androidId.toByteArray()) + " userNo = "+ DataRepositories.login.loginedUser()?.userNo)
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(IllegalStateException())

            // Fallback id, logged to Crashlytics first; it is random, so it differs on every call.
            deviceId = UUID.randomUUID().toString()
            PreferenceManager2.setString("device_uuid_New", drm.GetEncInfo(deviceId))
        } else {
            PreferenceManager2.setString("device_uuid_New", drm.GetEncInfo(deviceId))
        }
        // Returns the value read back from preferences, that is, the GetEncInfo output rather than
        // deviceId itself.
        return PreferenceManager2.getString("device_uuid_New", "")
    }

    fun deviceInfo(): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        result["deviceType"] = deviceType
        result["deviceId"] = deviceId
        // Reads Build.MODEL directly, the same value deviceName holds.
        result["deviceName"] = android.os.Build.MODEL
        return result
    }
}
