/*
 * Consumer that accepts a Throwable and does nothing with it.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import io.reactivex.functions.Consumer

object NoOpThrowableConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}
