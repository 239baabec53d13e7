/*
 * Click listener that dismisses the platform Dialog it was built with.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) = dialog.dismiss()
}
