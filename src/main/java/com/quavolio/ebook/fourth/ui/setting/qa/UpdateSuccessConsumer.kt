/*
 * Closes the write screen once an update succeeds, ignoring the returned Boolean.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import io.reactivex.functions.Consumer

class UpdateSuccessConsumer(private val activity: QaWriteActivity) : Consumer<Boolean> {

    override fun accept(t: Boolean?) {
        activity.finish()
    }
}
