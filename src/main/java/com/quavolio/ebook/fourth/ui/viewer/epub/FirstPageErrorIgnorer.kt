/*
 * Rx error consumer that discards every error from the first-page subscription.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import io.reactivex.functions.Consumer

object FirstPageErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // 오류 무시
    }
}
