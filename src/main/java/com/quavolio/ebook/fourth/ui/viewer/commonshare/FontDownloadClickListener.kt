/*
 * Handles a tap on a font row's file button, deleting the font through the activity's view model
 * when the view is selected and otherwise downloading it after the activity's network check.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.device.manage.FontListModel
import com.quavolio.ebook.fourth.db.data.Font

class FontDownloadClickListener(val font: Font, val adapter: SharedByImageActivity.FontAdapter, val holder: RecyclerView.ViewHolder, val position: Int, val item: FontListModel.FontListItem) : View.OnClickListener {
    override fun onClick(view: View) {
        // The selected flag decides the action, and it is the same flag FontItemClickListener
        // checks on iv_font_download before it applies a font.
        if (view.isSelected) {
            // 삭제하기
            adapter.activity.fontViewModel.deleteFontFille(font)
        } else {
            // 다운로드하기
            adapter.activity.checkNetworkDialog {
                // The download sits inside the lambda, so it starts only if checkNetworkDialog
                // calls it back.
                adapter.activity.fontViewModel.downloadFont(font)
            }
        }
    }

}
