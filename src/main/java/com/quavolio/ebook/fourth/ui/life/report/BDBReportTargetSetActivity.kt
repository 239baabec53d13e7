package com.quavolio.ebook.fourth.ui.life.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.calendar.model.ReadingRepository
import app.data.model.DataRepositories
import com.quavolio.ebook.fourth.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The report tab's yearly reading goal: the picker starts at the current goal (extra "targetCnt"),
 * Save sends the new goal to the server and returns it to the report (request 1000) as "targetCnt".
 */
class BDBReportTargetSetActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.life_report_target_set)

        val picker = findViewById<NumberPicker>(R.id.np_life_target)
        picker.minValue = 1
        picker.maxValue = 365
        picker.value = intent.getIntExtra("targetCnt", 0).coerceIn(1, 365)

        findViewById<Button>(R.id.btn_life_target_cancel).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_life_target_save).setOnClickListener {
            // A number typed into the picker is taken when its text field lets go of the focus.
            picker.clearFocus()
            val userNo = DataRepositories.login.loginedUser()?.userNo ?: -1
            disposables.add(ReadingRepository().SetReadBookGoal(userNo, picker.value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ target ->
                    setResult(Activity.RESULT_OK, Intent().putExtra("targetCnt", target))
                    finish()
                }, {
                    Toast.makeText(this, R.string.life_target_save_failed, Toast.LENGTH_SHORT).show()
                }))
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
