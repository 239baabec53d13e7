/*
 * Rx error handler that silently drops every Throwable it receives.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // 어플리케이션에서는 무시함
    }
}
