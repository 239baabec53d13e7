/*
 * Shows the playing audio book's title and chapter list, reading both from the shared
 * AudioViewModel instance, and closes at once if there is none. A tapped row is broadcast to this
 * app's own package and the screen then closes. Updates to the current file index go to
 * CurrFileObserver, and the cover frame's layout goes to CoverLayoutListener.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.ui.AudioViewModel
import app.audio.ui.TocAdapter
import app.constants.ViewIds
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity

/**
 * The chapter list of the audio book being played, under its cover. A chapter picked here goes
 * back to the player through the "BDB_AUDIO_DATA" broadcast (type "toc", its index in "Index").
 */
class BDBAudioTocActivity : Yes24Activity() {

    lateinit var vm: AudioViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bdb_audio_toc)
        // The return leaves onCreate after finish(), so no view below reads an unset vm.
        vm = AudioViewModel.getInstance() ?: run {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_AudioTocTitle).text = vm.title

        val list = findViewById<RecyclerView>(ViewIds.PlayListView)
        list.layoutManager = LinearLayoutManager(this)
        list.isNestedScrollingEnabled = false
        // The adapter takes a copy of arrPlayList, so later changes to the list do not reach it;
        // position is the tapped row's index.
        list.adapter = TocAdapter(this, ArrayList(vm.arrPlayList)) { _, position ->
            sendBroadcast(Intent("BDB_AUDIO_DATA").setPackage(packageName)
                .putExtra("type", "toc")
                .putExtra("Index", position))
            finish()
        }
        // Tied to this activity's lifecycle, so updates stop once it is destroyed.
        vm.currFileIndex.observe(this, CurrFileObserver<Int>(this))

        findViewById<ConstraintLayout>(ViewIds.AudioTocCoverFrame)
            .viewTreeObserver.addOnGlobalLayoutListener(CoverLayoutListener(this))
        findViewById<ImageView>(R.id.btn_AudioTocClose).setOnClickListener { finish() }
    }
}
