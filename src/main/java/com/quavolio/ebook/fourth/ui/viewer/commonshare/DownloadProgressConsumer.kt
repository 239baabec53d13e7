/*
 * Reacts to each download update for one font row by writing the progress into the row's bar,
 * rebinding the cancel button and switching the row's downloading group, download button and check
 * mark to match the download's state. Every view lookup casts the holder to FontViewHolder, so
 * this consumer only works on rows of that type. Cancelling disposes the download's subscription
 * and resets the row by hand. A finished state compares the holder's current position with the
 * adapter's selected item to pick the check mark or the download button, then asks the adapter to
 * rebind the row.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.constants.StringIds
import app.constants.ViewIds
import app.download.list.DownloadItem
import app.device.manage.FontListModel
import io.reactivex.functions.Consumer

/**
 * The position given here is used only for the final rebind, while the check-mark decision reads
 * adapterPosition, which follows the holder if rows move.
 */
class DownloadProgressConsumer<T>(val adapter: SharedByImageActivity.FontAdapter, val holder: RecyclerView.ViewHolder, val position: Int, val item: FontListModel.FontListItem) : Consumer<DownloadItem> {
    override fun accept(download: DownloadItem) {
        val progressBar = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ProgressBar>(ViewIds.pb_download)
        // Progress is written on every emission before the state is checked, so the bar follows
        // the value even in states the when below does not handle.
        progressBar.progress = download.downloadProgress

        // 다운로드 취소하기
        val cancelBtn = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ImageView>(ViewIds.iv_font_download_cancel)

        // The listener is replaced on every emission, so the dialog always acts on the most recent
        // DownloadItem and its disposable.
        cancelBtn.setOnClickListener {
            val builder = AlertDialog.Builder(adapter.activity)
            builder.setMessage(StringIds.msg_font_download_cancel)
                .setPositiveButton(StringIds.yes) { dialog, _ ->
                    download.disposable?.dispose()
                    // Once disposed, no further updates arrive for this download, so the row is
                    // restored here: progress views hidden, download button shown again. If the
                    // item has no disposable, nothing is disposed but the row is still reset.
                    val downloadingGroup = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<Group>(ViewIds.group_font_downloading)
                    downloadingGroup.visibility = View.GONE

                    val downloadBtn = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ImageView>(ViewIds.iv_font_download)
                    downloadBtn.visibility = View.VISIBLE
                    dialog.dismiss()
                }
                .setNegativeButton(StringIds.no, null)
                .show()
        }

        // 상태 값은 enum 순서로 구분함 (1: 다운로드 중, 3·4: 다운로드 종료)
        when (download.downloadStatus.ordinal) {
            1 -> {
                val downloadingGroup = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<Group>(ViewIds.group_font_downloading)
                downloadingGroup.visibility = View.VISIBLE

                val downloadBtn = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ImageView>(ViewIds.iv_font_download)
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the row
                // does not shift while the progress views are visible.
                downloadBtn.visibility = View.INVISIBLE
            }
            // Both ending states hide the progress views, and the icon shown next depends on
            // whether this row is the adapter's selected item.
            3, 4 -> {
                val downloadingGroup = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<Group>(ViewIds.group_font_downloading)
                downloadingGroup.visibility = View.GONE

                // 적용된 아이템 입니다
                if (adapter.mSelectedItem == (holder as SharedByImageActivity.FontAdapter.FontViewHolder).adapterPosition) {
                    val downloadBtn = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ImageView>(ViewIds.iv_font_download)
                    downloadBtn.visibility = View.INVISIBLE

                    val checkBtn = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ImageView>(ViewIds.iv_font_check)
                    checkBtn.visibility = View.VISIBLE
                }
                // 적용되지 않은 아이템입니다
                else {
                    val downloadBtn = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ImageView>(ViewIds.iv_font_download)
                    downloadBtn.visibility = View.VISIBLE

                    val checkBtn = (holder as SharedByImageActivity.FontAdapter.FontViewHolder).mView.findViewById<ImageView>(ViewIds.iv_font_check)
                    checkBtn.visibility = View.INVISIBLE

                }
                // This makes the adapter bind the row again at the position captured at
                // construction.
                adapter.notifyItemChanged(position)
            }
        }
    }

}
