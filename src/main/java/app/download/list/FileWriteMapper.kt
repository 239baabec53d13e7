/*
 * Writes a purchase download's response body to the helper's downloadFilePath and emits the code
 * returned by DownloadManager.writeFile, which DownloadResultMapper reads.
 */
package app.download.list

import com.lanbevia.UnDrmAuthHelper

import io.reactivex.functions.Function

import okhttp3.ResponseBody

class FileWriteMapper(private val client: UnDrmAuthHelper,
                      private val job: PurchaseDownloadItem) : Function<ResponseBody, Long> {
    override fun apply(responseBodyData: ResponseBody): Long {
        val destinationPath = client.downloadFilePath
        return DownloadManager.writeFile(responseBodyData, destinationPath, job)
    }
}
