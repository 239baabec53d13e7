/*
 * An RxJava error consumer that discards every Throwable without doing anything.
 */
package com.quavolio.ebook.fourth.ui.login

import io.reactivex.functions.Consumer

val IgnoreErrorConsumer = Consumer<Throwable> { }
