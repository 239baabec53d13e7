/*
 * Writes one Crashlytics breadcrumb describing a failed download, then calls recordIllegalState.
 * The class is called like a function, and invoke is its only entry point.
 */
package app.download.list

import app.util.UtilsKt
import app.util2.DeviceInfo2
import app.util2.StoragePaths
import com.google.firebase.crashlytics.FirebaseCrashlytics

class DownloadErrorLogger2(
  private val item: PurchaseDownloadItem,
  private val errorCode: Long,
  private val authErrorMsg: String
){
  operator fun invoke() {
    // toInt keeps the low 32 bits and toHexString prints them unsigned, so 255 becomes "ffL" and
    // -1 becomes "ffffffffL".
    val error = "${Integer.toHexString(errorCode.toInt())}L"
    FirebaseCrashlytics.getInstance().log(
                "Download Manager error purchase title = ${item.purchase.title} userNo = ${item.purchase.userNo} deviceId = ${DeviceInfo2.deviceId}" +
                    " erroCode = $error failMsg = ${item.failMessage} authErrorMsg = $authErrorMsg ipAddress = ${DownloadManager.ipAddress}" +
                    " download path = ${StoragePaths.uNDRMBasePath}"
              )
              UtilsKt.recordIllegalState(FirebaseCrashlytics.getInstance())
  }
}
