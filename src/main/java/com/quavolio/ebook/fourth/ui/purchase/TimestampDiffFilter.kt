package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

// True when the second timestamp follows the first within two seconds
object TimestampDiffFilter : Function<List<Long>, Boolean> {
    /**
     * Needs two or more elements; [1000, 2500] gives true, [1000, 3000] false.
     */
    override fun apply(t: List<Long>): Boolean =
        t[1] - t[0] < TimeUnit.SECONDS.toMillis(2)
}
