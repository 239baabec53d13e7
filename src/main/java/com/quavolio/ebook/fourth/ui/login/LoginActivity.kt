/*
 * Login screen that validates the id and password fields, calls LoginViewModel.login, and then
 * either runs first-login push setup or closes with RESULT_OK. First-login setup stores
 * KEY_FIRST_APP_LOGIN, may request CALL_PHONE through a marketing dialog, registers push alive,
 * sets the advertise-push flag, and ends in finishActivityCoroutine. onCreate also subscribes to
 * the view model's deviceCheck and idCheck streams, and each subscription is added to
 * compositeDisposable.
 */
package com.quavolio.ebook.fourth.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import com.quavolio.ebook.fourth.R
import app.login.LoginViewModel
import app.rx.disposeBy
import app.preference.PreferenceManager2
import app.ui.DialogHelper
import app.ui.LoadingOverlay
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.setting.DeviceManageActivity
import app.util2.CommonUtil
import app.util2.DateUtils
import app.util2.KeyboardLayoutHelper
import app.util2.NetworkChecker
import app.util2.openWeb
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginActivity : Yes24Activity() {

    /**
     * There is one view model per activity instance: login() calls it, and onCreate subscribes to
     * its streams.
     */
    private val viewModel = LoginViewModel()

    /**
     * The flag is stored first, so later logins skip this method. With notifications enabled, the
     * dialog's accept path requests the permission and its other path declines. With notifications
     * disabled, the decline path runs at once.
     */
    private fun beforeMarketingProcess() {
        // 첫번째 로그인시 푸시 동의 속성 세팅
        PreferenceManager2.setBoolean("KEY_FIRST_APP_LOGIN", true)

        if (isDeviceAlarm()) {
            DialogHelper.showMarketingDialog(this, { checkPermission() },
                { onlySerAdvertisePush() })
        } else {
            onlySerAdvertisePush()
        }
    }

    /**
     * The login checks run in order and stop at the first failure. With both fields empty, only
     * bt_alert_002 appears, and the network is checked only after both fields have text.
     */
    private fun bindUI() {
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_toolbar_title).let {
            it.text = "로그인"
        }
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            when {
                findViewById<EditText>(R.id.et_login_id).text.isNullOrEmpty() -> {
                    showConfirmDialog(R.string.bt_alert_002)
                }
                findViewById<EditText>(R.id.et_login_password).text.isNullOrEmpty() -> {
                    showConfirmDialog(R.string.bt_alert_003)
                }
                !NetworkChecker.isNetworkStat(this) -> {
                    showAlertDialog(R.string.ml_alert_034, NoopBooleanCallback)
                }
                else -> login()
            }
        }
        findViewById<TextView>(R.id.tv_find_id).setOnClickListener {
            openWeb(this, "https://m.ebookstore.example/Momo/Templates/FTPopupForgetID.aspx")
        }
        findViewById<TextView>(R.id.tv_find_password).setOnClickListener {
            openWeb(this, "https://m.ebookstore.example/Momo/Templates/FTPopupForgetPW.aspx")
        }
        findViewById<TextView>(R.id.tv_join_member).setOnClickListener {
            openWeb(this, "https://m.ebookstore.example/Momo/Member/FTMemAcc.aspx")
        }
    }

    /**
     * Whether or not the permission is granted, push alive is registered and the advertise call is
     * made with its toast enabled; only the advertise flag follows the grant. Errors from the
     * request go to IgnoreErrorConsumer and never reach finishActivityCoroutine.
     */
    @SuppressLint("CheckResult")
    private fun checkPermission() {
        com.tedpark.tedpermission.rx2.TedRx2Permission.with(this).setPermissions(Manifest.permission.CALL_PHONE).request().subscribe({
            if (it.isGranted) {
                setPushAlive()
                setAdvertisePush(true, true)
            } else {
                setPushAlive()
                setAdvertisePush(false, true)
            }
            finishActivityCoroutine()
        }, IgnoreErrorConsumer)
    }

    /**
     * Sets RESULT_OK and finishes after a 300 ms delay on the main dispatcher. It does not wait
     * for the push listeners started just before it.
     */
    private fun finishActivityCoroutine() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(300)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Reports whether the app's notifications are enabled at the system level.
     */
    private fun isDeviceAlarm() = NotificationManagerCompat.from(this).areNotificationsEnabled()

    /**
     * The field texts go to viewModel.login as char arrays, and results are observed on the main
     * thread. Success hides the overlay and keyboard before the first-login branch. An error
     * dismisses the overlay and toasts the exception's localized message, leaving the screen open
     * to retry.
     */
    private fun login() {
        LoadingOverlay.show(this)
        viewModel.login(findViewById<EditText>(R.id.et_login_id).text.toString().toCharArray(),
            findViewById<EditText>(R.id.et_login_password).text.toString().toCharArray())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Pair<Boolean, Boolean>> {
                LoadingOverlay.dismiss(this@LoginActivity)
                KeyboardLayoutHelper.hideKeyboard(this, null)

                // Only (true, true) clears earlier user info; (true, false) or (false, true) keeps
                // it.
                if (it.first && it.second) {
                    // 로그인시 이전 유저 정보 초기화
                    viewModel.clearPrevUserInfo()
                }

                // The flag is true once beforeMarketingProcess has run, so only a login before
                // that goes through marketing setup.
                if (!PreferenceManager2.getBoolean("KEY_FIRST_APP_LOGIN")) {
                    beforeMarketingProcess()
                } else {
                    finishActivityCoroutine()
                }

            }, Consumer<Throwable> {
                LoadingOverlay.dismiss(this@LoginActivity)
                Toast.makeText(this@LoginActivity, it.localizedMessage, Toast.LENGTH_LONG).show()
            }).disposeBy(compositeDisposable)
    }

    /**
     * Decline path: turns advertise push off with its toast still enabled, then finishes.
     */
    private fun onlySerAdvertisePush() {
        setPushAlive()
        setAdvertisePush(false, true)
        finishActivityCoroutine()
    }

    /**
     * Returns silently when getInstance gives null, so neither the overlay nor the toast appears.
     * Both listener outcomes log the result and dismiss the overlay. Only a completed call with
     * isShowToast set shows the toast, which fills in DateUtils.pushNotiDate and 동의 for true or 거부
     * for false.
     */
    private fun setAdvertisePush(adType: Boolean, isShowToast: Boolean) {
        // Toast허용여부
        val instance = BelnoVexManager.getInstance(this)
        if (instance == null) return

        LoadingOverlay.show(this)
        instance.setAdvertisePushEnable(adType, object : NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, msg: String?, data: JSONObject?) {
                CommonUtil.belnoVexResultLogOnComplete("setAdvertisePushEnable", code, msg, data)
                LoadingOverlay.dismiss(this@LoginActivity)
                if (isShowToast) {
                    val text = if (adType) "동의" else "거부"
                    Toast.makeText(this@LoginActivity,
                        getString(R.string.setting_msg_push_info, DateUtils.pushNotiDate, text),
                        Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(code: String?, msg: String?) {
                CommonUtil.belnoVexResultLogOnError("setAdvertisePushEnable", code, msg)
                LoadingOverlay.dismiss(this@LoginActivity)
            }
        })
    }

    /**
     * Uses the same null check and overlay handling as setAdvertisePush, always sends true, and
     * never shows a toast.
     */
    private fun setPushAlive() {
        val instance = BelnoVexManager.getInstance(this)
        if (instance == null) return

        LoadingOverlay.show(this)
        instance.setPushAlive(true, object : NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, msg: String?, data: JSONObject?) {
                CommonUtil.belnoVexResultLogOnComplete("setPushAlive", code, msg, data)
                LoadingOverlay.dismiss(this@LoginActivity)
            }

            override fun onError(code: String?, msg: String?) {
                CommonUtil.belnoVexResultLogOnError("setPushAlive", code, msg)
                LoadingOverlay.dismiss(this@LoginActivity)
            }
        })
    }

    /**
     * The layout must be set before bindUI, because bindUI's findViewById lookups need it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        bindUI()

        // DeviceCheckMapper renews the stored device data before DeviceManageActivity opens with
        // the user number and id; with no kepub_Info, both lookups yield null.
        // observeOn(Schedulers.io()) runs this handler on a background thread.
        viewModel.deviceCheck.observeOn(Schedulers.io()).subscribe { response ->
            val info = DeviceCheckMapper.apply(response)
            // 기기등록 UserNo, userId 전달
            val intent =
                Intent(this, DeviceManageActivity::class.java).putExtra("KEY_LOGIN_USER_NO",
                    info?.userNo).putExtra("KEY_LOGIN_USER_ID", info?.userId)
            startActivity(intent)

        }.disposeBy(compositeDisposable)

        // check dormant id
        viewModel.idCheck.observeOn(AndroidSchedulers.mainThread()).subscribe(
            DormantIdHandler(this)).disposeBy(compositeDisposable)
    }
}
