/*
 * On click, requests WRITE_EXTERNAL_STORAGE through TedRx2Permission; PermissionResultConsumer
 * handles the outcome, while ErrorIgnoringConsumer drops any stream error.
 */
package com.quavolio.ebook.fourth.ui.life

import android.Manifest
import android.view.View

import com.tedpark.tedpermission.rx2.TedRx2Permission

class SaveClickListener( val activity: BDBCaptureImageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        TedRx2Permission.with(activity)
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request()
            .subscribe(PermissionResultConsumer(this), ErrorIgnoringConsumer)
    }
}
