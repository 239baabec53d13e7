/*
 * Starts the file download for the bound job by handing the UnDrmAuthHelper to
 * DownloadManager.downloadFile. That observable emits a Boolean paired with the helper, which is
 * the type DownloadDoneMapper takes.
 */
package app.download.list

import app.util2.NetworkChecker
import com.lanbevia.UnDrmAuthHelper
import com.quavolio.ebook.fourth.BravoApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.functions.Function

class FileDownloader(private val job: PurchaseDownloadItem) : Function<UnDrmAuthHelper, Observable<Pair<Boolean, UnDrmAuthHelper>>> {
  override fun apply(t: UnDrmAuthHelper): Observable<Pair<Boolean, UnDrmAuthHelper>>? {
    // Each startDownloadObservable step logs the same three network values under its own step
    // name.
    FirebaseCrashlytics.getInstance().log("startDownloadObservable downloadFile isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
    return DownloadManager.downloadFile(job, t)
  }
}
