package com.quavolio.ebook.fourth.ui.life

import android.Manifest
import android.view.View

import f.l.a.a.a

class SaveClickListener( val activity: BDBCaptureImageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Grant or denial goes to PermissionResultConsumer; errors are dropped silently.
        a.with(activity)
            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request()
            .subscribe(PermissionResultConsumer(this), ErrorIgnoringConsumer)
    }
}
