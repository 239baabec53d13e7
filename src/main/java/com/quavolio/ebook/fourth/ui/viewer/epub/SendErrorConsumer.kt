package com.quavolio.ebook.fourth.ui.viewer.epub

import android.widget.Toast
import com.quavolio.ebook.fourth.R
import io.reactivex.functions.Consumer

/**
 * A failed send also shows typing_error_report_success and closes the screen, just as a successful
 * one does.
 */
class SendErrorConsumer(private val listener: ErrorReportClickListener) : Consumer<Throwable> {
    override fun accept(responseObject: Throwable) {
        Toast.makeText(
            listener.fragment.activity,
            listener.fragment.getText(R.string.typing_error_report_success),
            Toast.LENGTH_LONG
        ).show()
        listener.fragment.finish()
    }
}
