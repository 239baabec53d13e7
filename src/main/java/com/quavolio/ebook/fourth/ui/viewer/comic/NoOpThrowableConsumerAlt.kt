/*
 * Another Throwable consumer whose accept ignores its argument entirely.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import io.reactivex.functions.Consumer

object NoOpThrowableConsumerAlt : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}
