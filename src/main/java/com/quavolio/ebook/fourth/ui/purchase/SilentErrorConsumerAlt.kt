package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

/**
 * Same no-op error consumer, but its parameter type also accepts a null Throwable.
 */
object SilentErrorConsumerAlt : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
