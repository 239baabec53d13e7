/*
 * A touch listener that reports every event as handled, so the event stops there.
 */
package com.quavolio.ebook.fourth.ui.life

import android.view.MotionEvent
import android.view.View

object TouchConsumingListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }
}
