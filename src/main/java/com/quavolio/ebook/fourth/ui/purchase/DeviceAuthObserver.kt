/*
 * Reacts to device authentication results: on false it shows a confirm dialog whose callback sends
 * the user to the login screen, and on true it does nothing.
 */
package com.quavolio.ebook.fourth.ui.purchase

import app.constants.StringIds

import androidx.lifecycle.Observer

class DeviceAuthObserver(val activity: PurchaseActivity) : Observer<Boolean> {
    override fun onChanged(it: Boolean) {
        if (it == false)
            activity.showConfirmDialog(
                StringIds.error_Device_Authentication_No_Data,
                LoginRedirectCallback(this),
            )
    }
}
