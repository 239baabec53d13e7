package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import app.reader.viewer.ViewerActivity
import com.quavolio.ebook.fourth.R

/**
 * The EPUB viewer, started with KEY_PK (the book's Purchase key). Its layout holds the engine's page view
 * (epubview) and the EPUB navigation graph, whose start is the reading screen (EpubMainFragment); the screens
 * are named only in the graph, so this class needs nothing of them to compile.
 */
class EpubActivity : ViewerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.epub_activity)
    }
}
