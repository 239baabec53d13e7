/*
 * Base activity that screens extend to share key handling, theming, bottom-tab navigation, the
 * unread-push badge and dialog helpers. Two companion subjects connect every live instance:
 * emitting on themeChangeSubject recreates each one, and pushIconSubject carries the unread flag
 * that checkNewPush's callback writes and each resumed screen reads to show its badge. Key events
 * go to a listener the subclass registers, with volume keys first passing a one-time guide and a
 * music check. onCreate and onResume install default static handlers so the dialog and download
 * helpers work before any screen uses them.
 */
package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import com.belnovex.android.dataset.PushList
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.TutorialActivity
import com.quavolio.ebook.fourth.TutorialType
import app.ui.DialogHandler as AlertDialogInterface
import app.ui.DialogHelper
import app.ui.DialogProvider
import app.download.list.DownloadManager as DownloadHandler
import app.download.list.DrmLicenseManager
import com.quavolio.ebook.fourth.db.data.Purchase
import app.rx.disposeBy
import app.note.viewmodel.AnnotationSyncRepository
import app.preference.PreferenceManager2
import com.quavolio.ebook.fourth.ui.bookclub.BookclubActivity
import com.quavolio.ebook.fourth.ui.life.BDBReadLifeActivity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.ui.purchase.search.PurchaseSearchActivity
import com.quavolio.ebook.fourth.ui.push.PushActivity
import com.quavolio.ebook.fourth.ui.setting.SettingActivity
import app.util2.CommonUtil

import org.json.JSONObject

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * 기본 화면 처리를 위한 클래스
 */
open class Yes24Activity : AppCompatActivity(), View.OnClickListener {

    /**
     * Companion members are shared by every instance of this class and its subclasses, so one
     * emission reaches all screens that are currently subscribed.
     */
    companion object {
        val themeChangeSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
        /**
         * Starts as false, and as a BehaviorSubject it replays its latest value to each new
         * subscriber, so a screen resuming after checkNewPush still gets the last known badge
         * state.
         */
        val pushIconSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    }

    /**
     * Set by subclasses through setOnKeyPressedListener; while it is null, onKeyDown hands every
     * key straight to the default handling.
     */
    private var mOnKeyPressedListener: onKeyPressedListener? = null

    /**
     * Holds subscriptions that live until onDestroy; subclasses can add to it, and after disposal
     * RxJava disposes anything added later at once.
     */
    var compositeDisposable = CompositeDisposable()

    /**
     * Kept apart from compositeDisposable because it lives only between onResume and onPause.
     */
    private var pushIconDisposable: Disposable? = null

    ///////////////////////////////////////////////////////////////////////////
    // init
    ///////////////////////////////////////////////////////////////////////////
    private fun initInterface() {
        // Each slot is filled only while it is null, so a handler installed earlier is kept and
        // repeated calls from onResume change nothing unless a slot was cleared.
        AnnotationSyncRepository.ebookPackageInterface ?: run { AnnotationSyncRepository.ebookPackageInterface = AnnotationSyncRepository() }
        DownloadHandler.downloadInterface ?: run { DownloadHandler.downloadInterface = DrmLicenseManager() }
        DialogProvider.alertDialogInterface ?: run { DialogProvider.alertDialogInterface = AlertDialogHandler() }
    }

    ///////////////////////////////////////////////////////////////////////////
    // volume event handler
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 볼륨 키 안내를 보여주는 메소드
     * @return 안내창을 보여줬으면 true, 그렇지 않다면 false
     */
    private fun showVolumeGuide(): Boolean {
        // The flag defaults to true, so the guide appears on the first volume-key press and stops
        // once either dialog button has stored false.
        if (!PreferenceManager2.getBoolean("KEY_FIRST_VOLUMNE_KEY_ACTION", true)) {
            return false
        }

        val dialogView = LayoutInflater.from(this).inflate(R.layout.volume_key_guide, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        // Both buttons clear the flag; closing the dialog another way, such as with back, leaves
        // it set, and the guide then appears again on the next volume press.
        dialogView.findViewById<ImageButton>(R.id.ib_close).setOnClickListener {
            PreferenceManager2.setBoolean("KEY_FIRST_VOLUMNE_KEY_ACTION", false)
            dialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btn_accept).setOnClickListener {
            PreferenceManager2.setBoolean("KEY_FIRST_VOLUMNE_KEY_ACTION", false)
            dialog.dismiss()
        }
        dialog.show()

        // Returning true makes onKeyDown consume the key, so the press that brought up the guide
        // does not also turn a page.
        return true
    }

    /**
     * 음악을 재생 중인지 확인 하는 메소드
     * @return 음악을 재생 중이면 true, 그렇지 않다면 false
     */
    fun isMusicActive(): Boolean {
        // True while any app is playing music, so volume keys then keep their usual role of
        // changing the volume.
        return (getSystemService(Context.AUDIO_SERVICE) as AudioManager).isMusicActive
    }

    ///////////////////////////////////////////////////////////////////////////
    // interface
    ///////////////////////////////////////////////////////////////////////////
    interface onKeyPressedListener {
        /**
         * Each callback returns whether it handled the action; only the volume and menu branches
         * of onKeyDown use the result.
         */
        fun onNextPage(): Boolean
        fun onPreviousPage(): Boolean
        fun onMenu(): Boolean
        fun onMedia(event: KeyEvent): Boolean
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 핑거 푸시 목록 리스너 객체
     */
    class PushListCallback : NetworkUtility.ObjectListener {
        /**
         * Counts as unread any entry whose OPENED field is exactly "N"; a missing field reads as
         * an empty string and is not counted.
         */
        override fun onComplete(code: String?, msg: String?, obj: JSONObject?) {
            CommonUtil.belnoVexResultLogOnComplete("getPushList", code, msg, obj)
            obj?.let {
                // getJSONArray throws when the key is missing or is not an array, so this callback
                // expects the response to carry the list.
                val pushList = it.getJSONArray(PushList.PUSHLIST)
                if (pushList != null) {
                    var isExist = false
                    for (i in 0 until pushList.length()) {
                        val push = pushList.getJSONObject(i)
                        if (push != null && push.optString(PushList.OPENED) == "N") {
                            isExist = true
                            break
                        }
                    }
                    // Only a response that has the list publishes; for example two entries with
                    // "Y" and "N" publish true, while a null obj publishes nothing and the badge
                    // keeps its last state.
                    pushIconSubject.onNext(isExist)
                }
            }
        }

        override fun onError(code: String?, msg: String?) {
            CommonUtil.belnoVexResultLogOnError("getPushList", code, msg)
        }
    }

    /**
     * alert dialog 구현 클래스
     */
    class AlertDialogHandler : AlertDialogInterface {
        /**
         * Shows accept and cancel buttons, reporting true or false; a dialog closed with back or
         * outside touch calls doing with neither.
         */
        override fun showAlertDialog(
            context: Context, msg: String, doing: ((Boolean) -> Unit)?
        ) {
            AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.accept) { dialogInterface, _ ->
                    doing?.invoke(true)
                    dialogInterface.dismiss()
                }.setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                    doing?.invoke(false)
                    dialogInterface.dismiss()
                }.show()
        }

        /**
         * Has only an accept button, so doing can only ever receive true.
         */
        override fun showConfirmDialog(
            context: Context, msg: String, doing: ((Boolean) -> Unit)?
        ) {
            AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.accept) { dialogInterface, _ ->
                    doing?.invoke(true)
                    dialogInterface.dismiss()
                }.show()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // handler
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 키 입력을 핸들링 하는 메소드
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        mOnKeyPressedListener?.let { listener ->
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    // Example: with no music playing and the guide already seen, volume-down asks
                    // the listener for the next page; when that returns false the key goes on to
                    // change the media volume.
                    return if (isMusicActive()) {
                        super.onKeyDown(keyCode, event)
                    } else {
                        when {
                            showVolumeGuide() -> true
                            listener.onNextPage() -> true
                            else -> {
                                // Points the volume keys at the media stream before the default
                                // handling adjusts it.
                                volumeControlStream = AudioManager.STREAM_MUSIC
                                super.onKeyDown(keyCode, event)
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    return if (isMusicActive()) {
                        super.onKeyDown(keyCode, event)
                    } else {
                        when {
                            showVolumeGuide() -> true
                            listener.onPreviousPage() -> true
                            else -> {
                                volumeControlStream = AudioManager.STREAM_MUSIC
                                super.onKeyDown(keyCode, event)
                            }
                        }
                    }
                }
                // These keys are consumed whatever the listener returns, unlike the volume keys,
                // which fall back to changing the volume.
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_PAGE_DOWN -> {
                    listener.onNextPage()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_PAGE_UP -> {
                    listener.onPreviousPage()
                    return true
                }
                KeyEvent.KEYCODE_MENU -> {
                    // The listener's result decides whether the system also handles the menu key.
                    return listener.onMenu()
                }
                KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                    listener.onMedia(event)
                    return true
                }
            }
        }
        // Reached when no listener is set or the key is not one of the cases above.
        return super.onKeyDown(keyCode, event)
    }

    ///////////////////////////////////////////////////////////////////////////
    // override
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(if (CommonUtil.nightMode) R.style.theme_dark else R.style.theme_light)
        // The subscription lasts until onDestroy; recreate destroys this instance and the new one
        // subscribes again in its own onCreate.
        themeChangeSubject.subscribe { recreate() }
            .disposeBy(compositeDisposable)
        initInterface()
    }

    override fun onResume() {
        super.onResume()
        // Called again here so the static handlers are back in place whenever a screen returns to
        // the foreground.
        initInterface()

        // push check icon 구현
        pushIconDisposable?.dispose()
        // Any earlier subscription is disposed first so only one ever updates the badge; the
        // replayed value syncs it right away, and layouts without iv_notice_new are skipped.
        pushIconDisposable = pushIconSubject.subscribe { exist ->
            findViewById<ImageView>(R.id.iv_notice_new)?.let { noticeNew ->
                noticeNew.visibility = if (exist) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Badge updates stop while paused; the next onResume picks up the latest value through
        // replay.
        pushIconDisposable?.dispose()
        pushIconDisposable = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the theme subscription and whatever subclasses added to the composite.
        compositeDisposable.dispose()
    }

    ///////////////////////////////////////////////////////////////////////////
    // event handler
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 버튼 클릭 이벤트 핸들러
     */
    override fun onClick(view: View?) {
        // Branches are tried in order by comparing the clicked view with each found view, and
        // findViewById yields null for ids missing from the current layout.
        when(view) {
            // Book club, market and notices run only through checkNetworkDialog, while library,
            // reading life, settings and search open directly.
            findViewById<FrameLayout>(R.id.fl_bottom_book_club) -> {
                checkNetworkDialog {
                    // CLEAR_TOP with SINGLE_TOP reuses a running instance of the tab, removing
                    // screens above it, instead of stacking a new copy.
                    startActivity(Intent(applicationContext, BookclubActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    ))
                    // Passing 0 for both animations makes tab switches show no transition.
                    overridePendingTransition(0,0)
                }
            }
            findViewById<FrameLayout>(R.id.fl_bottom_market) -> {
                checkNetworkDialog {
                    CommonUtil.callCommerceOrMoveMarket(this)
                }
            }
            findViewById<FrameLayout>(R.id.fl_bottom_library) -> {
                startActivity(Intent(applicationContext, PurchaseActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                ))
                overridePendingTransition(0,0)
            }
            findViewById<FrameLayout>(R.id.fl_bottom_life) -> {
                startActivity(Intent(applicationContext, BDBReadLifeActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                ))
                overridePendingTransition(0,0)
            }
            findViewById<FrameLayout>(R.id.fl_bottom_set) -> {
                startActivity(Intent(applicationContext, SettingActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                ))
                overridePendingTransition(0,0)
            }
            findViewById<ImageView>(R.id.iv_toolbar_notice) -> {
                checkNetworkDialog {
                    startActivity(Intent(applicationContext, PushActivity::class.java))
                    overridePendingTransition(0,0)
                }
            }
            findViewById<ImageView>(R.id.iv_toolbar_search) -> {
                startActivity(Intent(this, PurchaseSearchActivity::class.java))
                overridePendingTransition(0,0)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // api call
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 새로운 푸시가 있는지 확인 하는 메소드
     */
    fun checkNewPush() {
        // The result comes back later through PushListCallback, which writes to the shared
        // subject, so every resumed screen updates its badge rather than only the caller.
        BelnoVexManager.getInstance(this).getPushList(PushListCallback())
    }

    ///////////////////////////////////////////////////////////////////////////
    // custom view
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 탭 뷰를 생성하는 메소드
     * @param title 생성할 탭의 제목
     * @return 탭 뷰
     */
    fun createTabView(title: String): View {
        // With a null parent the root view's layout_ attributes are not applied, so the caller's
        // tab container sets the tab's size.
        return LayoutInflater.from(this).inflate(R.layout.tab_layout, null).also {
            it.findViewById<TextView>(R.id.tv_tab_title).text = title
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // set
    ///////////////////////////////////////////////////////////////////////////
    fun setOnKeyPressedListener(listener: onKeyPressedListener?) {
        // Passing null turns off the custom key handling for this screen.
        mOnKeyPressedListener = listener
    }

    ///////////////////////////////////////////////////////////////////////////
    // dialog
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 네트워크 사용 시 경고 다이얼로그를 보여주는 메소드
     * @param doing 다음 수행할 내용
     * @see DialogHelper
     */
    fun checkNetworkDialog(doing: () -> Unit) {
        // The helper takes this activity as its context along with the step to run.
        DialogHelper.checkNetworkDialog(this, doing)
    }

    /**
     * 네트워크 사용 시 경고 다이얼로그를 보여주는 메소드
     */
    fun checkUseDataDialog(doing: () -> Unit) {
        DialogHelper.checkUseDataDialog(this, doing)
    }

    /**
     * 네트워크 사용 시 경고 다이얼로그를 보여주는 메소드
     * @param msgId 보여줄 메세지 리소스
     * @param fallbackMsgId 보여줄 추가 메세지 리소스
     * @see DialogHelper
     */
    fun checkUseDataDialog(msgId: Int, fallbackMsgId: Int?, doing: (Boolean) -> Unit) {
        // Unlike the single-lambda overload, doing receives a Boolean from the helper.
        DialogHelper.checkUseDataDialog(this, msgId, fallbackMsgId, doing)
    }

    fun showConfirmDialog(msg: String) {
        // Uses the single-button dialog with no callback; nothing is shown if the static handler
        // slot is null.
        DialogProvider.alertDialogInterface?.showConfirmDialog(this, msg, null)
    }

    fun showConfirmDialog(msg: Int, doing: (Boolean) -> Unit) {
        DialogProvider.alertDialogInterface?.showAlertDialog(this, getString(msg), doing)
    }

    /**
     * 다운로드를 수행하는 메소드
     */
    fun download(purchase: Purchase) {
        // The download is handed over as the step checkUseDataDialog runs.
        checkUseDataDialog {
            DownloadHandler.download(purchase)
        }
    }

    fun showConfirmDialog(msg: Int) {
        DialogProvider.alertDialogInterface?.showAlertDialog(this, getString(msg), null)
    }

    fun showAlertDialog(msg: Int, doing: (Boolean) -> Unit) {
        // Two-button dialog; doing gets true for accept and false for cancel.
        DialogProvider.alertDialogInterface?.showAlertDialog(this, getString(msg), doing)
    }

    ///////////////////////////////////////////////////////////////////////////
    // tutorial
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 각 화면 별로 튜토리얼 화면을 보여주는 메소드
     */
    fun showTutorial(type: TutorialType): Boolean {
        // Each type has its own flag, defaulting to true, so every tutorial counts as unseen until
        // something stores false; types not listed never show one.
        val showTutorial = when (type) {
            TutorialType.APP -> {
                PreferenceManager2.getBoolean("KEY_FIRST_APP_ACTION", true)
            }
            TutorialType.LIBRARY -> {
                PreferenceManager2.getBoolean("KEY_FIRST_LIBRARY_ACTION", true)
            }
            TutorialType.VIEWER -> {
                PreferenceManager2.getBoolean("KEY_FIRST_VIEWER_ACTION", true)
            }
            TutorialType.READ_LIFE -> {
                PreferenceManager2.getBoolean("KEY_FIRST_READ_LIFE_ACTION", true)
            }
            TutorialType.LIBRARY_ANNOTATION -> {
                PreferenceManager2.getBoolean("KEY_FIRST_LIB_ANNOTATION_ACTION", true)
            }
            else -> false
        }

        // This method only reads the flag and launches; nothing here clears it.
        if (showTutorial) {
            startActivity(Intent().apply {
                setClass(applicationContext, TutorialActivity::class.java)
                putExtra("KEY_TUTORIAL_TYPE", type)
            })
        }

        // Callers can use the result, for example to skip other first-run work while the tutorial
        // is open.
        return showTutorial
    }
}
