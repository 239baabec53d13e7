/*
 * Converts the write result code for a DownloadItem into a success flag, where only 0 counts as
 * success, and records that outcome on the item.
 */
package app.download.list

import io.reactivex.functions.Function

class DownloadCompletionMapper(private val job: DownloadItem) : Function<Long, Boolean> {
    override fun apply(processedReceipt: Long): Boolean {
        val success = processedReceipt == 0L
        if (success) {
            job.downloadStatus = DownloadStatus.SUCCESS
        } else {
            job.downloadStatus = DownloadStatus.ERROR
            job.downloadProgress = 0
        }
        // The item is republished on downloadSubject in both outcomes, so observers see ERROR as
        // well as SUCCESS.
        DownloadManager.downloadSubject.onNext(job)
        return success
    }
}
