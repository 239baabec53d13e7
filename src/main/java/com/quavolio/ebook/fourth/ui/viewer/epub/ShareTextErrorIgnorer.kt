/*
 * Rx error consumer that silently drops errors from the goods-number share request.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import io.reactivex.functions.Consumer

object ShareTextErrorIgnorer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // 오류 무시
    }
}
