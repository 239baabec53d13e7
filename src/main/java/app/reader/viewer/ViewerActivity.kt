/*
 * Base viewer screen that toasts when a new screenshot is saved while it is resumed, and passes
 * keys to an air-action handler. onResume registers a MediaStore observer that pushes to a subject
 * when the newest image looks like a screenshot; a throttled main-thread subscription shows the
 * toast, and onPause removes both.
 */
package app.reader.viewer

import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.Toast
import app.constants.StringIds
import app.viewer.spen.SpenAirActionHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit

open class ViewerActivity : Yes24Activity(), SpenAirActionHandler.AirActionListener {

    /**
     * Set in onCreate; each use goes through ?. so a null handler just skips the call.
     */
    var sPenManager: SpenAirActionHandler? = null

    private var screenShotDisposable: Disposable? = null   // 화면 스크린샷 대응을 위함
    private val screenShotSubject: PublishSubject<Unit> = PublishSubject.create()  // 화면 스크린샷 대응을 위함

    private val imageObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            try {
                val projection = arrayOf(
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED
                )
                // Newest image first, so only the latest row is checked.
                val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
                contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                        // getColumnIndex gives -1 when the column is absent; the change is then
                        // ignored.
                        if (columnIndex != -1) {
                            val fileName = cursor.getString(columnIndex)
                            // Case-insensitive, e.g. "Screenshot_01.png" lowercases to a match;
                            // other names trigger nothing.
                            if (fileName.lowercase(Locale.getDefault()).contains("screenshot"))
                                screenShotSubject.onNext(Unit)
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any failure while querying or reading the row is recorded rather than thrown out
                // of onChange.
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
    }

    private fun registerScreenShotObserver() {   // 화면 스크린샷 대응을 위함
        // Unregistering first keeps a repeated call from leaving an old observer or subscription
        // running beside the new one.
        unRegisterScreenShotObserver()
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver)
        // throttleFirst keeps the first event in each 500 ms window, so a burst of change
        // notifications for one screenshot gives one toast, shown on the main thread.
        screenShotDisposable = screenShotSubject
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(Observable.empty())
            .subscribeBy(
                onError = {},
                onNext = {
                    Toast.makeText(this, StringIds.msg_screenshot, Toast.LENGTH_SHORT).show()
                },
            )
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun unRegisterScreenShotObserver() {   // 화면 스크린샷 대응을 위함
        contentResolver.unregisterContentObserver(imageObserver)
        // Only the subscription ends; the subject stays and is subscribed again on the next
        // register.
        screenShotDisposable?.dispose()
        screenShotDisposable = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering this activity as listener routes air actions to the overrides below.
        sPenManager = SpenAirActionHandler.Companion.getInstance(this)
        sPenManager?.setAirActionListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        sPenManager?.enableActivitiesAll()
        unRegisterScreenShotObserver()  // 화면 스크린샷 대응을 위함
    }

    override fun onResume() {
        super.onResume()
        sPenManager?.disabledActivities()
        // The observer lives only between resume and pause, so screenshots taken while the viewer
        // is not resumed show no toast.
        registerScreenShotObserver()   // 화면 스크린샷 대응을 위함
    }

    /**
     * The three TTS callbacks only show a not-supported message on this screen.
     */
    override fun playNStopTTS() {
        showToast(getString(StringIds.msg_dont_support_tts_on_viewer))
    }

    override fun playNextSentence() {
        showToast(getString(StringIds.msg_dont_support_tts_on_viewer))
    }

    override fun playPreviousSentence() {
        showToast(getString(StringIds.msg_dont_support_tts_on_viewer))
    }

    override fun raiseTheVolume() {
        // Sets the music stream one step above its current level and shows the system volume UI;
        // lowerTheVolume does the same with one step down.
        val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
            AudioManager.FLAG_SHOW_UI
        )
    }

    override fun lowerTheVolume() {
        val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
            AudioManager.FLAG_SHOW_UI
        )
    }

    /**
     * Page moves do nothing at this level; since the class is open, subclasses can override them.
     */
    override fun moveToPreviousPage() {

    }

    override fun moveToNextPage() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The handler sees the key first; true consumes it, while false or a null handler falls
        // back to default handling.
        return if (sPenManager?.doAirAction(keyCode, event) == true) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun showBeNotTTSingToast() {
        showToast(getString(StringIds.msg_is_not_using_tts))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
