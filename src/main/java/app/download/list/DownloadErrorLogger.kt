/*
 * Sends one Crashlytics log line with the purchase, device id, error text, stored fail message,
 * public IP and download path, then records an illegal state through UtilsKt.
 */
package app.download.list

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.util.UtilsKt
import app.util2.DeviceInfo2
import app.util2.StoragePaths

/**
 * Records the details of a failed download in the crash log.
 */
object DownloadErrorLogger {
    fun log(item: PurchaseDownloadItem, errMsg: String) {
        // DownloadManager.ipAddress holds whatever PublicIpFetcher stored, if its lookup
        // succeeded.
        FirebaseCrashlytics.getInstance().log("Download Manager error purchase title = ${item.purchase.title} userNo = ${item.purchase.userNo} deviceId = ${DeviceInfo2.deviceId} errMsg = $errMsg failMsg = ${item.failMessage} " +
                "ipAddress = ${DownloadManager.ipAddress} download path = ${StoragePaths.uNDRMBasePath}")
        UtilsKt.recordIllegalState(FirebaseCrashlytics.getInstance())
    }
}
