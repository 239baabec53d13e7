/*
 * Handles the outcome of the CALL_PHONE permission request that PushSettingActivity makes before
 * turning marketing push on. On a grant it registers push alive and then toggles advertise push on
 * the activity. On a denial it shows a dialog whose confirm action opens this app's system details
 * settings and whose other action does nothing.
 */
package com.quavolio.ebook.fourth.ui.push

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.ui.DialogHelper
import io.reactivex.functions.Consumer

class PermissionResultConsumer(private val activity: PushSettingActivity) : Consumer<com.gun0912.tedpermission.TedPermissionResult> {
    override fun accept(result: com.gun0912.tedpermission.TedPermissionResult) {
        if (result.isGranted) {
            activity.setPushAlive()
            activity.setAdvertisePush()
        } else {
            DialogHelper.showMarketingCallPermissionDialog(activity,
                    {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:${activity.packageName}")
                        activity.startActivity(intent)
                    }, { }
            )
        }
    }
}
