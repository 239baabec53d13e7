/*
 * Passes the String from the previous step, together with the bound job, to
 * downloadInterface.setDownloadSuccess and returns its Boolean observable. Its input matches
 * DownloadDoneMapper's output, and its output matches what NextOnSuccess consumes.
 */
package app.download.list

import app.util2.NetworkChecker
import com.quavolio.ebook.fourth.BravoApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.functions.Function

class DownloadSuccessMarker(private val job: PurchaseDownloadItem) : Function<String, Observable<Boolean>> {
  override fun apply(t: String): Observable<Boolean>? {
    FirebaseCrashlytics.getInstance().log("startDownloadObservable setDownloadSuccess isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
    // This evaluates to null when downloadInterface is unset.
    return DownloadManager.downloadInterface?.setDownloadSuccess(job, t)
  }
}
