/*
 * Reports the end of a purchase pk migration. On success it stores KEY_PK_MIG as true and toasts
 * the success string. On failure it logs to Crashlytics, records an exception and toasts the
 * failure string. In both cases it then hides the given dialog.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.widget.Toast

import app.constants.StringIds
import app.preference.PreferenceManager2
import common.ext.recordException

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PkMigrationCallback(
    private val activity: PurchaseActivity,
    private val dialog: Dialog,
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        // Launched on Dispatchers.Main so the toasts and the dialog are handled on the UI thread,
        // whichever thread invokes the callback.
        CoroutineScope(Dispatchers.Main).launch {
            if (isSuccess) {
                PreferenceManager2.setBoolean("KEY_PK_MIG", true)
                Toast.makeText(
                    activity,
                    activity.getString(StringIds.purchase_mig_success),
                    Toast.LENGTH_LONG,
                ).show()
            } else {
                FirebaseCrashlytics.getInstance().log("pkMirgrate return false")
                FirebaseCrashlytics.getInstance().recordException()
                Toast.makeText(
                    activity,
                    activity.getString(StringIds.purchase_mig_fail),
                    Toast.LENGTH_LONG,
                ).show()
            }
            dialog.hide()
        }
    }
}
