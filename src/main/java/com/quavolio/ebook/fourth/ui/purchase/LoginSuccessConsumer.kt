/*
 * Closes the password dialog once login succeeds; the emitted pair of flags is not inspected.
 */
package com.quavolio.ebook.fourth.ui.purchase

import io.reactivex.functions.Consumer

class LoginSuccessConsumer(private val listener: LoginClickListener) : Consumer<Pair<Boolean, Boolean>> {
    override fun accept(t: Pair<Boolean, Boolean>) {
        listener.dialog.dismiss()
    }
}
