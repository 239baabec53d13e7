/*
 * On click, opens ViewPagerInfoActivity from the adapter's activity and passes it the
 * LayoutRes.viewpager_font_info layout id under the KEY_VIEWPAGER_INFO extra.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.constants.LayoutRes
import app.device.manage.FontListModel
import com.quavolio.ebook.fourth.ui.setting.ViewPagerInfoActivity

class ViewPagerOpenListener(val adapter: SharedByImageActivity.FontAdapter, val holder: RecyclerView.ViewHolder, val position: Int, val item: FontListModel.FontListItem) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val activity = adapter.activity

        val intent = Intent(adapter.activity, ViewPagerInfoActivity::class.java)
        // The key is a plain string literal, so the receiving activity must read it with exactly
        // the same text.
        intent.putExtra("KEY_VIEWPAGER_INFO", LayoutRes.viewpager_font_info);

        activity.startActivity(intent)
    }
}
