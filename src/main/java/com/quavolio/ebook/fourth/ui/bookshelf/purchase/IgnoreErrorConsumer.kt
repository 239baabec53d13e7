/*
 * RxJava error consumer that drops every error it receives and does nothing with it.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {

    }
}
