package com.quavolio.ebook.fourth.ui.viewer.epub

import io.reactivex.functions.Consumer

/**
 * Discards share stream errors without notifying the user at all.
 */
object ShareErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // 아무 작업도 하지 않음
    }
}
