/*
 * Confirms exit from the banner dialog by calling finishAffinity on the observer's activity, which
 * closes it and the activities beneath it in the task.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import com.quavolio.ebook.fourth.api.response.ResBanner

class ExitConfirmClickListener(
    private val bannerObserver: BannerObserver,
    private val it: ResBanner,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        bannerObserver.activity.finishAffinity()
    }
}
