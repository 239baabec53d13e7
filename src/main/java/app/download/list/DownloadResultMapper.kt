/*
 * Turns the result code of a purchase file write into a success flag paired with the same helper,
 * so later steps keep access to it.
 */
package app.download.list

import com.lanbevia.UnDrmAuthHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.functions.Function

class DownloadResultMapper(private val client: UnDrmAuthHelper,
                           private val job: PurchaseDownloadItem) : Function<Long, Pair<Boolean, UnDrmAuthHelper>> {
    override fun apply(writeResult: Long): Pair<Boolean, UnDrmAuthHelper> {
        val isSuccess = writeResult == 0L
        // Any nonzero code logs the download URL first, then hands the job and code to
        // DownloadManager.setError.
        if (!isSuccess) {
            FirebaseCrashlytics.getInstance().log("Download file url = ${client.downURL}")
            DownloadManager.setError(job, writeResult)
        }
        return Pair(isSuccess, client)
    }
}
