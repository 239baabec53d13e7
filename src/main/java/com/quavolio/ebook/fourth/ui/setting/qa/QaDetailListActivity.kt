/*
 * Shows one question of the signed-in reader and lets an unanswered one be edited or withdrawn.
 * onCreate builds QaViewModel with the reader's token and observes its detailList. The first item
 * of that list fills the views. onResume calls getMyQaDetailList and ignores what it emits, so the
 * views change only through detailList. Every subscription goes into the view model's disposeBag,
 * and any error shows as a toast.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.data.model.DataRepositories
import app.rx.disposeBy
import app.setting.qa.viewmodel.QaViewModel
import com.quavolio.ebook.fourth.R
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * One question of the Q&A list ("KEY_QA_APL_NO"): its title, text, state and the answer once there
 * is one. A question not yet answered can be edited (QaWriteActivity) or withdrawn.
 */
class QaDetailListActivity : AppCompatActivity() {
    lateinit var qaViewModel: QaViewModel
    private var aplNo = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = DataRepositories.login.loginedUser()
        // Finishing inside onCreate skips onStart and onResume, so the unset qaViewModel is never
        // read.
        if (user == null) {
            finish()
            return
        }
        qaViewModel = QaViewModel.create(user.auth_Token)
        // A missing extra gives 0, which is still passed to the detail request and the delete.
        aplNo = intent.getIntExtra("KEY_QA_APL_NO", 0)
        setContentView(R.layout.activity_qa_detail_list)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.qa_detail_title)
        qaViewModel.detailList.observe(this) { list ->
            val qa = list?.firstOrNull() ?: return@observe
            findViewById<TextView>(R.id.tv_qa_title).text = qa.APL_TTL
            findViewById<TextView>(R.id.tv_qa_state).text = qa.APL_PROC_NM
            findViewById<TextView>(R.id.tv_qa_content).text = qa.APL_DESC
            // A null or empty ANS_DESC counts as unanswered, so the edit and withdraw buttons
            // show.
            val answered = !qa.ANS_DESC.isNullOrEmpty()
            findViewById<TextView>(R.id.tv_qa_answer).text = if (answered) qa.ANS_DESC else getString(R.string.qa_no_answer)
            findViewById<View>(R.id.btn_qa_modify).visibility = if (answered) View.GONE else View.VISIBLE
            findViewById<View>(R.id.btn_qa_delete).visibility = if (answered) View.GONE else View.VISIBLE
        }
        findViewById<Button>(R.id.btn_qa_modify).setOnClickListener {
            startActivity(Intent(this, QaWriteActivity::class.java).putExtra("KEY_QA_APL_NO", aplNo))
        }
        findViewById<Button>(R.id.btn_qa_delete).setOnClickListener {
            // On success the screen closes without refreshing anything itself.
            qaViewModel.deleteMyQa(aplNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
                .disposeBy(qaViewModel.disposeBag)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including the return from QaWriteActivity.
        qaViewModel.getMyQaDetailList(aplNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
            .disposeBy(qaViewModel.disposeBag)
    }
}
