/*
 * Dialog result callback: a true answer opens a fixed web page in the handler's activity, and
 * false does nothing.
 */
package com.quavolio.ebook.fourth.ui.login

import app.util2.openWeb

class DormantIdDialogCallback(private val handler: DormantIdHandler) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            openWeb(handler.activity, "https://m.ebookstore.example/Momo/Templates/FTLogin.aspx")
        }
    }
}
