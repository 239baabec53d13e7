/*
 * Success handler of the send chain in ErrorReportClickListener, run on the main thread: it shows
 * typing_error_report_success as a long toast and closes the screen through the fragment's
 * finish().
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.widget.Toast
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.ResBaseObject
import io.reactivex.functions.Consumer

class SendSuccessConsumer(private val listener: ErrorReportClickListener) : Consumer<ResBaseObject> {
    override fun accept(responseObject: ResBaseObject) {
        Toast.makeText(
            listener.fragment.activity,
            listener.fragment.getText(R.string.typing_error_report_success),
            Toast.LENGTH_LONG
        ).show()
        listener.fragment.finish()
    }
}
