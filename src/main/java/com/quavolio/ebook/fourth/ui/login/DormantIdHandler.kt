/*
 * Consumes integer codes and shows the msg_dormant_id alert only for -102; every other value, null
 * included, is ignored.
 */
package com.quavolio.ebook.fourth.ui.login

import com.quavolio.ebook.fourth.R
import io.reactivex.functions.Consumer

class DormantIdHandler(val activity: LoginActivity) : Consumer<Int> {
    override fun accept(t: Int?) {
        if (t == -102) {
            activity.showAlertDialog(R.string.msg_dormant_id, DormantIdDialogCallback(this))
        }
    }
}
