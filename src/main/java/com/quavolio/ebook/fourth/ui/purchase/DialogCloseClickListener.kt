/*
 * Click listener that dismisses the given ImageTextDialog, used for its close and cancel controls.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import app.ui.ImageTextDialog

class DialogCloseClickListener(private val dialog: ImageTextDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
