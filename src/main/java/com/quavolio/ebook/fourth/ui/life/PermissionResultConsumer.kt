/*
 * Handles the storage permission result: when granted, it renders the capture activity's calendar
 * composite and saves it to the gallery through BitmapUtil under the given name; when denied, it
 * shows a short permission-not-granted toast. The activity is reached through the listener that
 * created this consumer.
 */
package com.quavolio.ebook.fourth.ui.life

import android.widget.Toast

import app.constants.StringIds
import app.image.util.BitmapUtil

import com.gun0912.tedpermission.TedPermissionResult

import io.reactivex.functions.Consumer

class PermissionResultConsumer(private val saveClickListener: SaveClickListener) : Consumer<TedPermissionResult> {
    override fun accept(permission: TedPermissionResult) {
        if (permission.isGranted) {

            BitmapUtil.saveToGallery(saveClickListener.activity, saveClickListener.activity.getCalnedarView(), "Example_Reader")

        } else {
            Toast.makeText(
                saveClickListener.activity,
                saveClickListener.activity.getString(StringIds.permission_not_granted),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
