/*
 * Click listener that dismisses the given AlertDialog, whichever view was clicked.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import androidx.appcompat.app.AlertDialog

class DialogDismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
