package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.reader.viewer.ViewerActivity
import app.reader.viewer.ViewerViewModel
import app.reader.viewer.ViewerViewModelFactory
import com.quavolio.ebook.fourth.R

/**
 * The PDF viewer: opened with the purchase's KEY_PK. Its screens (the main fragment with the PDFView, the
 * TOC, search, annotation list, settings and TTS) come from the navigation graph res/xml/nav_graph_pdf (aapt v1 knows no res/navigation; NavInflater reads any XML resource), and share the
 * view model that the activity's default factory builds for that purchase.
 */
class PDFActivity : ViewerActivity() {

    /** What the page's context menu shows: none, the one for a selected annotation, or for selected text. */
    enum class ContextMenuState {
        DEACTIVE, ANNOTATION, TEXT
    }

    /** The open book's view model; the main fragment sets it, the S Pen's page actions go to it. */
    var viewerViewModel: ViewerViewModel? = null

    /**
     * Holds the PDFView under the screens (the graph's host comes over it). A PDFView disposes itself when it
     * leaves the window and can't come back, so it stays here while the screens change.
     */
    val pdfContainer by lazy { FrameLayout(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(pdfContainer)
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.nav_graph_pdf)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewerViewModelFactory(intent.getStringExtra(KEY_PK) ?: "", application)

    override fun moveToNextPage() {
        viewerViewModel?.onNextPage()
    }

    override fun moveToPreviousPage() {
        viewerViewModel?.onPreviousPage()
    }

    companion object {
        const val KEY_PK = "KEY_PK"
    }
}
