package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

/**
 * Rx error consumer that discards every Throwable it receives, doing nothing on failure.
 */
object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
