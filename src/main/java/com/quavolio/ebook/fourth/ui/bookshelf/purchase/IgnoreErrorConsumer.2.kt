/*
 * Shared RxJava error consumer that silently discards every Throwable.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {}
}
