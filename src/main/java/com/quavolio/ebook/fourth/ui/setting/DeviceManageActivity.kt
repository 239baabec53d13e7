/*
 * Binds the device list to DeviceManager.dataChange: every emission rereads viewModel.data and
 * redraws, so a call only has to update the manager for the list to follow. The initial fetch,
 * rename, delete and coupon go through perform, which holds the loading overlay for the call's
 * life and toasts the outcome. The auth-number flow runs its own nested subscriptions. userNo and
 * userId are resolved once in onCreate. Every subscription here is added to compositeDisposable,
 * so each ends with the screen.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.DataRepositories
import app.device.manage.CouponRepository
import app.device.manage.DeviceManager
import app.device.manage.DismissListenerOne
import app.device.manage.DismissListenerTwo
import app.device.manage.OneTimeAuthRepository
import app.network.request.ApiErrors
import app.rx.disposeBy
import app.ui.LoadingOverlay
import app.util2.DeviceInfo2
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Lists the devices registered to the account, renames and deletes them through DeviceManager.
 * LoginActivity opens it when the sign-in hits the device limit, with the user's number and id in
 * KEY_LOGIN_USER_NO / KEY_LOGIN_USER_ID (nobody is logged in yet then); from the settings the
 * logged-in user is used and the list is fetched from the server first. The screen also hands out a
 * one-time auth number (valid until another device uses it) and registers coupons.
 */
class DeviceManageActivity : Yes24Activity() {

    /**
     * This instance serves the fetch and the rename. Delete goes through
     * DeviceManager.deviceDelete instead, taking userNo and userId directly.
     */
    private val viewModel = DeviceManager()
    private val adapter = DeviceAdapter()
    private val authRepository = OneTimeAuthRepository()
    private val couponRepository = CouponRepository()
    private var userNo: Int? = null
    private var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_manage)

        val user = DataRepositories.login.loginedUser()
        // The extra wins over the logged-in user. Example: opened from the login with
        // KEY_LOGIN_USER_NO 12345, userNo is 12345. A missing or non-Int extra falls back to the
        // logged-in user's number, and with neither it stays null.
        userNo = (intent.extras?.get("KEY_LOGIN_USER_NO") as? Int) ?: user?.userNo
        userId = intent.getStringExtra("KEY_LOGIN_USER_ID") ?: user?.userId

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.device_manage_title)
        findViewById<RecyclerView>(R.id.rv_device_list).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        findViewById<Button>(R.id.btn_auth_number).setOnClickListener { requestAuthNumber() }
        findViewById<Button>(R.id.btn_coupon_register).setOnClickListener { registerCoupon() }

        // Redrawn on the main thread whatever thread dataChange emits on. A null data is drawn as
        // an empty list, which shows the empty label.
        viewModel.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
            showDevices(viewModel.data ?: emptyList())
        }.disposeBy(compositeDisposable)

        // Logged in (opened from the settings): fetch the current list from the server.
        if (user != null) {
            // Without a logged-in user nothing is fetched here, and the list keeps its initial
            // state until dataChange emits.
            perform(viewModel.deviceCheck(user), null)
        }
    }

    private fun showDevices(devices: List<Device>) {
        // The whole list is replaced and fully re-bound; no diff is made.
        adapter.devices = devices
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.tv_device_empty).visibility =
            if (devices.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * A null doneMessage means no toast on success, as for the fetches. The Boolean result is not
     * read, so only success versus error decides what is shown.
     */
    private fun perform(single: Single<Boolean>, doneMessage: Int?) {
        LoadingOverlay.show(this)
        single.observeOn(AndroidSchedulers.mainThread()).subscribe({
            LoadingOverlay.dismiss(this)
            doneMessage?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        }, {
            LoadingOverlay.dismiss(this)
            Toast.makeText(this, it.localizedMessage, Toast.LENGTH_LONG).show()
        }).disposeBy(compositeDisposable)
    }

    /**
     * Asks for a one-time auth number and shows it; the dialog stays while the status is polled and
     * closes when the number is used, has ended or has expired.
     */
    private fun requestAuthNumber() {
        // With no user number known, nothing happens.
        val no = userNo ?: return
        LoadingOverlay.show(this)
        // The overlay covers only the request. It is dismissed on both paths before any dialog
        // shows.
        authRepository.reqAccountAuthentication(no).observeOn(AndroidSchedulers.mainThread()).subscribe({ authNo ->
            LoadingOverlay.dismiss(this)
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.device_manage_auth_number)
                .setMessage(getString(R.string.auth_number_dialog_message_valid, authNo))
                .setNegativeButton(R.string.cancel, DismissListenerOne.INSTANCE)
                .show()
            // Polling starts as soon as the dialog is up. Success means another device used the
            // number.
            val poll = authRepository.selectAccountAuthentication(authNo)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    dialog.dismiss()
                    // Used by the other device: its registration shows in the list.
                    DataRepositories.login.loginedUser()?.let { perform(viewModel.deviceCheck(it), null) }
                }, { error ->
                    dialog.dismiss()
                    // Two known errors get their own text. Any other error shows its own message.
                    val message = when (error) {
                        ApiErrors.AuthNumberExpire -> getString(R.string.auth_number_dialog_message_expire)
                        ApiErrors.AuthNumberTimeOut -> getString(R.string.auth_number_dialog_message_timeout)
                        else -> error.localizedMessage
                    }
                    AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(R.string.accept, DismissListenerTwo.INSTANCE).show()
                })
            // Closing the dialog stops the polling.
            dialog.setOnDismissListener { poll.dispose() }
            // Also tied to the screen, so the poll stops if the activity is destroyed while the
            // dialog is still open.
            poll.disposeBy(compositeDisposable)
        }, {
            LoadingOverlay.dismiss(this)
            // A failed request shows a fixed message, not the error's own.
            Toast.makeText(this, R.string.auth_number_request_fail_message, Toast.LENGTH_LONG).show()
        }).disposeBy(compositeDisposable)
    }

    private fun registerCoupon() {
        // With no user number known, no coupon dialog opens.
        val no = userNo ?: return
        val input = EditText(this).apply {
            setHint(R.string.device_manage_coupon_hint)
            setSingleLine()
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.device_manage_coupon)
            .setView(input)
            .setPositiveButton(R.string.accept) { _, _ ->
                val couponNo = input.text.toString().trim()
                // A blank entry, after trimming, sends nothing. The dialog still closes, as an
                // AlertDialog button closes it.
                if (couponNo.isNotEmpty()) {
                    perform(couponRepository.couponRegister(no, couponNo), R.string.msg_coupon_insert_success)
                }
            }
            .setNegativeButton(R.string.cancel, DismissListenerOne.INSTANCE)
            .show()
    }

    private fun rename(device: Device) {
        val input = EditText(this).apply {
            setText(device.deviceName)
            setHint(R.string.device_manage_rename_hint)
            setSingleLine()
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.device_manage_rename)
            .setView(input)
            .setPositiveButton(R.string.accept) { _, _ ->
                val name = input.text.toString().trim()
                // Blank or unchanged names send nothing. Example: "Tablet " trims to "Tablet"; if
                // that is the current name, no call is made.
                if (name.isNotEmpty() && name != device.deviceName) {
                    // An unmanaged copy with the new name; the stored list is renewed from the answer.
                    val renamed = Device().apply {
                        userNo = device.userNo
                        deviceId = device.deviceId
                        deviceType = device.deviceType
                        regDate = device.regDate
                        // Only these five fields are copied. Any other Device field keeps the
                        // default of a new instance.
                        deviceName = name
                    }
                    perform(viewModel.deviceNameUpdate(renamed), R.string.device_manage_renamed)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Asks first, naming the device. userNo and userId are passed even when null.
     */
    private fun delete(device: Device) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.device_manage_delete_confirm, device.deviceName))
            .setPositiveButton(R.string.accept) { _, _ ->
                perform(DeviceManager.deviceDelete(userNo, userId, device), R.string.device_manage_deleted)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * An inner class, so rows can call rename, delete and getString of the activity.
     */
    private inner class DeviceAdapter : RecyclerView.Adapter<DeviceHolder>() {
        var devices: List<Device> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DeviceHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.device_list_item, parent, false))

        override fun getItemCount() = devices.size

        override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
            val device = devices[position]
            // A row is this device when its id equals DeviceInfo2.deviceId. Only that row gets the
            // suffix and loses the delete button.
            val mine = device.deviceId == DeviceInfo2.deviceId
            holder.name.text = if (mine) {
                device.deviceName + " " + getString(R.string.device_manage_this_device)
            } else {
                device.deviceName
            }
            holder.info.text = device.deviceType + " " + device.regDate
            // Listeners are set again on each bind, so a recycled holder acts on the device now
            // bound to it.
            holder.rename.setOnClickListener { rename(device) }
            // This device can't be removed from here: the login would drop it.
            holder.delete.visibility = if (mine) View.GONE else View.VISIBLE
            holder.delete.setOnClickListener { delete(device) }
        }
    }

    /**
     * Looks up the four views of a row once, when the holder is created.
     */
    private class DeviceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_device_name)
        val info: TextView = view.findViewById(R.id.tv_device_info)
        val rename: Button = view.findViewById(R.id.btn_device_rename)
        val delete: Button = view.findViewById(R.id.btn_device_delete)
    }
}
