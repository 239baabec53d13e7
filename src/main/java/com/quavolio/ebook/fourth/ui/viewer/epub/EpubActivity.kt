package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import app.reader.viewer.ViewerActivity
import com.quavolio.ebook.fourth.R

/**
 * The EPUB viewer, started with KEY_PK (the book's Purchase key). Its layout holds the engine's page view
 * (epubview) and the EPUB navigation graph, whose start is the reading screen (EpubMainFragment); the screens
 * are named only in the graph, so this class needs nothing of them to compile. The S Pen's read-aloud air actions
 * go to the screen on top when it reads aloud (TtsAirActions); elsewhere the viewer's answer stands.
 */
class EpubActivity : ViewerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.epub_activity)
    }

    /** The screen on top of the EPUB graph, when it reads aloud. */
    private val ttsControls: TtsAirActions?
        get() = supportFragmentManager.findFragmentById(R.id.epub_nav_host)?.childFragmentManager?.primaryNavigationFragment as? TtsAirActions

    override fun playNStopTTS() {
        ttsControls?.playNStopTTS() ?: super.playNStopTTS()
    }

    override fun playNextSentence() {
        ttsControls?.playNextSentence() ?: super.playNextSentence()
    }

    override fun playPreviousSentence() {
        ttsControls?.playPreviousSentence() ?: super.playPreviousSentence()
    }
}
