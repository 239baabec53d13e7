/*
 * Applies the same rule as DownloadCompletionMapper to a FontDownloadItem: 0 sets SUCCESS,
 * anything else sets ERROR with progress reset to 0, then the item is republished.
 */
package app.download.list

import io.reactivex.functions.Function

class JobCompletionMapper(private val job: FontDownloadItem) : Function<Long, Boolean> {
    override fun apply(processedData: Long): Boolean {
        val success = processedData == 0L
        if (success) {
            job.downloadStatus = DownloadStatus.SUCCESS
        } else {
            job.downloadStatus = DownloadStatus.ERROR
            job.downloadProgress = 0
        }
        DownloadManager.downloadSubject.onNext(job)
        return success
    }
}
