/*
 * Lists the logged-in user's one-to-one inquiries, with a button to write a new one and rows that
 * open an inquiry's detail screen. The view model is built in onCreate from the logged-in user's
 * auth token. With no user it stays null and nothing is ever loaded. The list is fetched again on
 * every onResume, so returning from the write or detail screens refreshes it, and the request is
 * disposed in onPause. Results reach the adapter through setData, which swaps the whole list; a
 * null or empty result shows the no-data layout instead of the list.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.response.ResGetMyQaList.EbookMyQa
import app.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import app.login.LoginViewModel
import app.setting.qa.viewmodel.QaViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class QaListActivity : Yes24Activity() {

    /**
     * Null when no user is logged in; onResume then skips loading entirely.
     */
    var qaViewModel : QaViewModel? = null

    /**
     * Holds the current list request so that onPause, or the next onResume, can cancel it before
     * it touches the views.
     */
    private var qaListDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa_list)

        LoginViewModel().loginedUser()?.let {
            qaViewModel = QaViewModel.create(it.auth_Token)
        }

        findViewById<TextView>(R.id.tv_toolbar_title).apply {
            text = "1:1 문의 내역"
        }

        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.rv_qa_list).apply {
            adapter = QaListAdapter()
        }

        findViewById<Button>(R.id.btn_create_qa).setOnClickListener {
            Intent(this, QaWriteActivity::class.java).run {
                startActivity(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        qaViewModel?.let {
            // Each resume starts one subscription, disposed again in onPause. Errors are
            // ignored, so the views keep their previous state.
            qaListDisposable?.dispose()
            qaListDisposable = it.getMyQaList().observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
                if(list.isNullOrEmpty()) {
                    // A null or empty result hides the RecyclerView behind the no-data layout
                    // without clearing it, so earlier rows stay in the adapter, hidden.
                    findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_qa_list).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_qa_list).visibility = View.VISIBLE

                    findViewById<RecyclerView>(R.id.rv_qa_list).let {
                        (it?.adapter as QaListAdapter).setData(list)
                    }
                }
            }, {

            })
        }
    }

    override fun onPause() {
        // Nulled after disposal so the next onResume starts from a clean state and does not
        // dispose an already finished request twice.
        qaListDisposable?.dispose()
        qaListDisposable = null
        super.onPause()
    }

    inner class QaListAdapter() : RecyclerView.Adapter<QaListAdapter.QaViewHolder>() {

        /**
         * Starts empty, so no rows appear until the first successful load calls setData.
         */
        var list = listOf<EbookMyQa>()

        inner class QaViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        override fun getItemCount(): Int = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QaViewHolder {
            val mView =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_qa, parent, false)
            return QaViewHolder(mView)
        }

        override fun onBindViewHolder(holder: QaViewHolder, position: Int) {
            list[position]?.let {
                holder.mView.findViewById<TextView>(R.id.tv_qa_title).apply {
                    text = it.APL_TTL
                }

                holder.mView.findViewById<TextView>(R.id.tv_qa_state).apply {
                    text = it.APL_PROC_NM

                    isSelected = if(it.APL_PROC_CODE == "04") true else false // 처리 코드가 "04"인 항목은 상태 뷰를 선택 상태로 표시
                }

                // Only the inquiry's APL_NO is passed, under KEY_QA_APL_NO, to the detail screen.
                holder.mView.setOnClickListener { v ->
                    startActivity(Intent(this@QaListActivity, QaDetailListActivity::class.java).putExtra("KEY_QA_APL_NO", it.APL_NO))
                }
            }

        }

        fun setData(data: List<EbookMyQa>) {
            list = data
            // The whole list is replaced, so every visible row is rebound instead of animating
            // single changes.
            notifyDataSetChanged()
        }
    }
}
