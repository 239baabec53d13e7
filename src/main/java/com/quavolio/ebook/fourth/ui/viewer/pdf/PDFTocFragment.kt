/*
 * Shows the PDF viewer's contents screen, with two tabs that share one RecyclerView: a chapter
 * list and a three-column grid of page thumbnails. All data comes from the activity-scoped
 * PDFViewModel, which supplies the purchase metadata, the toc list, the current page and the
 * PDFView. Choosing a tab swaps the RecyclerView's layout manager, adapter and item decoration.
 * Picking a chapter or a thumbnail moves the PDFView to that page and then navigates up.
 * isTocScroll lets the list jump to the current chapter only until the image tab has been opened
 * once.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.R
import app.ui.ClickListener
import app.ui.UiEvent as ClickListenerType
import app.ui.GlideUtils
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocFragment
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.SpacesItemDecoration
import app.util2.CommonUtil
import app.util2.getResourceId
import app.util2.setChildSelected
import app.util2.setStatusColor
import app.util2.setStatusIconColor

import udk.android.reader.view.pdf.PDFView

class PDFTocFragment : Fragment(), ClickListener {
    /**
     * One lazily created instance, so the image tab's add and the toc tab's remove both act on the
     * same decoration object.
     */
    private val spaceItemDecoration by lazy { SpacesItemDecoration(10) }
    /**
     * Starts true and is set false the first time the image tab opens; after that, going back to
     * the toc tab neither collapses the app bar nor scrolls.
     */
    private var isTocScroll: Boolean = true

    private lateinit var pdfViewModel: PDFViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment reads the same PDFViewModel instance as the
        // activity's other components.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        // Posts the DEACTIVE state with an empty rectangle, so contextMenu observers receive the
        // deactivated state when this screen is created.
        pdfViewModel.contextMenu.postValue(Pair(PDFActivity.ContextMenuState.DEACTIVE, RectF()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the EPUB contents layout, so every view ID looked up below must exist in
        // epub_toc_fragment.
        return inflater.inflate(R.layout.epub_toc_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).apply {
            setSupportActionBar(requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.app_toolbar))
        }

        // Loads the cover into the header image, with a theme-resolved placeholder shown until it
        // arrives.
        GlideUtils
            .with(this)
            .load(pdfViewModel.purchase.thumbnailUrl)
            .placeholder(getResourceId(context!!, R.attr.attr_default_image))
            .into(requireView().findViewById<ImageView>(R.id.iv_meta_cover))

        // Loads the same thumbnail again at 30x30 and sets it as the background drawable of
        // cover_background.
        GlideUtils.with(this)
            .load(pdfViewModel.purchase.thumbnailUrl)
            .into(object : SimpleTarget<Drawable>(30, 30) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    requireView().findViewById<View>(R.id.cover_background).background = resource
                }
            })

        // Re-posting the current values makes observers of bgTheme and tintColor run again with
        // the same theme.
        pdfViewModel.bgTheme.postValue(pdfViewModel.bgTheme.value)
        pdfViewModel.tintColor.postValue(pdfViewModel.tintColor.value)
        // Resolves theme attributes to colour strings and applies them to the status bar and its
        // icons.
        activity?.let { activity ->
            val bgThemeColor =
                activity.resources.getString(getResourceId(activity, R.attr.attr_background_color))
            setStatusColor(activity, bgThemeColor)

            val txtThemeColor =
                activity.resources.getString(getResourceId(activity, R.attr.attr_key02_subt04))
            setStatusIconColor(activity, txtThemeColor)
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = pdfViewModel.purchase.title
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.toc)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<View>(R.id.iv_toolbar_back).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<TextView>(R.id.tv_empty_msg).text = "목차가 없습니다"

        // Each tab area switches the shared RecyclerView by calling selectTab with its index.
        requireView().findViewById<View>(R.id.fl_toc).setOnClickListener { selectTab(0) }
        requireView().findViewById<View>(R.id.fl_image).setOnClickListener { selectTab(1) }

        // Opens on the contents tab, which also performs the initial scroll to the current
        // chapter.
        selectTab(0)
    }

    /**
     * @param tabNum 0:목차, 1:이미지
     */
    private fun selectTab(tabNum: Int) {
        // Passes tabNum as the index into the children of ll_tab_area.
        setChildSelected(requireView().findViewById<ViewGroup>(R.id.ll_tab_area), tabNum)

        when (tabNum) {
            0 -> {
                val tocList = pdfViewModel.tocList
                // A null or empty toc list shows the empty view and hides both the cover area and
                // the list.
                if (tocList == null || tocList.isEmpty()) {
                    requireView().findViewById<View>(R.id.image_empty_view).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.cl_cover_area).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.image_empty_view).visibility = View.GONE
                    requireView().findViewById<View>(R.id.cl_cover_area).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE

                    requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                        layoutManager = LinearLayoutManager(context)
                        // Maps the current page to a toc index, using page 0 when none has been
                        // posted yet; that index is both highlighted by the adapter and used as
                        // the scroll target.
                        val currentPageIndex = pdfViewModel.getTocIndex(pdfViewModel.currentPage.value ?: 0)
                        adapter = EpubTocFragment.TocAdapter(tocList, currentPageIndex, this@PDFTocFragment)
                        // Removes the spacing that the image grid may have added, because the list
                        // does not use it.
                        removeItemDecoration(spaceItemDecoration)

                        if (isTocScroll) {
                            // Collapses the app bar so the current chapter is visible after
                            // scrolling.
                            requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false)
                            requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(currentPageIndex)
                        }
                    }
                }
            }
            1 -> {
                isTocScroll = false
                requireView().findViewById<View>(R.id.image_empty_view).visibility = View.GONE
                requireView().findViewById<View>(R.id.cl_cover_area).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE

                requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                    // Uses a three-column grid; the decoration is added only when none is
                    // attached, so switching tabs repeatedly does not stack the spacing.
                    layoutManager = GridLayoutManager(context, 3)
                    adapter = PageThumbnailAdapter()

                    if (itemDecorationCount == 0) {
                        addItemDecoration(spaceItemDecoration)
                    }
                }
            }
        }
    }

    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.TocItemSelected -> {
                // A null tocItem is ignored; if no PDFView exists, the screen stays open and the
                // page does not change.
                clicked.tocItem?.let {
                    val pdfView = pdfViewModel.pdfViewer
                    if (pdfView != null) {
                        pdfView.page(it.pageno)
                        findNavController().navigateUp()
                    }
                }
            }
        }
    }

    inner class PageThumbnailAdapter :
        RecyclerView.Adapter<PageThumbnailAdapter.PageViewHolder>() {

        override fun getItemCount(): Int {
            // Reports zero items when the viewer is absent, which leaves the grid empty.
            return pdfViewModel.pdfViewer?.pageCount ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return PageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.epub_image_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            val pdfView: PDFView? = pdfViewModel.pdfViewer

            pdfView?.let {
                // Adapter positions are zero-based, while page numbers are passed as position + 1;
                // for example, position 0 requests the thumbnail of page 1, with 119dp converted
                // to pixels as the size argument.
                GlideUtils
                    .with(holder.mView)
                    .load(it.thumbnail(position + 1, CommonUtil.convertDpToPx(119)))
                    .into(holder.mView.findViewById<ImageView>(R.id.iv_epub_image))

                // The listener is set again on every bind, so a recycled holder always opens the
                // page it currently shows.
                holder.mView.setOnClickListener { _ ->
                    it.page(position + 1)
                    findNavController().navigateUp()
                }
            }
        }

        /**
         * Holds the inflated item view, which onBindViewHolder uses both as the Glide context and
         * as the click target.
         */
        inner class PageViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }
}
