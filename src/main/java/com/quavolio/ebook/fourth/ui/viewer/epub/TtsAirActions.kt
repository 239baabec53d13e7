package com.quavolio.ebook.fourth.ui.viewer.epub

/**
 * The read-aloud controls that the S Pen's air actions reach in the EPUB viewer: EpubActivity hands them to the
 * screen on top of its graph when that screen reads aloud (the reading screen).
 */
interface TtsAirActions {
    fun playNStopTTS()
    fun playNextSentence()
    fun playPreviousSentence()
}
