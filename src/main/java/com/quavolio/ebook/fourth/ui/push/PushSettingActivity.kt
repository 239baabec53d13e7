/*
 * Runs the push settings screen. One checkbox mirrors whether the system allows this app's
 * notifications, and the other mirrors the server-side marketing push flag loaded from BelnoVex
 * device info into isAdvertisePush. Toggling marketing requests the opposite value and flips the
 * field only after a "200" reply. Turning marketing on without CALL_PHONE first asks for the
 * permission, and PermissionResultConsumer then calls back into setPushAlive and setAdvertisePush.
 * Each network call shows LoadingOverlay and dismisses it on both completion and error.
 */
package com.quavolio.ebook.fourth.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.constants.AppLogger
import app.constants.LayoutIds
import app.constants.ViewIds
import app.ui.LoadingOverlay
import app.push.ui.PushSettingInfoFragment
import app.util2.CommonUtil
import com.belnovex.android.BelnoVexManager
import com.belnovex.android.NetworkUtility
import com.belnovex.android.dataset.DeviceInfo
import com.quavolio.ebook.fourth.ui.Yes24Activity
import org.json.JSONObject

class PushSettingActivity : Yes24Activity() {
    /**
     * Holds the last known marketing flag. It stays false until getBelnoVexAD succeeds and
     * afterwards changes only on a successful setAdvertisePush.
     */
    private var isAdvertisePush: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_push_setting)
        findViewById<ImageView>(ViewIds.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.tv_toolbar_title).text = "푸시 알림"
        getBelnoVexAD()

        // The notification checkbox toggles nothing itself: it opens the system notification
        // screen and closes this activity at once.
        findViewById<View>(ViewIds.cb_push_noti_click).setOnClickListener {
            goIntentPermission()
            finish()
        }

        findViewById<View>(ViewIds.cb_push_marketing_click).setOnClickListener { changeMarketingAD() }
    }

    override fun onResume() {
        super.onResume()
        // When the system reports notifications as disabled, the screen finishes. Otherwise the
        // checkbox is always set checked, because isDeviceAlarm() has just returned true.
        if (isDeviceAlarm()) {
            findViewById<CheckBox>(ViewIds.cb_push_noti).isChecked = isDeviceAlarm()
        } else {
            finish()
        }
    }

    private fun goIntentPermission() {
        val intent = Intent()

        // Chooses the settings screen by API level. From O it uses the official action with
        // EXTRA_APP_PACKAGE, from Lollipop the same action string with package and uid extras, and
        // below that the general app details screen.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                // Before Android O the notification settings screen takes the package name and uid as plain extras
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo?.uid)
            }
            else -> {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
            }
        }
        startActivity(intent)
    }

    private fun isDeviceAlarm(): Boolean {
        // Reads the app-wide notification switch and does not look at individual channels.
        return androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled()
    }


    private fun getBelnoVexAD() {
        LoadingOverlay.show(this)
        BelnoVexManager.getInstance(this).getDeviceInfo(object : NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, resultMsg: String?, json: JSONObject?) {
                CommonUtil.belnoVexResultLogOnComplete("getDeviceInfo", code, resultMsg, json)
                // Codes other than "200" leave the field and the checkbox unchanged, and the
                // overlay is dismissed on every path.
                when (code) {
                    // "200" is the success result code
                    "200" -> {
                        // Only the exact value "A" counts as enabled, so any other string gives
                        // false. A null json gives null, whose equals("A") is false.
                        isAdvertisePush = json?.getString(DeviceInfo.AD_ACTIVITY).equals("A")
                        findViewById<CheckBox>(ViewIds.cb_push_marketing).isChecked = isAdvertisePush
                        AppLogger.d("getBelnoVexAD AD_ACTIVITY : $isAdvertisePush")
                    }
                }
                LoadingOverlay.dismiss(this@PushSettingActivity)
            }

            override fun onError(code: String?, resultMsg: String?) {
                CommonUtil.belnoVexResultLogOnError("getDeviceInfo", code, resultMsg)
                LoadingOverlay.dismiss(this@PushSettingActivity)
            }
        })
    }

    fun setPushAlive() {
        // When getInstance returns null, nothing happens, not even the overlay.
        BelnoVexManager.getInstance(this)?.let {
            LoadingOverlay.show(this)
            // Always sends true, and neither callback changes any state beyond dismissing the
            // overlay.
            it.setPushAlive(true, object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, resultMsg: String?, json: JSONObject?) {
                    CommonUtil.belnoVexResultLogOnError("setPushAlive", code, resultMsg)
                    LoadingOverlay.dismiss(this@PushSettingActivity)
                }

                override fun onError(code: String?, resultMsg: String?) {
                    CommonUtil.belnoVexResultLogOnError("setPushAlive", code, resultMsg)
                    LoadingOverlay.dismiss(this@PushSettingActivity)
                }
            })
        }
    }

    fun setAdvertisePush() {
        BelnoVexManager.getInstance(this)?.let {
            LoadingOverlay.show(this)
            // This local value shadows the field and holds the value to request, the opposite of
            // the current state: with the field false, the server is asked for true.
            val isAdvertisePush = !isAdvertisePush
            it.setAdvertisePushEnable(isAdvertisePush, object : NetworkUtility.ObjectListener {
                override fun onComplete(code: String?, resultMsg: String?, json: JSONObject?) {
                    CommonUtil.belnoVexResultLogOnError("setAdvertisePushEnable", code, resultMsg)
                    if (code != "200") {
                        LoadingOverlay.dismiss(this@PushSettingActivity)
                        return
                    }

                    // The field flips only in onComplete with the success code "200". Other codes
                    // and onError leave the field and the checkbox as they were.
                    this@PushSettingActivity.isAdvertisePush = !this@PushSettingActivity.isAdvertisePush
                    LoadingOverlay.dismiss(this@PushSettingActivity)
                    // After a flip from false to true, both the info dialog and the checkbox show
                    // true.
                    supportFragmentManager?.let { fm ->
                        PushSettingInfoFragment.newInstance(this@PushSettingActivity.isAdvertisePush).apply {
                            show(fm, tag)
                        }
                    }
                    findViewById<CheckBox>(ViewIds.cb_push_marketing).isChecked = this@PushSettingActivity.isAdvertisePush
                }

                override fun onError(code: String?, resultMsg: String?) {
                    CommonUtil.belnoVexResultLogOnError("setAdvertisePushEnable", code, resultMsg)
                    LoadingOverlay.dismiss(this@PushSettingActivity)
                }
            })
        }
    }

    private fun changeMarketingAD() {
        // Only turning marketing on is gated on CALL_PHONE. Turning it off, or turning it on with
        // the permission held, starts both server calls together, and each shows its own overlay.
        if (!isAdvertisePush && !isPermissionCheckCallPhone()) {
            checkPermission()
        } else {
            setPushAlive()
            setAdvertisePush()
        }
    }

    /**
     * The returned disposable is not kept. Results go to PermissionResultConsumer, and errors go
     * to ErrorConsumer, which drops them.
     */
    @SuppressLint("CheckResult")
    private fun checkPermission() {
        com.tedpark.tedpermission.rx2.TedRx2Permission.with(this).setPermissions(Manifest.permission.CALL_PHONE).request()
                .subscribe(PermissionResultConsumer(this), ErrorConsumer)
    }

    private fun isPermissionCheckCallPhone(): Boolean {
        // Checks whether CALL_PHONE is granted right now, without prompting the user.
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

}
