/*
 * Shows a screen that lists fonts and lets the user download, delete or add them. The activity
 * builds the list once and re-renders it whenever the list model's dataChange stream emits. Each
 * row reads its data straight from fontViewModel.data, and button taps call the model's download
 * and delete methods. Download progress reaches each row through DownloadManager.downloadSubject.
 * Rows match that progress to themselves by the view tag set during binding.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.ContentKind
import app.constants.LayoutIds
import app.constants.LayoutRes as Pager
import app.constants.StringIds
import app.constants.ViewIds
import app.constants.ViewType
import app.data.model.PurchaseType
import app.ui.LoadingOverlay
import com.quavolio.ebook.fourth.ui.Yes24Activity
import app.download.list.DownloadManager
import app.device.manage.FontListModel as FontViewModel
import app.rx.disposeBy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FontManageActivity : Yes24Activity() {
    private val fontViewModel = FontViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_font_manage)

        findViewById<View>(ViewIds.v_top_bar_line)?.visibility = View.GONE
        findViewById<ImageView>(ViewIds.iv_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.tv_toolbar_title).apply {
            text = "글꼴 관리"
        }

        // The overlay is shown before subscribing. Both the success and error branches below
        // dismiss it, so a failing stream does not leave it on screen.
        LoadingOverlay.show(this)

        // Every emission only refreshes the adapter, because the rows read fontViewModel.data
        // directly. The subscription is tied to the activity's compositeDisposable.
        fontViewModel.dataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LoadingOverlay.dismiss(this)

                    findViewById<RecyclerView>(ViewIds.rc_font_list).adapter?.notifyDataSetChanged()
                }, {
                    LoadingOverlay.dismiss(this)
                })
                .disposeBy(this.compositeDisposable)

        // The type check is false when findViewById finds no view, so the layout manager and
        // adapter are set only when the list exists.
        if (findViewById<RecyclerView>(ViewIds.rc_font_list) is RecyclerView) {
            findViewById<RecyclerView>(ViewIds.rc_font_list).apply {
                layoutManager = LinearLayoutManager(this.context)
                adapter = FontListAdapter()
            }
        }

    }

    // adapter
    inner class FontListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Returns 0 while the model has no data yet, which keeps the list empty until the first
         * dataChange.
         */
        override fun getItemCount(): Int {
            return fontViewModel.data?.size ?: 0
        }

        /**
         * Uses the item's ViewType ordinal. It falls back to TYPE_ITEM when data is null or the
         * item has no viewType, so such rows are inflated as font rows.
         */
        override fun getItemViewType(position: Int): Int {
            return fontViewModel.data?.let { list ->
                list[position]
            }?.viewType?.ordinal ?: ViewType.TYPE_ITEM.ordinal
        }

        /**
         * Only a TYPE_HEADER ordinal produces a header row. Every other value, including the
         * TYPE_ITEM fallback, produces a FontViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == ViewType.TYPE_HEADER.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(
                        LayoutIds.list_item_font_header,
                        parent,
                        false
                )
                HeaderViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(
                        LayoutIds.list_item_font,
                        parent,
                        false
                )
                FontViewHolder(view)
            }
        }

        /**
         * Binding does nothing when the data list or the item at this position is null.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            fontViewModel.data?.let { list ->
                list[position]
            }?.let { fontListItem ->
                if (holder is HeaderViewHolder) {
                    holder.mView?.let { headerView ->
                        headerView.findViewById<LinearLayout>(ViewIds.ll_font_header_default).also { llFontDefault ->
                            if (position == 0) {
                                llFontDefault.visibility = View.VISIBLE
                                headerView.findViewById<LinearLayout>(ViewIds.ll_font_header_user).apply {
                                    visibility = View.GONE
                                }
                                headerView.findViewById<TextView>(ViewIds.tv_default_font_add_all).apply {
                                    // The download-all link is visible only while
                                    // isExistDownloadFont() reports true.
                                    visibility = when (fontViewModel.isExistDownloadFont()) {
                                        true -> View.VISIBLE
                                        else -> View.GONE
                                    }
                                }.setOnClickListener {
                                    // Downloading starts only if the callback receives true from
                                    // the data-use dialog.
                                    checkUseDataDialog(StringIds.msg_font_download_all_data, StringIds.msg_font_download_all) { isUseData ->
                                        if (isUseData) fontViewModel.downloadAllDownloadFont()
                                    }
                                }
                            } else {
                                llFontDefault.visibility = View.GONE
                                headerView.findViewById<LinearLayout>(ViewIds.ll_font_header_user).apply {
                                    visibility = View.VISIBLE
                                }
                                // Both user-section taps open another activity. They pass an extra
                                // under a string key: a pager layout for the info screen, or
                                // ContentKind.FONT for the add-file screen.
                                headerView.findViewById<ImageView>(ViewIds.iv_user_file_add_info).setOnClickListener {
                                    val intent = Intent(this@FontManageActivity, ViewPagerInfoActivity::class.java)
                                    intent.putExtra("KEY_VIEWPAGER_INFO", Pager.viewpager_font_info)
                                    startActivity(intent)
                                }
                                headerView.findViewById<TextView>(ViewIds.tv_user_font_add).setOnClickListener {
                                    val intent = Intent(this@FontManageActivity, UserFileAddActivity::class.java)
                                    intent.putExtra("KEY_USER_FILE_TYPE", ContentKind.FONT)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                } else if (holder is FontViewHolder) {
                    // Font rows with a null font are left unbound, keeping whatever the recycled
                    // view last showed.
                    fontListItem?.font?.let { font ->
                        holder.mView?.let { fontView ->
                            fontView.findViewById<TextView>(ViewIds.tv_font_list).text = font.fontName
                            // A font whose path is null or empty shows a disabled name. Once a
                            // path exists, the name is enabled.
                            fontView.findViewById<TextView>(ViewIds.tv_font_list).isEnabled = !font.path.isNullOrEmpty()
                            fontView.findViewById<ImageView>(ViewIds.iv_font_download).apply {
                                // The download icon is disabled for fonts whose fontPosType equals
                                // the INAPP purchase ordinal.
                                isEnabled = (font.fontPosType != PurchaseType.INAPP.ordinal)
                                // The selected state marks a font that has a path. The click
                                // handler reads it back: selected leads to a delete confirmation,
                                // unselected leads to the data-use download dialog.
                                isSelected = font.path.isNullOrEmpty().not()
                            }.setOnClickListener { v ->
                                if (v.isSelected) {
                                    showAlertDialog(StringIds.msg_font_delete) {
                                        if (it) fontViewModel.deleteFontFille(font)
                                    }
                                } else {
                                    checkUseDataDialog(StringIds.msg_font_download_data, null) { isUseData ->
                                        if (isUseData) fontViewModel.downloadFont(font)
                                    }
                                }
                            }
                            // Each bind starts with the progress group hidden. Progress events
                            // below show it again for a download in progress.
                            fontView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.GONE
                            // The tag is the key the progress filter compares against job.pk.
                            // Rebinding the holder to another font changes which jobs it reacts
                            // to.
                            fontView.tag = font.fontFamily
                            // The holder's previous subscription is removed from
                            // compositeDisposable before a new one is made. This stops rebinding
                            // from piling up one subscription per bind.
                            holder.downloadDisposable?.let { compositeDisposable.remove(it) }
                            holder.downloadDisposable = DownloadManager.downloadSubject
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter {
                                        // The tag is read at emission time, not bind time, so
                                        // events follow whichever font the view currently shows.
                                        it.pk == holder.mView.tag
                                    }.subscribe { job ->
                                        holder.mView.findViewById<ProgressBar>(ViewIds.pb_download).progress = job.downloadProgress

                                        // The cancel listener is reset on every event, so it
                                        // always refers to the latest job for this font.
                                        holder.mView.findViewById<ImageView>(ViewIds.iv_font_download_cancel).setOnClickListener {
                                            showAlertDialog(StringIds.msg_font_download_cancel) {
                                                if (it) {
                                                    // Cancelling disposes the job's own disposable. It
                                                    // then restores the download button by hand, since
                                                    // the status handling below may not run again for
                                                    // this job.
                                                    job.disposable?.dispose()
                                                    holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.GONE
                                                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility = View.VISIBLE
                                                }
                                            }
                                        }

                                        // status ordinal 1 shows the progress group, 3 and 4 bring the download button back
                                        when (job.downloadStatus.ordinal) {
                                            1 -> {
                                                holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.VISIBLE
                                                holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility = View.INVISIBLE
                                            }
                                            3, 4 -> {
                                                holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.GONE
                                                holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility = View.VISIBLE
                                            }
                                        }
                                    }.also { it.disposeBy(compositeDisposable) }
                        }
                    }
                }
            }
        }

        /**
         * Header rows hold only their view. Their content is chosen in onBindViewHolder by
         * position.
         */
        inner class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
        inner class FontViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            /**
             * Holds this row's progress subscription so the next bind can remove it from
             * compositeDisposable.
             */
            var downloadDisposable: Disposable? = null
        }
    }
}
