/*
 * Click handler for the send button: it builds a typo report from the purchased book and the
 * fragment's fields, sends it off the main thread, and routes the result to SendSuccessConsumer or
 * SendErrorConsumer.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ErrorReportClickListener(val fragment: EpubErrorReportFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no purchase in the view model, a click does nothing.
        fragment.viewModel.purchase?.let { libraryBook ->
            val content = String.format(
                fragment.getText(R.string.typing_error_desc).toString(),
                libraryBook.title,
                libraryBook.publishingName,
                libraryBook.ebookCode,
                libraryBook.syncInfo?.syncLastPage_chapterNo,
                fragment.fileName,
                libraryBook.syncInfo?.syncEbookList_lastReadPercent.toString() + "%",
                fragment.errorText,
                fragment.paragraph,
                fragment.requireView().findViewById<EditText>(R.id.et_epub_error_comment).text
            )

            // The body fills the format text in order with title, publisher, ebook code, chapter,
            // file name, read percent, error text, paragraph and comment; a null syncInfo makes
            // the percent read null%.
            val request = ReqTypingErrorReport().apply {
                setData(fragment.getString(R.string.typing_error_subject, libraryBook.title, libraryBook.publishingName), content)
            }

            // The request runs on the io scheduler, and both consumers run on the main thread
            // because they show a toast and navigate.
            val disposable = Observable.just(request)
                .subscribeOn(Schedulers.io())
                .flatMap(ReportRequestMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendSuccessConsumer(this), SendErrorConsumer(this))
            // Disposing on view destruction keeps a late response from touching a destroyed view.
            fragment.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
                }
            })
        }
    }
}
