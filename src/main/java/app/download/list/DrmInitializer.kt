/*
 * Turns an incoming String into a UnDrmAuthHelper for the bound job via
 * DownloadManager.initDrmProcess, after logging network state. Its input matches the String that
 * LicenseFetcher emits, and its result matches FileDownloader's input type.
 */
package app.download.list

import app.util2.NetworkChecker
import com.lanbevia.UnDrmAuthHelper
import com.quavolio.ebook.fourth.BravoApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Function

class DrmInitializer(private val job: PurchaseDownloadItem) : Function<String, UnDrmAuthHelper> {
  override fun apply(t: String): UnDrmAuthHelper {

    FirebaseCrashlytics.getInstance().log("startDownloadObservable initDrmProcess isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")

    return DownloadManager.initDrmProcess(job, t)
  }
}
