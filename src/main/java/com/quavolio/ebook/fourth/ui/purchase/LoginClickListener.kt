/*
 * Handles the login button of a password dialog. It takes the stored logged-in user and checks
 * that it is valid. If the network is up, it sends that user's ID and the typed password to the
 * login view model. The result is observed on the main thread: LoginSuccessConsumer closes the
 * dialog, and LoginErrorConsumer hides the loading overlay and toasts the error. The subscription
 * is added to the activity's composite disposable so the activity can dispose of it.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View
import android.widget.EditText

import com.quavolio.ebook.fourth.db.data.User

import app.data.model.DataRepositories
import app.rx.disposeBy
import app.ui.DialogHelper
import common.ext.recordException
import app.util2.NetworkChecker

import androidx.appcompat.app.AlertDialog

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.jvm.internal.Ref

class LoginClickListener(
    val activity: PurchaseActivity,
    private val user: Ref.ObjectRef<Any?>,
    val dialog: AlertDialog,
    private val etPassword: EditText,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The shared holder's value is replaced only by a still-valid logged-in user; otherwise
        // the earlier value stays.
        DataRepositories.login.loginedUser()?.let {
            if (it.isValid) {
                user.element = it
            }
        }

        // An invalid user stops the click here: the event is logged to Crashlytics and the dialog
        // closes with no login attempt.
        if (!(user.element as User).isValid) {
            FirebaseCrashlytics.getInstance().log("checkAuthToken user invalid")
            FirebaseCrashlytics.getInstance().recordException()
            dialog.dismiss()
            return
        }

        when (NetworkChecker.isNetworkStat(activity)) {
            true -> {
                activity.loginViewModel.login(
                    (user.element as User).userId.toCharArray(),
                    etPassword.text.toString().toCharArray(),
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginSuccessConsumer(this), LoginErrorConsumer(this))
                    .disposeBy(activity.compositeDisposable)
            }
            false -> DialogHelper.showNetworkDialog(activity)
        }
    }
}
