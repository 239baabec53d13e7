/*
 * Starts UserFileAddActivity from the adapter's activity when the view is clicked, passing
 * ContentKind.FONT so that screen opens for adding a font file.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.constants.ContentKind
import app.device.manage.FontListModel
import com.quavolio.ebook.fourth.ui.setting.UserFileAddActivity

class FontAddClickListener(val adapter: SharedByImageActivity.FontAdapter, val holder: RecyclerView.ViewHolder, val position: Int, val item: FontListModel.FontListItem) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = adapter.activity

        val intent = Intent(adapter.activity, UserFileAddActivity::class.java)
        // The key is a plain string literal, so the receiving screen must read it with exactly the
        // same text.
        intent.putExtra("KEY_USER_FILE_TYPE", ContentKind.FONT)
        activity.startActivity(intent)
    }
}
