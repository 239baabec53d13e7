package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import app.data.model.DataRepositories
import app.data.model.HelpType
import app.device.manage.DeviceManager
import app.login.LoginViewModel
import app.rx.disposeBy
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.push.PushSettingActivity
import com.quavolio.ebook.fourth.ui.setting.qa.QaListActivity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The settings tab: the hub that opens push consent, fonts, the app password, notices, Q&A, the
 * night-mode timer and the device list, and signs out.
 */
class SettingActivity : Yes24Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<FrameLayout>(R.id.fl_bottom_set).isSelected = true
        CommonUtil.bottomTabCremaClubVisible(DataRepositories.login.loginedUser(), findViewById(R.id.fl_bottom_book_club))
        findViewById<ImageView>(R.id.iv_toolbar_notice).setOnClickListener(this)

        open(R.id.tv_setting_push, PushSettingActivity::class.java)
        open(R.id.tv_setting_font, FontManageActivity::class.java)
        // The user's own books: the add screen (a book when no kind is given) and its help pages, as the font screen has for fonts.
        open(R.id.tv_setting_user_file, UserFileAddActivity::class.java)
        findViewById<View>(R.id.iv_user_file_add_info).setOnClickListener {
            startActivity(Intent(this, ViewPagerInfoActivity::class.java).putExtra("KEY_VIEWPAGER_INFO", R.array.viewpager_user_file_info))
        }
        open(R.id.tv_setting_password, PasswordSettingActivity::class.java)
        findViewById<View>(R.id.tv_setting_notice).setOnClickListener {
            startActivity(Intent(this, NoticeListActivity::class.java).putExtra("KEY_NOTICE_TYPE", HelpType.notice.type))
        }
        open(R.id.tv_setting_night_mode, NightModeTimerActivity::class.java)
        open(R.id.tv_setting_qa, QaListActivity::class.java)
        open(R.id.tv_setting_device, DeviceManageActivity::class.java)
        findViewById<View>(R.id.tv_setting_logout).setOnClickListener { logout() }
    }

    /**
     * Signs out (this device leaves the account's list) and shows the library, signed out. The device
     * list is fetched first: sign-out removes this device's record from it.
     */
    private fun logout() {
        DeviceManager().deviceCheck(DataRepositories.login.loginedUser()).flatMap { LoginViewModel().logout() }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
            onClick(findViewById(R.id.fl_bottom_library))
        }, {
            Toast.makeText(this, it.localizedMessage, Toast.LENGTH_LONG).show()
        }).disposeBy(compositeDisposable)
    }

    override fun onResume() {
        super.onResume()
        checkNewPush()
    }

    private fun open(rowId: Int, screen: Class<*>) {
        findViewById<View>(rowId).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
