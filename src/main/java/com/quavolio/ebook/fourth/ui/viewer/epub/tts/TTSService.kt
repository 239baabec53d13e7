/*
 * Keeps a text-to-speech player notification in the foreground, drawn from a custom RemoteViews
 * layout whose buttons send broadcasts. onCreate builds the RemoteViews once and attaches its
 * click intents, and each onStartCommand calls foregroundDoing, which builds the notification and
 * promotes the service. Bound clients reach the instance through LocalBinder and call
 * showNotification to set the title, author, play state and cover. showNotification needs
 * foregroundDoing to have run first, because its cover callback posts through mNotificationManager
 * and builder.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.data.Purchase
import androidx.core.content.ContextCompat
import app.constants.AppLogger as AppLogger2
import app.constants.ColorResources
import app.constants.DrawableRes
import app.constants.LayoutIds
import app.constants.MipmapRes
import app.constants.ViewIds

class TTSService : Service() {

    /**
     * The same RemoteViews backs every built notification, so later changes show only after the
     * notification is built and posted again.
     */
    lateinit var remoteViews: RemoteViews
    /**
     * Assigned only in foregroundDoing; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mNotificationManager: NotificationManager

    /**
     * Replaced by a new builder on each foregroundDoing call; the cover callback rebuilds the
     * notification from whichever builder is current.
     */
    private var builder: NotificationCompat.Builder? = null

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    private val mBinder = LocalBinder()

    /**
     * Lets in-process clients get this exact service object after binding.
     */
    inner class LocalBinder : Binder() {
        fun getServiceInstance(): TTSService {
            return this@TTSService
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Built once per service instance, so the button intents are attached before any
        // notification uses this view.
        remoteViews = RemoteViews(packageName, LayoutIds.notification_tts_player)
        setListeners(remoteViews)
    }

    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Every start command rebuilds and reposts the notification; START_NOT_STICKY means the system
     * does not restart the service after killing it unless a new start is sent.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        foregroundDoing()
        return START_NOT_STICKY
    }

    /**
     * All three broadcast intents use request code 0 but have different actions, so each gets its
     * own PendingIntent; FLAG_CANCEL_CURRENT replaces any earlier one with the same action.
     */
    private fun setListeners(view: RemoteViews) {
        // 커버
        val coverIntent = applicationContext.packageManager.getLaunchIntentForPackage(application.packageName)?.setPackage(null)
        val coverPendingIntent = PendingIntent.getActivity(applicationContext, 0, coverIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // 플레이 버튼
        val playbuttonIntent = Intent(NOTIFY_TTS_PLAY)
        val playbuttonPendingIntent = PendingIntent.getBroadcast(applicationContext, 0, playbuttonIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // 뒤로 이동 버튼
        val nextbuttonIntent = Intent(NOTIFY_TTS_NEXT)
        val nextbuttonPendingIntent = PendingIntent.getBroadcast(applicationContext, 0, nextbuttonIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // 앞으로 이동 버튼
        val prevbuttonIntent = Intent(NOTIFY_TTS_PREV)
        val prevbuttonPendingIntent = PendingIntent.getBroadcast(applicationContext, 0, prevbuttonIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Tapping either the cover or the text area opens the app's launch activity.
        view.setOnClickPendingIntent(ViewIds.iv_cover, coverPendingIntent)
        view.setOnClickPendingIntent(ViewIds.ll_content, coverPendingIntent)
        view.setOnClickPendingIntent(ViewIds.iv_tts_play, playbuttonPendingIntent)
        view.setOnClickPendingIntent(ViewIds.iv_tts_next, nextbuttonPendingIntent)
        view.setOnClickPendingIntent(ViewIds.iv_tts_prev, prevbuttonPendingIntent)
    }

    fun foregroundDoing() {
        mNotificationManager =
            (BravoApp.instance.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager

        var notification: Notification? = null

        // On API 26 and above the notification is shown only if a channel with this ID is
        // registered.
        val CHANNEL_ID = "tts_channel_01"

        // Below API 26 the builder takes no channel.
        builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(BravoApp.instance.applicationContext, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(BravoApp.instance.applicationContext)
        }

        builder?.let {
            it.setAutoCancel(true)//알림클릭시 자동제거
            it.setSmallIcon(MipmapRes.ic_launcher)//작은 아이콘 설정
            it.setColor(0x00C7BE)//알림의 배경색 설정
            it.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            it.setCustomContentView(remoteViews)
        }
        // Building captures the current remoteViews state into the notification.
        notification = builder?.build()


        if (notification != null) {
            // Every post uses ID 2004, so later posts, including the cover callback, replace this
            // one notification instead of adding another.
            mNotificationManager.notify(2004, notification)
            startForeground(2004, notification)
        }
    }

    /**
     * Only changes the RemoteViews; none of these updates become visible until the cover bitmap
     * loads and the callback reposts.
     */
    fun showNotification(purchase: Purchase, isPlay: Boolean) {
        remoteViews.setTextViewText(ViewIds.tv_tts_title, purchase.title)
        remoteViews.setInt(ViewIds.tv_tts_title, "setTextColor", ContextCompat.getColor(BravoApp.instance.applicationContext, ColorResources.tts_title_color))

        remoteViews.setTextViewText(ViewIds.tv_tts_author, purchase.authorName)
        remoteViews.setInt(ViewIds.tv_tts_author, "setTextColor", ContextCompat.getColor(BravoApp.instance.applicationContext, ColorResources.tts_author_color))

        // Set here and then set again in the branch below for the current theme.
        remoteViews.setImageViewResource(ViewIds.iv_tts_play, if (isPlay) DrawableRes.ico_minipause_p else DrawableRes.ico_miniplay_p)
        // Masking uiMode keeps only the night bits, so a value carrying UI_MODE_NIGHT_YES picks
        // the _d icons and any other value picks the light ones.
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            AppLogger2.d("다크 모드")
            remoteViews.setImageViewResource(ViewIds.iv_tts_play, if (isPlay) DrawableRes.ico_minipause_d else DrawableRes.ico_miniplay_d)
            remoteViews.setImageViewResource(ViewIds.iv_tts_prev, DrawableRes.playbtn_before_d)
            remoteViews.setImageViewResource(ViewIds.iv_tts_next, DrawableRes.playbtn_later_d)
        } else { // Night mode is not active, we're using the light theme
            AppLogger2.d("라이트 모드")
            remoteViews.setImageViewResource(ViewIds.iv_tts_play, if (isPlay) DrawableRes.ico_minipause_p else DrawableRes.ico_miniplay_p)
            remoteViews.setImageViewResource(ViewIds.iv_tts_prev, DrawableRes.playbtn_before_n)
            remoteViews.setImageViewResource(ViewIds.iv_tts_next, DrawableRes.playbtn_later_n)
        }

        // The cover loads asynchronously; onResourceReady puts the bitmap in the view and reposts,
        // which also publishes the text and icon changes above.
        Glide.with(this)
            .asBitmap()
            .load(purchase.thumbnailUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    remoteViews.setImageViewBitmap(ViewIds.iv_cover, resource)
                    mNotificationManager.notify(2004, builder?.build())
                }

                // Left empty, so clearing the request leaves the last cover in the view.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * The button broadcasts carry these actions, so any receiver must filter on the same strings.
     */
    companion object {
        const val NOTIFY_TTS_PLAY = "com.quavolio.ebook.fourth.notification.play"
        const val NOTIFY_TTS_NEXT = "com.quavolio.ebook.fourth.notification.next"
        const val NOTIFY_TTS_PREV = "com.quavolio.ebook.fourth.notification.prev"
    }
}
