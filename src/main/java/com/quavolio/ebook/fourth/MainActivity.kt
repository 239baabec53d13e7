/*
 * Runs the app's startup sequence and then hands off to the purchase screen. onCreate calls
 * mainFlow, which stops on a rooted device; otherwise it reads the pk extra, initializes SQLite
 * and fetches Firebase Remote Config. The listener chain for that fetch calls back into
 * appFirstStart, which may show a permission dialog and then creates notification channels and
 * requests storage permissions. When the permission request ends, push device registration runs
 * alongside a delayed move to PurchaseActivity. The pk and isMoveMarket fields carry state from
 * the early steps to movePurchase.
 */
package com.quavolio.ebook.fourth

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.constants.AppLogger
import com.app.core.base.R
import com.quavolio.ebook.fourth.TutorialType as Screen
import app.preference.PreferenceManager2 as PreferenceManager
import app.ui.DialogHelper
import app.util2.CommonUtil
import app.util2.setFullScreen
import app.util2.setStatusColor
import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.quavolio.ebook.fourth.db.repo.android.sqlite.SqliteHelper
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import io.reactivex.disposables.Disposable
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainActivity : Yes24Activity(), Serializable {

    /**
     * Kept so that onDestroy can dispose the permission request subscription.
     */
    private var permissionDisposable: Disposable? = null

    /**
     * Set by intentPK from the KEY_PK extra, or empty when that extra is absent; movePurchase
     * forwards it to PurchaseActivity.
     */
    lateinit var pk: String
    /**
     * Set by the optional-update dialog's confirm action. When true, movePurchase opens the store
     * page after starting the next screen.
     */
    var isMoveMarket: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.i("onCreate().....")

        setContentView(R.layout.activity_main)

        mainFlow()
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume, so full screen and the status color also return when the user
        // comes back from another screen.
        setFullScreen(this, true)
        setStatusColor(this, "#01c7be")
    }

    private fun mainFlow() {
        // On a rooted device only the dialog is shown, and the activity finishes when the dialog
        // closes; no setup, config fetch or later step runs.
        when (CommonUtil.checkIsRooting()) {
            true -> DialogHelper.showIsRootingDialog(this) { finish() }
            false -> {
                // Runs before forceUpdate so that pk is already set before any later step reads
                // it.
                defaultAppSetting()
                forceUpdate()
            }
        }
    }

    private fun defaultAppSetting() {
        //인텐트에서 pk 값 가져오기
        intentPK()
        SqliteHelper.initialize()
    }

    /**
     * 강제 업데이트 체크
     * fetch()를 서버에서 값을 가져오는 요청 작업
     * activate()가 fetch() 결과값을 그대로 적용
     */
    private fun forceUpdate() {
        // Startup continues from RemoteConfigFetchListener, which leads to appFirstStart in every
        // outcome except the immediate-update case.
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetch()
            .addOnCompleteListener(RemoteConfigFetchListener(this, remoteConfig))
    }

    fun appFirstStart() {
        // Defaults to true when the key is unset, so the permission dialog appears on a fresh
        // install; this method never writes the key.
        if (PreferenceManager.getBoolean("KEY_FIRST_APP_ACTION", true)) {
            val msgView: View = LayoutInflater.from(this@MainActivity).inflate(R.layout.dialog_permission, null)

            val dialog = AlertDialog.Builder(this@MainActivity).apply {
                setView(msgView)
                // Not cancelable, so the confirm button is the only way past the dialog and into
                // afterFirstAppAction.
                setCancelable(false)
            }
                    .create()
            with(msgView) {
                findViewById<Button>(R.id.btn_dialog_confirm).setOnClickListener {
                    dialog.dismiss()
                    afterFirstAppAction()
                }
            }
            dialog.show()
        } else {
            afterFirstAppAction()
        }
    }

    private fun afterFirstAppAction() {
        initNotificationChannel()
        checkPermission()
    }

    private fun checkPermission() {
        // Both the success and the error callbacks call afterPermission, so startup continues
        // whether the storage permissions are granted, denied or the request fails.
        permissionDisposable =
                with(TedRx2Permission.with(this)) {
                    setDeniedMessage(getString(R.string.msg_permission_denied))
                }
                        .setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                        .request()
                        .subscribe(
                                { afterPermission() },
                                { afterPermission() }
                        )
    }

    private fun initNotificationChannel() {
        // Notification channels exist only from API 26; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Each channel is created only when its id is not yet registered, so repeated startups
            // leave existing channels as they are.
            if (notificationManager.getNotificationChannel("download_channel_01") == null) {
                val channel =  NotificationChannel( "download_channel_01", "도서 다운로드", NotificationManager.IMPORTANCE_DEFAULT )
                // The pattern holds only a zero-millisecond start delay and no on-phase, so
                // vibration is enabled without any buzz. The null sound keeps the channel silent,
                // and the other two channels get the same settings.
                channel.vibrationPattern = longArrayOf(0)
                channel.enableVibration(true)
                channel.setSound(null,null)
                notificationManager.createNotificationChannel(channel)
            }

            if (notificationManager.getNotificationChannel("tts_channel_01") == null) {
                val channel =   NotificationChannel( "tts_channel_01", "TTS 플레이어", NotificationManager.IMPORTANCE_DEFAULT )
                channel.vibrationPattern = longArrayOf(0)
                channel.enableVibration(true)
                channel.setSound(null,null)
                notificationManager.createNotificationChannel(channel)
            }

            if (notificationManager.getNotificationChannel("BDB_AUDIO_ID") == null) {
                val channel =   NotificationChannel( "BDB_AUDIO_ID", "오디오 플레이어", NotificationManager.IMPORTANCE_DEFAULT )
                channel.vibrationPattern = longArrayOf(0)
                channel.enableVibration(true)
                channel.setSound(null,null)
                notificationManager.createNotificationChannel(channel)
            }
        }

    }

    private fun afterPermission() {
        // Push registration and the move to the purchase screen start together; neither one waits
        // for the other.
        pushGetDeviceInfo()
        movePurchase()
    }

    private fun pushGetDeviceInfo() {
        BelnoVexManager.getInstance(this).getDeviceInfo(object : NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, message: String?, result: JSONObject?) {
                CommonUtil.belnoVexResultLogOnComplete("getDeviceInfo", code, message, result)
                // A successful device lookup goes to checkNewPush; only a failed lookup registers
                // the device through pushSetDevice.
                checkNewPush()
            }

            override fun onError(code: String?, message: String?) {
                CommonUtil.belnoVexResultLogOnError("getDeviceInfo", code, message)
                pushSetDevice()
            }
        })
    }

    private fun pushSetDevice() {
        // setDevice is launched on the main dispatcher. Its result goes to SetDeviceListener,
        // which leads on to initMktPush.
        CoroutineScope(Dispatchers.Main).launch {
            BelnoVexManager.getInstance(this@MainActivity)
                    .setDevice(SetDeviceListener(this@MainActivity))
        }
    }

    fun initMktPush() {
        // Returns early once AdvertisePushListener has stored the flag, so the request repeats on
        // later startups only until that listener sets it.
        if (PreferenceManager.getBoolean("KEY_FINGER_PUSH_INIT_MKT")) return

        BelnoVexManager.getInstance(this)?.setAdvertisePushEnable(true, AdvertisePushListener())
    }

    //인텐트에서 pk 값 가져오기
    private fun intentPK() {
        // When the launch carries no KEY_PK, pk is left empty.
        pk = if (intent.hasExtra("KEY_PK")) {
            intent.getStringExtra("KEY_PK").toString()
            .also {
                AppLogger.d("widget 실행 - pk : $it")
            }
        } else {
            ""
        }

        if (!isTaskRoot && (pk.isEmpty())) this.finish()
    }

    private fun movePurchase() {
        //튜토리얼 안내 체크
        GlobalScope.launch {
            // Waits one second before checking the tutorial. When showTutorial(Screen.APP) returns
            // true, the purchase screen is not opened here.
            delay(1000L)
            if (showTutorial(Screen.APP).not()) {
                val intent = Intent()
                intent.setClass(applicationContext, PurchaseActivity::class.java)
                // CLEAR_TOP together with SINGLE_TOP reuses a PurchaseActivity already in the
                // task, clearing the activities above it, instead of stacking a new instance.
                intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (pk.length > 0) {
                    AppLogger.d("pk : $pk")
                }
                // The extra is always added, and it is empty when no pk came in; the intent is
                // then handed to PasswordCheckerActivity.openAfterAppLock.
                intent.putExtra("KEY_PK", pk)
                PasswordCheckerActivity.openAfterAppLock(this@MainActivity, intent)
            }

            // For the optional update, isMoveMarket is set in the same callback that calls
            // appFirstStart, and this check only runs after the permission step and the one-second
            // wait.
            if (isMoveMarket) {
                delay(100L)
                // Passing false keeps this activity open while the store page is shown.
                goMarket(false)
            }
        }
    }

    fun goMarket(isFinish: Boolean) {
        // Tries the store app's market scheme first; if no activity handles it, the same package
        // page opens through a web intent instead. isFinish closes this activity after either
        // launch; the immediate-update dialog passes true.
        try {
            startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                    )
            )
            if (isFinish) {
                finish()
            }
        } catch (e: ActivityNotFoundException) {
            startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
            if (isFinish) {
                finish()
            }
        }
    }
}
