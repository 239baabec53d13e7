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
import app.reader.toc.TableOfContents

/**
 * The EPUB table of contents (the graph's epubTocFragment): the entries the engine's GetToc() gave
 * TableOfContents, indented by depth; a tap opens the entry's file at its anchor and returns to the page.
 */
class EpubTocFragment : Fragment() {

    lateinit var viewModel: EpubViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity())[EpubViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacesItemDecoration(space))
            setBackgroundColor(0xffffffff.toInt())
            adapter = TocAdapter(viewModel.epubTocModel.tocObjects, space)
        }
    }

    /** Opens the entry's file at its anchor and closes the list. */
    fun open(entry: TableOfContents.TocEntry) {
        viewModel.epubView?.GotoPageByAnchor(entry.filename, entry.startPage)
        findNavController().navigateUp()
    }

    inner class TocAdapter(private val entries: List<TableOfContents.TocEntry>, private val indent: Int) :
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
            (holder.itemView as TextView).apply {
                text = entry.text
                setPadding(indent * 2 * (entry.depth + 1), indent, indent, indent)
                setOnClickListener { open(entry) }
            }
        }
    }
}
