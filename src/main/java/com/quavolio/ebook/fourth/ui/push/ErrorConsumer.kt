package com.quavolio.ebook.fourth.ui.push

import h.b.w0.g_2

/**
 * A failed permission request is dropped silently, and the marketing setting is left unchanged.
 */
object ErrorConsumer : g_2<Throwable> {
    override fun accept(t: Throwable?) {}
}
