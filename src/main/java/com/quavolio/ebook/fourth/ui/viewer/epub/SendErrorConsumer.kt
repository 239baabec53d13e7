/*
 * Error handler of the send chain in ErrorReportClickListener, run on the main thread and ending
 * in the fragment's finish().
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.widget.Toast
import com.quavolio.ebook.fourth.R
import io.reactivex.functions.Consumer

/**
 * A failed send shows typing_error_report_fail and closes the screen.
 */
class SendErrorConsumer(private val listener: ErrorReportClickListener) : Consumer<Throwable> {
    /**
     * The throwable is not inspected, so every failure shows the same message.
     */
    override fun accept(responseObject: Throwable) {
        Toast.makeText(
            listener.fragment.activity,
            listener.fragment.getText(R.string.typing_error_report_fail),
            Toast.LENGTH_LONG
        ).show()
        listener.fragment.finish()
    }
}
