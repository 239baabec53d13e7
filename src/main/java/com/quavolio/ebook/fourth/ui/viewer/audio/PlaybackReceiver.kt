/*
 * Handles audio viewer broadcasts by their type extra. A table-of-contents pick or a bookmark jump
 * sets the view model's target file and play time, then tells the playback service to move. A
 * bookmark delete or delete-all is passed to the view model, and any other type is ignored.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PlaybackReceiver(private val activity: AudioActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The "type" extra is matched ignoring case
        val type = intent.getStringExtra("type")
        when {
            type.equals("toc", true) -> {
                // A missing Index defaults to file 0, and the target play time is reset to 0
                // before the service is told about the file change.
                val fileNum = intent.getIntExtra("Index", 0)
                activity.runOnUiThread(ClearRepeatRunnable(activity))
                activity.vm.currMoveFileIndex = fileNum
                activity.vm.currMovePlayTime = 0
                activity.sendMessageToService("TocFileChange", fileNum)
                activity.ChageNextOrBackFileBtn(activity.vm.currFileIndex.value!!)
            }
            type.equals("bookmark", true) -> {
                val fileNum = intent.getIntExtra("FileNum", 0)
                val isDel = intent.getBooleanExtra("isDel", false)
                val startPos = intent.getIntExtra("StartPos", 0)
                // A missing annotationId becomes the string "null" through toString, and that
                // string is what deleteBookmark receives.
                val aniId = (intent.getStringExtra("annotationId") as String?).toString()
                if (isDel) {
                    activity.vm.deleteBookmark(aniId)
                } else {
                    activity.vm.currMoveFileIndex = fileNum
                    activity.vm.currMovePlayTime = startPos
                    activity.sendMessageToService("moveBookMark", fileNum, startPos)
                    activity.runOnUiThread(UpdateTitleRunnable(activity))
                }
            }
            type.equals("bookmarkAllDel", true) -> {
                activity.vm.allDelBookmarks()
            }
        }
    }
}
