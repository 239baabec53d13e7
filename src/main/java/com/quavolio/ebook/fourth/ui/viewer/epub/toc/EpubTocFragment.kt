/*
 * Shows the EPUB table of contents as a list built in code. onCreate takes the activity-scoped
 * EpubViewModel, and onCreateView then feeds its TOC entries to TocAdapter. A row tap reaches this
 * fragment's onClicked as a UiEvent, and open then moves the engine's view and pops back to the
 * previous screen. onCreate must run before onCreateView, which reads viewModel.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.toc

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.share.EpubViewModel
import app.ui.ClickListener
import app.ui.UiEvent
import app.reader.toc.TableOfContents

/**
 * The EPUB table of contents (the graph's epubTocFragment): the entries the engine's GetToc() gave
 * TableOfContents, indented by depth; a tap opens the entry's file at its anchor and returns to the page.
 */
class EpubTocFragment : Fragment(), ClickListener {

    lateinit var viewModel: EpubViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this is the same EpubViewModel whose epubView and
        // epubTocModel the other EPUB screens use.
        viewModel = ViewModelProviders.of(requireActivity())[EpubViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 8dp in pixels, e.g. 16 px at a density of 2.0; used as the gap between rows.
        val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacesItemDecoration(space))
            setBackgroundColor(0xffffffff.toInt())
            // -1 matches no position, so no row here shows in bold.
            adapter = TocAdapter(viewModel.epubTocModel.tocObjects, -1, this@EpubTocFragment)
        }
    }

    /** Opens the entry's file at its anchor and closes the list. */
    fun open(entry: TableOfContents.TocEntry) {
        // When epubView is null the jump is skipped, but the list still closes.
        viewModel.epubView?.GotoPageByAnchor(entry.filename, entry.startPage)
        findNavController().navigateUp()
    }

    override fun onClicked(adapterEvent: UiEvent) {
        if (adapterEvent is UiEvent.TocItemSelected) open(adapterEvent.tocItem)
    }

    /** Also the PDF viewer's list: the entry at currentIndex shows in bold; a tap goes to the listener. */
    class TocAdapter(private val entries: List<TableOfContents.TocEntry>, private val currentIndex: Int, private val listener: ClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                setTextColor(0xff000000.toInt())
                textSize = 16f
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val entry = entries[position]
            // The left padding is 2 × indent × (depth + 1): at 16 px per indent, depth 0 gives 32
            // px and depth 1 gives 64 px. The other sides get one indent.
            val indent = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, holder.itemView.resources.displayMetrics).toInt()
            (holder.itemView as TextView).apply {
                text = entry.text
                setPadding(indent * 2 * (entry.depth + 1), indent, indent, indent)
                setTypeface(null, if (position == currentIndex) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
                // The tap is handed to the listener rather than acted on here, so each screen
                // using this adapter decides what to open.
                setOnClickListener { listener.onClicked(UiEvent.TocItemSelected(entry)) }
            }
        }
    }
}
