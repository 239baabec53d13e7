/*
 * On a failed login it removes the loading overlay from the listener's activity and shows the
 * error's localized message as a long toast.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.widget.Toast

import app.ui.LoadingOverlay

import io.reactivex.functions.Consumer

class LoginErrorConsumer(private val listener: LoginClickListener) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LoadingOverlay.dismiss(listener.activity)
        Toast.makeText(listener.activity, t.localizedMessage, Toast.LENGTH_LONG).show()
    }
}
