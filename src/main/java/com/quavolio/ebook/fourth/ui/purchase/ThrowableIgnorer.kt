package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

/**
 * Rx error consumer that returns Unit for any Throwable, ignoring it.
 */
object ThrowableIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) = Unit
}
