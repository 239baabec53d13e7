/*
 * Discards any error from an Rx subscription without taking action.
 */
package com.quavolio.ebook.fourth.ui.life

import io.reactivex.functions.Consumer

object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
