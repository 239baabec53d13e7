/*
 * Shows the open PDF book's bookmarks, highlights, memos and drawings in one list with four tabs,
 * a sort spinner and, on the highlight tab, a six-way color filter. Position state shared with the
 * reader lives in the activity-scoped PDFViewModel: tab, list scroll state and app bar offset. The
 * query lives in a fragment-scoped AnnotationViewModel: type, order and color keys. selectTab and
 * the spinner change that query and call refresh; each dataChange emission refills the adapter,
 * restores scroll and app bar position, and re-applies the color filter. onCreateView must run
 * before onViewCreated, which binds the spinner, selects the saved tab, prepares the filter views
 * and then subscribes.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import app.constants.AppConstants.ARRAY_KEY_COLOR
import app.constants.AppConstants.KEY_COLOR_BLUE
import app.constants.AppConstants.KEY_COLOR_GREEN
import app.constants.AppConstants.KEY_COLOR_PINK
import app.constants.AppConstants.KEY_COLOR_PURPLE
import app.constants.AppConstants.KEY_COLOR_YELLOW
import com.quavolio.ebook.fourth.R
import app.constants.SortKey
import app.ui.binding.AnnotationListHeaderBinding
import app.ui.binding.EpubAnnotationFragmentBinding
import app.data.model.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import app.rx.disposeBy
import pdf.annotation.AnnotationData
import pdf.xfdf.XfdfCodec
import app.preference.PreferenceManager2
import app.ui.DialogHelper
import app.ui.GlideUtils as GlideApp
import app.library.purchase.ui.PurchaseGroup as HeaderItem
import app.pdf.settings.PdfAnnotationItem
import app.util2.CommonUtil
import app.util2.getResourceId
import app.util2.setChildSelected
import app.util2.setImageAttrResource
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import app.note.viewmodel.AnnotationViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.ByteArrayInputStream
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.math.absoluteValue

/**
 * View-bound state is reachable only between onCreateView, which assigns _binding, and
 * onDestroyView, which clears it. Toggle lists and the filter keys are plain fields, so they
 * outlive a view that is destroyed and recreated on the same fragment instance.
 */
class PDFAnnotationFragment : Fragment() {

    /**
     * Activity-scoped so the tab, list state and app bar offset stored here are still there when
     * this screen is opened again from the reader.
     */
    private val pdfViewModel: PDFViewModel by activityViewModels()
    /**
     * The factory is needed because the constructor takes arguments: the ebook id as a string,
     * date order, the bookmark type, the current color keys and the content type. selectTab and
     * the spinner overwrite the type and order straight after the first view is set up.
     */
    private val annotationViewModel: AnnotationViewModel by viewModels {
        object  : ViewModelProvider.Factory{
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return AnnotationViewModel(
                    pdfViewModel.purchase.ebookId.toString(),
                    SortKey.DATE,
                    AnnotationType.BOOKMARK,
                    mBackColorArray,
                    pdfViewModel.purchase.contentsType
                ) as T
            }
        }
    }

    private var _binding: EpubAnnotationFragmentBinding? = null
    /**
     * Throws if used outside the view lifecycle; delayed callbacks use _binding with safe calls
     * instead.
     */
    private val binding get() = _binding!!

    /**
     * Six on/off flags for the highlight color filter. Index i matches arrayListButton[i] and
     * ARRAY_KEY_COLOR[i].
     */
    private val arrayListHighLight = ArrayList<Boolean>()
    private val arrayListMemo = ArrayList<Boolean>()
    /**
     * Holds the icon views of the current binding only, so it is rebuilt for each new view.
     */
    private val arrayListButton = ArrayList<ImageView>()
    /**
     * Inset applied to a selected color icon so the color_select background shows as a frame
     * around it.
     */
    private val paddingVal = CommonUtil.convertDpToPx(1.5f)
    /**
     * Set by a color tap to force highLightMemoFilterDb to redraw and re-query, then cleared
     * inside it.
     */
    private var isToggleFilter = false
    /**
     * Color keys the list is filtered by; all colors means no filtering. returnBackColorArray
     * rewrites it and hands it to the view model.
     */
    private var mBackColorArray = ARRAY_KEY_COLOR.toMutableList()
    /**
     * Type for which the filter was last applied. It is reset to BOOKMARK in onDestroyView so a
     * new view on the highlight tab applies the filter again.
     */
    private var nowAnnotationType = AnnotationType.BOOKMARK
    /**
     * Cleared rather than disposed in onDestroyView, so the same container can hold the next
     * view's subscription.
     */
    private val disposeBag by lazy { CompositeDisposable() }

    /**
     * Flag lists are filled only while empty, so earlier choices survive view recreation. The
     * button list must be filled before highLightMemoFilterUI indexes it. onViewCreated calls this
     * before subscribing to dataChange, and that subscription is the path that reaches the UI
     * update.
     */
    private fun bindHighLightMemoFilter() {
        if (arrayListHighLight.isEmpty()) for (i in 0..5) arrayListHighLight.add(false)
        if (arrayListMemo.isEmpty()) for (i in 0..5) arrayListMemo.add(false)
        arrayListButton.clear()
        arrayListButton.add(binding.layoutAnnotationMenu.ivColorY)
        arrayListButton.add(binding.layoutAnnotationMenu.ivColorG)
        arrayListButton.add(binding.layoutAnnotationMenu.ivColorB)
        arrayListButton.add(binding.layoutAnnotationMenu.ivColorP)
        arrayListButton.add(binding.layoutAnnotationMenu.ivColorPp)
        arrayListButton.add(binding.layoutAnnotationMenu.ivColorUnderline)
    }

    /**
     * Restores the saved sort choice from KEY_NOTE_SORT, default 0. On selection, position 0 sorts
     * by date and 1 by page; the position is stored and the list re-queried.
     */
    private fun bindSpinnerItem() {
        ArrayAdapter(
            requireContext(),
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.annotation_order)
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            binding.layoutAnnotationMenu.spOrder.apply {
                this.adapter = adapter
                setSelection(PreferenceManager2.getInt("KEY_NOTE_SORT", 0))
                dropDownVerticalOffset = CommonUtil.convertDpToPx(30)
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>) {}
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Any other position leaves the order unchanged but is still saved and
                        // still triggers a refresh.
                        when (position) {
                            0 -> annotationViewModel.order = SortKey.DATE
                            1 -> annotationViewModel.order = SortKey.PAGE
                        }
                        PreferenceManager2.setInt("KEY_NOTE_SORT", position)
                        annotationViewModel.refresh()
                    }
                }
            }
        }
    }

    /**
     * Removes the annotation from the open viewer, if there is one, and from the view model's data
     * by id.
     */
    private fun deleteAnnotation(page: Int, id: String) {
        pdfViewModel.pdfViewer?.deleteAnnotation(page, id)
        annotationViewModel.remove(id)
    }

    /**
     * Maps the stored tab index to a type code using the same 0–3 order as the tab click
     * listeners. Out-of-range indices fall back to BOOKMARK. The result only picks the delete-all
     * dialog message.
     */
    private fun getCurrentAnnotationType() = when (pdfViewModel.lastAnnotationTabIndex) {
        0 -> AnnotationType.BOOKMARK
        1 -> AnnotationType.HIGHLIGHT
        2 -> AnnotationType.MEMO
        3 -> AnnotationType.UNIDOCS_PDF
        else -> AnnotationType.BOOKMARK
    }.type

    /**
     * Installs one listener per color row, replacing any earlier ones, each bound to the list
     * passed in. A tap flips that color's flag and re-runs the filter. For example, tapping green
     * while all flags are false sets index 1 to true and re-queries with only the green key.
     */
    private fun highLightMemoFilterClick(arrayList: ArrayList<Boolean>) {
        binding.layoutAnnotationMenu.layoutColorY.setOnClickListener {
            arrayList[0] = !arrayList[0]
            isToggleFilter = true
            highLightMemoFilterDb(arrayList)
        }

        binding.layoutAnnotationMenu.layoutColorG.setOnClickListener {
            arrayList[1] = !arrayList[1]
            isToggleFilter = true
            highLightMemoFilterDb(arrayList)
        }

        binding.layoutAnnotationMenu.layoutColorB.setOnClickListener {
            arrayList[2] = !arrayList[2]
            isToggleFilter = true
            highLightMemoFilterDb(arrayList)
        }

        binding.layoutAnnotationMenu.layoutColorP.setOnClickListener {
            arrayList[3] = !arrayList[3]
            isToggleFilter = true
            highLightMemoFilterDb(arrayList)
        }

        binding.layoutAnnotationMenu.layoutColorPp.setOnClickListener {
            arrayList[4] = !arrayList[4]
            isToggleFilter = true
            highLightMemoFilterDb(arrayList)
        }

        binding.layoutAnnotationMenu.layoutColorUnderline.setOnClickListener {
            arrayList[5] = !arrayList[5]
            isToggleFilter = true
            highLightMemoFilterDb(arrayList)
        }
    }

    /**
     * Always shows the filter bar. It then re-applies the filter on a user toggle or when the
     * annotation type differs from the one last applied. Each branch clears its trigger before
     * calling refresh. The resulting dataChange re-enters here through highLightMemoFilterType,
     * and with both triggers cleared it stops without another refresh.
     */
    private fun highLightMemoFilterDb(list: ArrayList<Boolean>) {
        binding.layoutAnnotationMenu.layoutHighlightFilter.also {
            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
        }

        if (isToggleFilter) {
            highLightMemoFilterUI(list)
            highLightMemoFilterClick(list)
            isToggleFilter = false

            annotationViewModel.backColorArray = returnBackColorArray(list)
            annotationViewModel.refresh()
        }

        if (nowAnnotationType != pdfViewModel.lastAnnotationType) {
            highLightMemoFilterUI(list)
            highLightMemoFilterClick(list)
            nowAnnotationType = pdfViewModel.lastAnnotationType

            annotationViewModel.backColorArray = returnBackColorArray(list)
            annotationViewModel.refresh()
        }
    }

    /**
     * Runs after every data change: hides the color filter on every tab except highlight, and
     * there hands the highlight flags to highLightMemoFilterDb.
     */
    private fun highLightMemoFilterType() {
        if (pdfViewModel.lastAnnotationType.ordinal != AnnotationType.HIGHLIGHT.ordinal) {
            binding.layoutAnnotationMenu.layoutHighlightFilter.visibility = View.GONE
        } else {
            highLightMemoFilterDb(arrayListHighLight)
        }
    }

    /**
     * Selected colors get the inset padding and the selection background; unselected ones drop to
     * zero padding.
     */
    private fun highLightMemoFilterUI(list: ArrayList<Boolean>) {
        for ((index, value) in list.withIndex()) {
            if (value) {
                arrayListButton[index].setPadding(paddingVal, paddingVal, paddingVal, paddingVal)
                arrayListButton[index].setBackgroundResource(R.drawable.color_select)
            } else {
                arrayListButton[index].setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Builds the color keys in flag order. Flags [false, true, false, true, false, false] give
     * [ARRAY_KEY_COLOR[1], ARRAY_KEY_COLOR[3]]; inserting at a running index is the same as
     * appending. No flags set gives a fresh copy of all keys, which means no filter. The returned
     * list is the mBackColorArray field itself.
     */
    private fun returnBackColorArray(list: ArrayList<Boolean>): List<String> {
        mBackColorArray.clear()
        if (list.none { it }) {
            mBackColorArray = ARRAY_KEY_COLOR.toMutableList()
        } else {
            var index = 0
            for ((i, value) in list.withIndex()) {
                if (value) {
                    mBackColorArray.add(index, ARRAY_KEY_COLOR[i])
                    index++
                }
            }
        }
        return mBackColorArray
    }

    /**
     * Tints the status bar from theme attributes, inflates the layout and wires the toolbar,
     * delete-all button, tabs, adapter and app bar listener. _binding is set only at the end;
     * until then the local binding shadows the property.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            setStatusColor(
                it,
                it.resources.getString(getResourceId(it, R.attr.attr_background_color))
            )
            setStatusIconColor(
                it,
                it.resources.getString(getResourceId(it, R.attr.attr_key02_subt04))
            )
        }

        val binding: EpubAnnotationFragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.epub_annotation_fragment, container, false
        )
        binding.tvTitle.text = pdfViewModel.purchase.title
        binding.toolbarArea.tvToolbarTitle.text = getString(R.string.scrap_note)
        binding.toolbarArea.vToolbarLine.visibility = View.GONE
        binding.toolbarArea.ivToolbarBack.setOnClickListener {
            findNavController().navigateUp()
        }
        // After confirmation the view model removes all rows of the current type. Its callback
        // receives the type code, and for every type other than bookmark or none the viewer's
        // annotations are wiped and reloaded. Bookmarks are also cleared through pdfViewModel.
        binding.layoutAnnotationMenu.tvRemoveAll.setOnClickListener {
            DialogHelper.showAlertDialog(it.context, CommonUtil.getAnnotationMsgRes(getCurrentAnnotationType(), true)) { positive ->
                if (positive) {
                    annotationViewModel.removeAll { type ->
                        if (type != AnnotationType.BOOKMARK.type && type != AnnotationType.NONE.type) {
                            pdfViewModel.pdfViewer?.deleteAllAnnotation()
                            pdfViewModel.loadAnnotation()
                        }
                    }
                    if (annotationViewModel.annotationType == AnnotationType.BOOKMARK) {
                        pdfViewModel.clearBookmark(null)
                    }
                }
            }
        }

        // Tab indices 0–3 here must match the mapping in getCurrentAnnotationType.
        binding.flBookmark.setOnClickListener {
            selectTab(0, AnnotationType.BOOKMARK)
        }
        binding.flHighlight.setOnClickListener {
            selectTab(1, AnnotationType.HIGHLIGHT)
        }
        binding.flMemo.setOnClickListener {
            selectTab(2, AnnotationType.MEMO)
        }
        binding.flDrawing.setOnClickListener {
            selectTab(3, AnnotationType.UNIDOCS_PDF)
        }
        binding.recyclerView.adapter = PDFAnnotationAdapter()
        // The offset is recorded only after the saved offset has been replayed (isSetAppbarOffset
        // true). Otherwise the app bar's movement during first layout would overwrite the value
        // still waiting to be restored.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (pdfViewModel.isSetAppbarOffset) pdfViewModel.lastAppbarOffset = verticalOffset
        })

        _binding = binding
        return binding.root
    }

    /**
     * Saves the list scroll state into the shared view model while the binding still exists.
     * Resetting isSetAppbarOffset makes the next view replay the stored app bar offset.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pdfViewModel.lastAnnotationListState = binding.recyclerView.layoutManager?.onSaveInstanceState()
        pdfViewModel.isSetAppbarOffset = false
        binding.recyclerView.adapter = null
        _binding = null
        nowAnnotationType = AnnotationType.BOOKMARK
        disposeBag.clear()
    }

    /**
     * Closes any open context menu in the reader, loads the cover, and starts the data flow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pdfViewModel.contextMenu.postValue(PDFActivity.ContextMenuState.DEACTIVE to RectF())
        GlideApp.with(this).load(pdfViewModel.purchase.thumbnailUrl)
            .placeholder(getResourceId(requireContext(), R.attr.attr_default_image))
            .into(binding.ivMetaCover)

        // The blurred cover (radius 50) is loaded through a target tied to tvTitle, but it is
        // drawn as the background of coverBackground. On failure or clear the background is left
        // as it was.
        Glide.with(this).load(pdfViewModel.purchase.thumbnailUrl).apply(RequestOptions().transform(BlurTransformation(50))).into(object: CustomViewTarget<TextView, Drawable>(binding.tvTitle) {
            override fun onLoadFailed(errorDrawable: Drawable?) {

            }

            override fun onResourceCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                binding.coverBackground.background = resource
            }

        })

        // Posting the current values again makes their LiveData observers receive them once more
        // and re-apply theme and tint.
        pdfViewModel.bgTheme.postValue(pdfViewModel.bgTheme.value)
        pdfViewModel.tintColor.postValue(pdfViewModel.tintColor.value)

        bindSpinnerItem()
        // isCreate keeps the saved scroll state so the dataChange handler can restore it.
        selectTab(pdfViewModel.lastAnnotationTabIndex, pdfViewModel.lastAnnotationType, true)
        bindHighLightMemoFilter()
        // Each emission picks drawing data or ordinary data by type, fills the adapter and
        // restores the saved scroll state. It then starts a non-touch nested scroll so the app bar
        // takes part in the following scroll. 100 ms later, once per view, it scrolls by the
        // stored offset's absolute value; -120 becomes smoothScrollBy(0, 120). Last it re-applies
        // the color filter.
        annotationViewModel.dataChange.observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {

            }, onNext = {

                if (annotationViewModel.annotationType == AnnotationType.UNIDOCS_PDF) {
                    (binding.recyclerView.adapter as? PDFAnnotationAdapter)?.setData(annotationViewModel.getAnnotationPDFViewData())
                } else {
                    (binding.recyclerView.adapter as? PDFAnnotationAdapter)?.setData(annotationViewModel.getAnnotationViewData())
                }
                pdfViewModel.lastAnnotationListState?.let {
                    binding.recyclerView.layoutManager?.onRestoreInstanceState(it)
                }
                binding.recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                binding.recyclerView.postDelayed({
                    if (!pdfViewModel.isSetAppbarOffset) {
                        _binding?.recyclerView?.smoothScrollBy(0, pdfViewModel.lastAppbarOffset.absoluteValue)
                        pdfViewModel.isSetAppbarOffset = true
                    }
                }, 100L)
                highLightMemoFilterType()

            }).disposeBy(disposeBag)
    }

    /**
     * Outside first setup, the saved scroll state is dropped so a newly chosen tab opens at the
     * top. Tab and type are stored in the shared view model for the next visit, then the query
     * type is set and refreshed.
     */
    fun selectTab(index: Int, annotationType: AnnotationType, isCreate: Boolean = false) {
        binding.llTabArea.setChildSelected(index)
        if (!isCreate) pdfViewModel.lastAnnotationListState = null
        pdfViewModel.lastAnnotationType = annotationType
        pdfViewModel.lastAnnotationTabIndex = index
        annotationViewModel.annotationType = annotationType
        annotationViewModel.refresh()
    }

    /**
     * Shows a mixed list of group headers and annotation rows. Each row's view type is its
     * annotation type code, and onCreateViewHolder maps each code to its layout. Any code not
     * matched there gets a header holder.
     */
    private inner class PDFAnnotationAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var listData = listOf<Any?>()

        inner class HeaderViewHolder(private val binding: AnnotationListHeaderBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(
                headerItem: HeaderItem,
                type: AnnotationType
            ) {
                binding.count = headerItem.count
                binding.type = type
            }

        }

        inner class BookmarkViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
        inner class HighlightViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
        inner class MemoViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
        inner class DrawingViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)

        override fun getItemCount(): Int {
            return listData.size
        }

        /**
         * Headers report 0. Anything else is cast to PdfAnnotationItem, so setData must have
         * converted every non-header entry or this throws.
         */
        override fun getItemViewType(position: Int): Int {
            val item = listData[position]
            return when (item) {
                is HeaderItem -> 0
                else -> (item as PdfAnnotationItem).type
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HeaderViewHolder -> {
                    holder.bind(
                        listData[position] as HeaderItem,
                        annotationViewModel.annotationType
                    )
                }
                is BookmarkViewHolder -> {
                    // A null entry returns early and leaves the recycled view as it was. The page
                    // label is the page number plus "p", for example 12 gives "12p".
                    val item = (listData[position] as PdfAnnotationItem?) ?: return
                    with(holder.mView.findViewById<TextView>(R.id.tv_bookmark_page)) {
                        text = "${item.chapterNo}p"
                    }
                    // The thumbnail and both listeners need the viewer, so they are set only while
                    // one exists. The date is set either way.
                    val pdfViewer = pdfViewModel.pdfViewer
                    if (pdfViewer != null) {
                        // Thumbnail rendered by the viewer at 133 dp converted to pixels.
                        GlideApp.with(holder.mView).load(pdfViewer.thumbnail(item.chapterNo, CommonUtil.convertDpToPx(133))).into(holder.mView.findViewById<ImageView>(R.id.iv_bookmark_img))
                        holder.mView.findViewById<ImageView>(R.id.iv_bookmark_delete).setOnClickListener {
                            DialogHelper.showAlertDialog(it.context, R.string.remove_bookmark) { positive ->
                                if (positive) {
                                    // Bookmarks are removed by page through pdfViewModel, not by
                                    // annotation id.
                                    pdfViewModel.removeBookmarkAtPage(item.chapterNo)
                                }
                            }
                        }
                        holder.mView.setOnClickListener {
                            // Tapping a row jumps the reader to that page and returns to it.
                            pdfViewer.page(item.chapterNo)
                            findNavController().navigateUp()
                        }
                    }
                    holder.mView.findViewById<TextView>(R.id.tv_bookmark_date).text = item.regDt
                }
                is HighlightViewHolder -> {
                    val item = (listData[position] as PdfAnnotationItem?) ?: return
                    with(holder.mView.findViewById<TextView>(R.id.tv_highlight_page)) {
                        text = "${item.chapterNo}p"
                    }
                    holder.mView.findViewById<ImageView>(R.id.iv_highlight).setImageAttrResource(
                         when (item.backColor) {
                            KEY_COLOR_YELLOW -> R.attr.attr_tagico_t_yellow
                            KEY_COLOR_GREEN -> R.attr.attr_tagico_t_green
                            KEY_COLOR_BLUE -> R.attr.attr_tagico_t_blue
                            KEY_COLOR_PINK -> R.attr.attr_tagico_t_pink
                            KEY_COLOR_PURPLE -> R.attr.attr_tagico_t_violet
                            else -> R.attr.attr_tagico_t_gray
                        })
                    val pdfViewer = pdfViewModel.pdfViewer
                    if (pdfViewer != null) {
                        // Load the stored annotation into the viewer so its marked text can be read
                        val list = ArrayList<AnnotationData>()
                        // The stored JSON is parsed into one AnnotationData, wrapped as XFDF, and
                        // imported as UTF-8 bytes on every bind. The marked text is then read back
                        // by page and annotation id.
                        list.add(Gson().fromJson(item.ezpdfAnnotation, AnnotationData::class.java))
                        val xfdf = XfdfCodec.makeXml(list)
                        pdfViewer.importXFDF(ByteArrayInputStream(xfdf.toByteArray(Charsets.UTF_8)))
                        holder.mView.findViewById<TextView>(R.id.tv_highlight_content).text =
                            pdfViewer.getAnnotationMarkedTextString(item.chapterNo, item.annotationId)
                    }
                    holder.mView.findViewById<TextView>(R.id.tv_highlight_date).text =
                        item.regDt

                    // context here is the fragment's context. Confirming deletes from both viewer
                    // and view model through deleteAnnotation.
                    holder.mView.findViewById<ImageView>(R.id.iv_highlight_delete)
                        .setOnClickListener {
                            DialogHelper.showAlertDialog(
                                context,
                                R.string.remove_highlight
                            ) { positive ->
                                if (positive) {
                                    deleteAnnotation(item.chapterNo, item.annotationId)
                                }
                            }
                        }
                    holder.mView.setOnClickListener {
                        pdfViewModel.pdfViewer?.page(item.chapterNo)
                        findNavController().navigateUp()
                    }
                }
                is MemoViewHolder -> {
                    // Memo text comes straight from the stored row, so this branch does not need
                    // the viewer.
                    val item = (listData[position] as PdfAnnotationItem?) ?: return
                    with(holder.mView.findViewById<TextView>(R.id.tv_memo_page)) {
                        text = "${item.chapterNo}p"
                    }
                    holder.mView.findViewById<TextView>(R.id.tv_memo_content).text =
                        item.memo
                    holder.mView.findViewById<TextView>(R.id.tv_memo_date).text =
                        item.regDt
                    holder.mView.findViewById<ImageView>(R.id.iv_memo_delete)
                        .setOnClickListener {
                            DialogHelper.showAlertDialog(
                                context,
                                R.string.remove_memo
                            ) { positive ->
                                if (positive) {
                                    deleteAnnotation(item.chapterNo, item.annotationId)
                                }
                            }
                        }
                    holder.mView.setOnClickListener {
                        pdfViewModel.pdfViewer?.page(item.chapterNo)
                        findNavController().navigateUp()
                    }
                }
                is DrawingViewHolder -> {
                    val item = (listData[position] as PdfAnnotationItem?) ?: return
                    with(holder.mView.findViewById<TextView>(R.id.tv_drawing_page)) {
                        text = "${item.chapterNo}p"
                    }
                    // Without a viewer this returns after the page label, leaving the date and
                    // listeners unset.
                    val pdfViewer = pdfViewModel.pdfViewer ?: return
                    GlideApp.with(holder.mView).load(pdfViewer.thumbnail(item.chapterNo, CommonUtil.convertDpToPx(133))).into(holder.mView.findViewById<ImageView>(R.id.iv_drawing_img))

                    holder.mView.findViewById<TextView>(R.id.tv_drawing_date).text =
                        item.regDt
                    holder.mView.findViewById<ImageView>(R.id.iv_drawing_delete)
                        .setOnClickListener {
                            DialogHelper.showAlertDialog(
                                context,
                                R.string.remove_drawing
                            ) { positive ->
                                if (positive) {
                                    deleteAnnotation(item.chapterNo, item.annotationId)
                                }
                            }
                        }
                    holder.mView.setOnClickListener {
                        pdfViewer.page(item.chapterNo)
                        findNavController().navigateUp()
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Inflates the row layout for each annotation type code; every other code, including the
         * header's 0 unless a type uses it, gets the header binding.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                AnnotationType.BOOKMARK.type -> {
                    BookmarkViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.list_item_pdf_annotation_bookmark,
                            parent,
                            false
                        )
                    )
                }
                AnnotationType.HIGHLIGHT.type -> {
                    HighlightViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.list_item_pdf_annotation_highlight,
                            parent,
                            false
                        )
                    )
                }
                AnnotationType.MEMO.type -> {
                    MemoViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.list_item_pdf_annotation_memo,
                            parent,
                            false
                        )
                    )
                }
                AnnotationType.UNIDOCS_PDF.type -> {
                    DrawingViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.list_item_pdf_annotation_drawing,
                            parent,
                            false
                        )
                    )
                }
                else -> HeaderViewHolder(
                    AnnotationListHeaderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                )
            }
        }

        /**
         * Database Annotation rows are copied field by field into PdfAnnotationItem. Headers and
         * items that are already converted pass through unchanged. The whole list is then rebound.
         */
        fun setData(list: List<Any?>) {
            listData = list.map {
                when (it) {
                    is Annotation -> PdfAnnotationItem(it.chapterNo, it.memo, it.annotationId, it.regDt, it.ezpdfAnnotation, it.backColor, it.type)
                    else -> it
                }
            }
            notifyDataSetChanged()
        }
    }
}
