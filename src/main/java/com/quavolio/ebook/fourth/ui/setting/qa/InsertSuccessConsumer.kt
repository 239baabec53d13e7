package com.quavolio.ebook.fourth.ui.setting.qa

import io.reactivex.functions.Consumer

/**
 * A question sent (and its files uploaded): the form closes and the list reloads on resume.
 */
class InsertSuccessConsumer(private val activity: QaWriteActivity) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        activity.finish()
    }
}
