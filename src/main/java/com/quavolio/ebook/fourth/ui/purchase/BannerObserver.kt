/*
 * Turns each emitted banner into an exit-confirmation dialog on the activity's existing dialog.
 * The banner image links out. The close control and the first button ("취소", Cancel) dismiss the
 * dialog. The second button ("확인", OK) calls finishAffinity.
 */
package com.quavolio.ebook.fourth.ui.purchase

import com.quavolio.ebook.fourth.api.response.ResBanner

import androidx.lifecycle.Observer

class BannerObserver(val activity: PurchaseActivity) : Observer<ResBanner> {
    override fun onChanged(it: ResBanner) {
        // When the activity has no dialog, the banner is dropped and nothing is shown.
        activity.dialog?.let { dialog ->
            val closeListener = DialogCloseClickListener(dialog)
            dialog.setCloseLister(closeListener)
            dialog.setButton1Listner(closeListener)
            dialog.setImage(it.imagePath)
            dialog.setImageListner(BannerImageClickListener(this, it))
            dialog.setDialogText1("종료하시겠습니까?")
            dialog.setButton1Text("취소")
            dialog.setButton2Text("확인")
            dialog.setButton2Listner(ExitConfirmClickListener(this, it))
            dialog.show()
        }
    }
}
