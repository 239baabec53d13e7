/*
 * An error consumer that silently ignores every throwable it receives.
 */
package com.quavolio.ebook.fourth.ui.life

import io.reactivex.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
    }


}
