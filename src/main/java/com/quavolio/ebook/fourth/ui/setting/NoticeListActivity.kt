/*
 * Shows either the notice list or the FAQ list, chosen by the integer type in the launching
 * intent, and opens a picked entry's content screen. onCreate picks the HelpType, builds the list
 * model for it and subscribes to the model's change signal so the RecyclerView redraws. It then
 * starts the load behind a loading overlay. The adapter reads rows straight from the model's data,
 * so the model must be assigned before the list is drawn. The load result itself is not used here;
 * it only leads to the overlay being dismissed, on success or on failure.
 */
package com.quavolio.ebook.fourth.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import app.rx.disposeBy
import app.data.model.HelpType
import app.ui.LoadingOverlay
import com.quavolio.ebook.fourth.ui.Yes24Activity
import app.util2.DateUtils
import app.device.manage.BlogArtListModel as NoticeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers

class NoticeListActivity : Yes24Activity() {

    /**
     * Assigned in onCreate only when the intent type equals HelpType.notice or HelpType.faq; the
     * adapter reads its data for every row.
     */
    lateinit var noticeViewModel: NoticeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_list)

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }

        val intent = intent
        intent?.let {
            // A missing extra reads as 0, which is then compared against the two HelpType codes.
            val type = it.getIntExtra("KEY_NOTICE_TYPE", 0)

            if(type == HelpType.notice.type) {
                findViewById<TextView>(R.id.tv_toolbar_title).apply {
                    text = "공지사항"
                }

                noticeViewModel = NoticeViewModel(HelpType.notice)

            } else if(type == HelpType.faq.type) {

                findViewById<TextView>(R.id.tv_toolbar_title).apply {
                    text = "FAQ"
                }

                noticeViewModel = NoticeViewModel(HelpType.faq)
            }
        }

        // Rows come from the model's data rather than from the load result, so each change signal
        // redraws the whole list; the ?. skips the redraw while the RecyclerView has no adapter
        // yet.
        noticeViewModel.dataChange.subscribe({
            findViewById<RecyclerView>(R.id.rv_notice_list).adapter?.notifyDataSetChanged()
        })

        // The overlay is dismissed in both the success and the error handler, so a failed load
        // does not leave it on screen.
        LoadingOverlay.show(this)

        noticeViewModel.getEbookBlogArtList(null, null).observeOn(AndroidSchedulers.mainThread()).subscribe({

            LoadingOverlay.dismiss(this)

        }, {

            LoadingOverlay.dismiss(this)

        }).disposeBy(compositeDisposable)

        findViewById<RecyclerView>(R.id.rv_notice_list).apply {

            layoutManager = LinearLayoutManager(this@NoticeListActivity)

            adapter = NoticeListAdapter()
        }
    }

    inner class NoticeListAdapter : RecyclerView.Adapter<NoticeListAdapter.NoticeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
            val mView =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_notice, parent, false)
            return NoticeViewHolder(mView)
        }

        override fun getItemCount(): Int {
            // A null data list counts as zero rows.
            return noticeViewModel.data?.size ?: 0
        }

        override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
            noticeViewModel.data?.get(position)?.let {
                holder.mView.findViewById<TextView>(R.id.tv_notice_title).apply {
                    text = it.artTitle
                }
                holder.mView.findViewById<TextView>(R.id.tv_notice_date).apply {
                    // Converts the registration date from the default pattern to the notice
                    // display pattern, for example turning a raw timestamp string into the shorter
                    // list format.
                    text = DateUtils.dateFormatChanger(it.artRegDate, DateUtils.DEFAULT_DATE_PATTERN, DateUtils.NOTICE_DATE_PATTERN)
                }
                holder.mView.setOnClickListener { _ ->
                    Intent(this@NoticeListActivity, NoticeContentActivity::class.java).apply{
                        // Only the entry's pk is handed to the content screen, which must look up
                        // the rest itself.
                        putExtra("KEY_NOTICE_PK", it.pk)
                    }.run {
                        startActivity(this)
                    }
                }
            }
        }

        inner class NoticeViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }
}
