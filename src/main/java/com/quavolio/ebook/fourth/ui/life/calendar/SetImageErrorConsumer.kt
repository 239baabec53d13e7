/*
 * Dismisses the loading overlay when the set-image request fails, without using the error.
 */
package com.quavolio.ebook.fourth.ui.life.calendar

import app.ui.LoadingOverlay
import io.reactivex.functions.Consumer

class SetImageErrorConsumer(private val handler: CalendarItemClickHandler) :
    Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        LoadingOverlay.dismiss(handler.activity)
    }

}
