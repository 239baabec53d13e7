package com.quavolio.ebook.fourth.ui.setting.qa

import android.widget.Toast
import io.reactivex.functions.Consumer

/**
 * Shows why the question was not sent; the form stays open with what was typed.
 */
class InsertErrorConsumer(private val activity: QaWriteActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Toast.makeText(activity, t?.message, Toast.LENGTH_SHORT).show()
    }
}
