/*
 * Advances DownloadManager to the next job, ignoring the Boolean it receives.
 */
package app.download.list

import io.reactivex.functions.Consumer

class NextOnSuccess(private val job: PurchaseDownloadItem) : Consumer<Boolean> {
  override fun accept(t: Boolean) {
    DownloadManager.next(job)
  }
}
