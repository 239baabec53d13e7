package com.quavolio.ebook.fourth.ui.life

import android.widget.Toast

import app.constants.StringIds
import app.image.util.BitmapUtil

import f.g.a.g_2

import io.reactivex.functions.Consumer

class PermissionResultConsumer(private val saveClickListener: SaveClickListener) : Consumer<g_2> {
    override fun accept(permission: g_2) {
        if (permission.isGranted) {

            // Saving always uses the stitched calendar capture, whatever the type; a denial only
            // shows a toast.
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
