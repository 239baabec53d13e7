/*
 * Passes the banner's linkUrl to openWeb with the observer's activity when the banner image in the
 * exit dialog is tapped.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import com.quavolio.ebook.fourth.api.response.ResBanner

import app.util2.openWeb

class BannerImageClickListener(
    private val bannerObserver: BannerObserver,
    private val it: ResBanner,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        openWeb(bannerObserver.activity, it.linkUrl)
    }
}
