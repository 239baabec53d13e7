package app.download.list

import app.util2.NetworkChecker
import com.quavolio.ebook.fourth.BravoApp
import f.f.c.n.b
import h.b.b0
import io.reactivex.functions.Function

class DownloadSuccessMarker(private val job: PurchaseDownloadItem) : Function<String, b0<Boolean>> {
  override fun apply(t: String): b0<Boolean>? {
    // This is the last step of the chain, and its log tag marks that the success call was reached.
    b.getInstance().log("startDownloadObservable setDownloadSuccess isNetworkStat = ${NetworkChecker.isNetworkStat(BravoApp.instance)} isAvailableNetworkType = ${NetworkChecker.getAvailableNetworkType(BravoApp.instance)} connectedNetworkType = ${NetworkChecker.getConnectedNetworkType(BravoApp.instance)}")
    // A null result when downloadInterface is unset becomes an error in RxJava rather than a
    // success.
    return DownloadManager.downloadInterface?.setDownloadSuccess(job, t)
  }
}
