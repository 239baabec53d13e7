/*
 * Maps a download result, a Boolean paired with a UnDrmAuthHelper, to the String that
 * DownloadManager.downloadDone returns for the bound job. Its input type matches what
 * FileDownloader's observable emits.
 */
package app.download.list

import app.util2.NetworkChecker
import com.lanbevia.UnDrmAuthHelper
import com.quavolio.ebook.fourth.BravoApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Function

class DownloadDoneMapper(private val job: PurchaseDownloadItem) : Function<Pair<Boolean, UnDrmAuthHelper>, String> {
  override fun apply(t: Pair<Boolean, UnDrmAuthHelper>): String {
    // Network state is logged as a breadcrumb before the call.
    FirebaseCrashlytics.getInstance().log("startDownloadObservable downloadDone isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
    return DownloadManager.downloadDone(job, t)
  }
}
