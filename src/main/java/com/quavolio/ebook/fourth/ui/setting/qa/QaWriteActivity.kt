package com.quavolio.ebook.fourth.ui.setting.qa

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.data.model.DataRepositories
import app.rx.disposeBy
import app.setting.qa.viewmodel.QaTypeFragment
import app.setting.qa.viewmodel.QaViewModel
import com.quavolio.ebook.fourth.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref

/**
 * The 1:1 question form: type (QaTypeFragment), title, question, and an e-mail address or phone
 * number to be answered at. A new question is sent by InsertClickListener; with "KEY_QA_APL_NO" the
 * question is loaded (DetailConsumer) and sent back changed by UpdateClickListener. Without a
 * signed-in reader there is no token to send it with, and the screen closes.
 */
class QaWriteActivity : AppCompatActivity() {
    lateinit var qaViewModel: QaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = DataRepositories.login.loginedUser()
        if (user == null) {
            finish()
            return
        }
        qaViewModel = QaViewModel.create(user.auth_Token)
        setContentView(R.layout.activity_qa_write)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).setText(R.string.qa_write_title)
        findViewById<TextView>(R.id.tv_qa_type).setOnClickListener {
            QaTypeFragment().show(supportFragmentManager, QaTypeFragment::class.java.name)
        }
        qaViewModel.qaType.observe(this) { type ->
            findViewById<TextView>(R.id.tv_qa_type).text = type?.title ?: getString(R.string.qa_type_choose)
        }
        setAttachFileUI()

        val aplNo = intent.getIntExtra("KEY_QA_APL_NO", 0)
        val send = findViewById<Button>(R.id.btn_qa_send)
        if (aplNo > 0) {
            send.setOnClickListener(UpdateClickListener(this, Ref.IntRef().apply { element = aplNo }))
            qaViewModel.getMyQaDetail(aplNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DetailConsumer(this), UpdateErrorConsumer(this))
                .disposeBy(qaViewModel.disposeBag)
        } else {
            send.setOnClickListener(InsertClickListener(this))
        }
    }

    /** A title and a question are needed before anything is sent. */
    fun checkDefaultValue(): Boolean {
        val missing = when {
            findViewById<EditText>(R.id.et_qa_title).text.isNullOrBlank() -> R.string.qa_need_title
            findViewById<EditText>(R.id.et_qa_content).text.isNullOrBlank() -> R.string.qa_need_content
            else -> 0
        }
        if (missing != 0) Toast.makeText(this, missing, Toast.LENGTH_SHORT).show()
        return missing == 0
    }

    /** Shows how many files go with the question (up to three are sent). */
    fun setAttachFileUI() {
        findViewById<TextView>(R.id.tv_qa_attach).text = getString(R.string.qa_attach_count, qaViewModel.attachFiles.size)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) QaViewModel.clear()
    }
}
