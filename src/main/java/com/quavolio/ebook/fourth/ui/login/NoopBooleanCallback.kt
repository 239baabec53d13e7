/*
 * A Boolean callback that ignores its argument, for dialogs whose answer needs no handling.
 */
package com.quavolio.ebook.fourth.ui.login

val NoopBooleanCallback = { _: Boolean -> }
