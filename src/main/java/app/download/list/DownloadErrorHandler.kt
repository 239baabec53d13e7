/*
 * Handles a download failure for one job by recording the error at most once and then advancing
 * DownloadManager to the next job.
 */
package app.download.list

import app.util2.NetworkChecker
import com.quavolio.ebook.fourth.BravoApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Consumer

class DownloadErrorHandler(private val job: PurchaseDownloadItem) : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    // A job already in ERROR keeps its existing message and writes no log, but next still runs
    // either way.
    if(job.downloadStatus != DownloadStatus.ERROR) {

      FirebaseCrashlytics.getInstance().log("isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")

      // A Throwable without a message stores an empty string.
      DownloadManager.setError(job, t.message ?: "")
    }
    DownloadManager.next(job)
  }
}
