/*
 * Receives errors from an Rx stream and discards them without any action.
 */
package com.quavolio.ebook.fourth.ui.push

import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}
