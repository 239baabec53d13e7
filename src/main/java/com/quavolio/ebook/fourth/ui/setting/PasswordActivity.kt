package com.quavolio.ebook.fourth.ui.setting

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.constants.LayoutRes
import app.constants.PasswordStep
import app.device.manage.PasswordManager
import com.quavolio.ebook.fourth.R

/**
 * The app password (the lock of the app, of all books, of a book and of a shelf), through
 * PasswordManager. "KEY_PASSWORD_TYPE" names the first PasswordStep by its ordinal; without it the
 * screen asks for the password when one is set (CONFIRM) and sets one otherwise (SET).
 * SET / MODIFY_NEW: the new password, then RE_ENTER: the same again, and it is saved.
 * MODIFY: the current password first. CONFIRM: the password, checked.
 * RESULT_OK only when a password was saved or the right one was given; a wrong one is refused.
 */
class PasswordActivity : AppCompatActivity() {
    val passwordManager = PasswordManager()
    var step = PasswordStep.SET
        private set
    private var firstEntry = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        val type = intent.getIntExtra("KEY_PASSWORD_TYPE", -1)
        step = when {
            type in PasswordStep.values().indices -> PasswordStep.values()[type]
            passwordManager.isLockPasswordExist() -> PasswordStep.CONFIRM
            else -> PasswordStep.SET
        }
        // Changing needs the current password; with none set, it starts as setting one.
        if (step == PasswordStep.MODIFY && !passwordManager.isLockPasswordExist()) step = PasswordStep.SET
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_password_ok).setOnClickListener {
            val input = findViewById<EditText>(R.id.et_password)
            enter(input.text.toString())
            input.setText("")
        }
        showStep(null)
    }

    /** One entry of the current step; moves on, saves, or shows why it was refused. */
    fun enter(pass: String) {
        if (pass.length < 4) {
            showStep(getString(R.string.password_too_short))
            return
        }
        when (step) {
            PasswordStep.SET, PasswordStep.MODIFY_NEW -> {
                firstEntry = pass
                step = PasswordStep.RE_ENTER
                showStep(null)
            }
            PasswordStep.RE_ENTER -> {
                if (pass == firstEntry) {
                    passwordManager.setPassword(pass, PasswordStep.RE_ENTER)
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    step = PasswordStep.SET
                    showStep(getString(R.string.password_mismatch))
                }
            }
            PasswordStep.MODIFY -> {
                if (passwordManager.checkPassword(pass)) {
                    step = PasswordStep.MODIFY_NEW
                    showStep(null)
                } else {
                    showStep(getString(R.string.password_wrong))
                }
            }
            PasswordStep.CONFIRM -> {
                if (passwordManager.checkPassword(pass)) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showStep(getString(R.string.password_wrong))
                }
            }
        }
    }

    private fun showStep(error: String?) {
        findViewById<TextView>(R.id.tv_toolbar_title).text = resources.getStringArray(LayoutRes.password_title)[step.ordinal]
        findViewById<TextView>(R.id.tv_password_msg).text = error ?: resources.getStringArray(LayoutRes.password_msg)[step.ordinal]
    }
}
