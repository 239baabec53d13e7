/*
 * Shows the message of a failed question update as a short toast on the activity.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.widget.Toast
import io.reactivex.functions.Consumer

class UpdateErrorConsumer(private val activity: QaWriteActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        Toast.makeText(activity, t?.message, Toast.LENGTH_SHORT).show()
    }
}
