/*
 * Runnable that calls the activity's clearRepeat, for posting to the UI thread.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

internal class ClearRepeatRunnable(private val activity: AudioActivity) : Runnable {

    override fun run() {
        activity.clearRepeat()
    }
}
