/*
 * Callback for the device-authentication confirm dialog: when it reports a click (true) it starts
 * LoginActivity from the observer's activity, and false does nothing.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.content.Intent

import com.quavolio.ebook.fourth.ui.login.LoginActivity

class LoginRedirectCallback(private val observer: DeviceAuthObserver) : (Boolean) -> Unit {
    override fun invoke(isClick: Boolean) {
        if (isClick) {
            observer.activity.startActivity(Intent(observer.activity, LoginActivity::class.java))
        }
    }
}
