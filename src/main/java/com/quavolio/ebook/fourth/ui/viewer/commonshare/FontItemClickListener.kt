/*
 * Applies the tapped font only when its row's download button is selected, then records that row
 * as the adapter's selected item and refreshes the list.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.constants.ViewIds
import app.device.manage.FontListModel
import com.quavolio.ebook.fourth.db.data.Font

class FontItemClickListener(val font: Font, val adapter: SharedByImageActivity.FontAdapter, val holder: RecyclerView.ViewHolder, val position: Int, val item: FontListModel.FontListItem) : View.OnClickListener {

    override fun onClick(view: View) {
        // The lookup searches inside the clicked view, so this listener has to be set on the row
        // view that contains the download button.
        val downloadBtn = view.findViewById<ImageView>(ViewIds.iv_font_download)
        // 다운로드 상태에서만 적용함
        if (downloadBtn.isSelected) {
            adapter.activity.setApplyFont(font)

            val prePosition = adapter.mSelectedItem
            // adapterPosition is read at click time, so it matches the row's current place even if
            // rows have shifted since binding.
            adapter.mSelectedItem = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).adapterPosition

            // A full refresh rebinds both the old and the new selected rows, so the check mark
            // moves from one to the other.
            adapter.notifyDataSetChanged()
        }
    }

}
