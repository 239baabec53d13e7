/*
 * Rx error consumer that discards every error from the next-series subscription.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import io.reactivex.functions.Consumer

object SeriesErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // 오류 무시
    }
}
