/*
 * Requests a license for the bound job through downloadInterface.getLicense, passing the incoming
 * String first. It returns a String observable whose element type matches DrmInitializer's input.
 */
package app.download.list

import app.util2.NetworkChecker
import com.quavolio.ebook.fourth.BravoApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.functions.Function

class LicenseFetcher(private val job: PurchaseDownloadItem) : Function<String, Observable<String>> {
  override fun apply(t: String): Observable<String>? {
    FirebaseCrashlytics.getInstance().log("startDownloadObservable getLicense isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
    // This is null when downloadInterface is unset.
    return DownloadManager.downloadInterface?.getLicense(t, job)
  }
}
