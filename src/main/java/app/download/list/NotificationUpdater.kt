/*
 * Builds and posts one summary notification after a batch of purchase downloads, then resets the
 * batch state in DownloadManager. A single pass over DownloadManager.data counts successes locally
 * and failures into the shared failCount, and remembers the first successful and first failed
 * titles. Whether any item failed decides both the tap target and the errorOccur flag. The batch
 * is cleared only when isAllSuccess() is true, and dataChange is signalled last.
 */
package app.download.list

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.quavolio.ebook.fourth.BravoApp

import app.constants.MipmapRes
import app.constants.StringIds
import app.note.viewmodel.DataChangeEvent
import app.util2.getNumberFormat

object NotificationUpdater {
    @Suppress("DEPRECATION")
    fun update() {
        val notificationManager = BravoApp.instance.applicationContext.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O a channel id is needed; older versions use the deprecated constructor,
        // which the suppression covers.
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(BravoApp.instance.applicationContext, "download_channel_01")
        } else NotificationCompat.Builder(BravoApp.instance.applicationContext)
        var successCount = 0
        // failCount is a shared field, so it is reset before being counted again from scratch.
        DownloadManager.failCount = 0
        var title = ""
        var firsttitle = ""
        var pk = ""
        DownloadManager.data.forEach {
            val item = it.value
            if (item.downloadStatus == DownloadStatus.SUCCESS) {
                successCount++
                if (firsttitle.isEmpty()) {
                    // Locked titles keep only their first character plus "...", so "Moby" becomes
                    // "M..."; a null unlocked title becomes "".
                    firsttitle = if (item.purchase.isLock) {
                        "${item.purchase.title?.substring(0, 1)}..."
                    } else item.purchase.title ?: ""
                    // The pk of the first successful item becomes the KEY_PK extra of the launch
                    // intent.
                    pk = item.purchase.pk
                }
            } else {
                // Every status other than SUCCESS counts as a failure here.
                DownloadManager.failCount++
                if (title.isEmpty()) {
                    title = if (item.purchase.isLock) {
                        "${item.purchase.title?.substring(0, 1)}..."
                    } else item.purchase.title ?: ""
                }
            }
        }
        // Failures open the download list; otherwise the app is launched with the first downloaded book.
        val lIntent = if (DownloadManager.failCount > 0) {
            DownloadManager.errorOccur = true
            Intent("com.quavolio.action.DOWNLOAD_LIST").setPackage(BravoApp.instance.packageName)

        } else {
            val context = BravoApp.instance.applicationContext
            val packageManager = context.packageManager
            // The app's own launcher intent is reused and switched to ACTION_VIEW carrying the pk.
            val innerIntent = packageManager.getLaunchIntentForPackage(BravoApp.instance.packageName)!!
            innerIntent.apply {
                action = Intent.ACTION_VIEW
                addCategory(Intent.CATEGORY_DEFAULT)
                putExtra("KEY_PK", pk)
            }
            DownloadManager.errorOccur = false
            innerIntent
        }

        // With 3 successes, download_success_multi gets the first title and "3" from
        // getNumberFormat; with 0 or 1 the single form is used.
        var description = if (successCount > 1) BravoApp.res.getString(StringIds.download_success_multi, firsttitle,
                successCount.getNumberFormat())
        else BravoApp.res.getString(StringIds.download_success, firsttitle)
        val failDescription = if (DownloadManager.failCount > 1) BravoApp.res.getString(StringIds.download_fail_multi,
                title, DownloadManager.failCount.getNumberFormat())
        else BravoApp.res.getString(StringIds.download_fail, title)

        // Both counts produce success then failure text; only successes add the download_noti_tab
        // line; with no successes, including an empty data map, only the failure text is shown.
        if (successCount > 0 && DownloadManager.failCount > 0) {
            description = "$description\n\n$failDescription"
        } else if (successCount > 0 && DownloadManager.failCount == 0) {
            description = "$description\n\n${BravoApp.res.getString(StringIds.download_noti_tab)}"
        } else {
            description = failDescription
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse the same pending intent
        // and replace its extras.
        val resultPendingIntent = PendingIntent.getActivity(
                BravoApp.instance.applicationContext,
                0,
                lIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setAutoCancel(true)
                .setColor(0xA9A0)
                .setSmallIcon(MipmapRes.ic_launcher)
                .setStyle(NotificationCompat.BigTextStyle().bigText(description))
                .setContentText(description)
                .setContentIntent(resultPendingIntent)

        // The fixed id 1004 makes each batch replace the previous summary instead of adding
        // another.
        notificationManager.notify(1004, builder.build())

        // If any item did not succeed, data and totalCount are kept.
        if (DownloadManager.isAllSuccess()) {
            DownloadManager.data.clear()
            DownloadManager.totalCount = 0
        }
        // isDownloading is cleared before dataChange fires, so listeners already see an idle
        // manager.
        DownloadManager.isDownloading = false
        DownloadManager.dataChange.onNext(DataChangeEvent.dataChanged)
    }

}
