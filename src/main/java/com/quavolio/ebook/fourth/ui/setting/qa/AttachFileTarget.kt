/*
 * Receives a file that Glide has downloaded, adds its file URI to the view model's attachment
 * list, then redraws the attachment UI.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.net.Uri
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

internal class AttachFileTarget(private val activity: QaWriteActivity) : SimpleTarget<File>() {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        activity.qaViewModel.attachFiles.add(Uri.fromFile(resource))
        activity.setAttachFileUI()
    }
}
