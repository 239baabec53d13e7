package com.quavolio.ebook.fourth.ui.push

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import app.push.ui.PushMsgFragment
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity

/**
 * The push inbox opened from the toolbar bell: the message list of PushMsgFragment, and a way to
 * the push consent settings.
 */
class PushActivity : Yes24Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push)
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_push_setting).setOnClickListener {
            startActivity(Intent(this, PushSettingActivity::class.java))
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_push_container, PushMsgFragment.newInstance(0))
                .commit()
        }
    }

    override fun onPause() {
        super.onPause()
        // Messages opened here change the unread badge of the tab screens.
        checkNewPush()
    }
}
