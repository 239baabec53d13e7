/*
 * Shows the current chapter title, refreshes the next/back file buttons for the current file index
 * and clears repeat; a null index throws.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.widget.TextView
import app.constants.ViewIds

internal class UpdateTitleRunnable(private val activity: AudioActivity) : Runnable {

    override fun run() {
        activity.findViewById<TextView>(ViewIds.tv_CurTitleMain).text =
            activity.vm.currentChapterTitle
        activity.ChageNextOrBackFileBtn(activity.vm.currFileIndex.value!!)
        activity.clearRepeat()
    }
}
