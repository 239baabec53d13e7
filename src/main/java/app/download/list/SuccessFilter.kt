/*
 * Passes only purchase download items whose downloadStatus is SUCCESS and drops every other
 * status.
 */
package app.download.list

import io.reactivex.functions.Predicate

object SuccessFilter : Predicate<PurchaseDownloadItem> {
    override fun test(someData: PurchaseDownloadItem): Boolean {
        return someData.downloadStatus == DownloadStatus.SUCCESS
    }
}
