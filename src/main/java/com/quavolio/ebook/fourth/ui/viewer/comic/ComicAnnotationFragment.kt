/*
 * Shows a comic's saved annotations as a sortable list of group header rows and annotation rows,
 * where tapping a row sends the viewer to that page and closes the screen. CpubViewerViewModel is
 * taken at activity scope and shared with the viewer, which lets it carry the purchase data, the
 * list scroll state and the app bar offset across view recreation. AnnotationViewModel is built by
 * a factory for this ebook and emits dataChange. On each emission the adapter's list is replaced,
 * the saved scroll state is restored and a delayed scroll reapplies the last app bar offset.
 * onDestroyView saves that state back and clears the flag, so the next view repeats the restore.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import app.constants.AppConstants.ARRAY_KEY_COLOR
import app.constants.AppConstants.HEADER
import app.constants.AppConstants.LIST_MODE_ITEM
import com.quavolio.ebook.fourth.R
import app.constants.SortKey
import app.ui.binding.AnnotationListHeaderBinding
import app.ui.binding.ComicAnnotationCellBinding
import app.data.model.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import app.rx.disposeBy
import app.preference.PreferenceManager2
import app.ui.ClickListener
import app.ui.UiEvent
import app.ui.DialogHelper
import app.ui.DisposableFragment
import app.ui.GlideUtils
import app.library.purchase.ui.PurchaseGroup
import app.audio.content.CpubViewerViewModel
import app.util2.CommonUtil
import app.util2.getResourceId
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import app.note.viewmodel.AnnotationViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.abs

class ComicAnnotationFragment : DisposableFragment(), View.OnClickListener, ClickListener {

    /**
     * Views whose selected flag selectTab sets by position: 0 for bookmark, 1 for highlight, 2 for
     * memo.
     */
    private lateinit var tabs: ArrayList<View>
    private lateinit var viewModel: CpubViewerViewModel
    private lateinit var annotationViewModel: AnnotationViewModel
    /**
     * Created in onViewCreated, but written by the dataChange subscriber set up in onCreate.
     */
    private lateinit var adapter: AnnotationAdapter

    /**
     * Each tab id passes both its index and its AnnotationType to selectTab, and the back button
     * pops this screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_bookmark -> selectTab(0, AnnotationType.BOOKMARK)
            R.id.fl_highlight -> selectTab(1, AnnotationType.HIGHLIGHT)
            R.id.fl_memo -> selectTab(2, AnnotationType.MEMO)
            R.id.iv_toolbar_back -> NavHostFragment.findNavController(this).navigateUp()
        }
    }

    /**
     * Receives the events raised when an AnnotationViewHolder row is tapped.
     */
    override fun onClicked(clicked: UiEvent) {
        when (clicked) {
            is UiEvent.AnnotationSelected -> {
                clicked.annotation?.let {
                    // chapterNo is 1-based and movePage takes a 0-based page index, so chapter 1
                    // opens page 0. CpubViewerViewModel is shared with the viewer, so it moves there
                    // before navigating back.
                    viewModel.movePage(it.chapterNo - 1)
                    NavHostFragment.findNavController(this).navigateUp()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity scope returns the same instance the viewer uses, so values stored here outlive
        // this fragment's view.
        viewModel = ViewModelProviders.of(requireActivity()).get(CpubViewerViewModel::class.java)

        // The factory is needed because AnnotationViewModel takes constructor arguments. The list
        // starts on bookmarks sorted by date and gets a mutable copy of ARRAY_KEY_COLOR.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return AnnotationViewModel(
                    viewModel.purchase.ebookId.toString(), SortKey.DATE, AnnotationType.BOOKMARK,
                    ARRAY_KEY_COLOR.toMutableList(), viewModel.purchase.contentsType
                ) as T
            }
        }
        annotationViewModel = ViewModelProviders.of(this, factory).get(AnnotationViewModel::class.java)

        // Subscribed in onCreate rather than per view, and disposed through compositeDisposable.
        // Each emission replaces the whole list and rebinds every row.
        annotationViewModel.dataChange.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    adapter.setItems(annotationViewModel.getAnnotationViewData())
                    adapter.notifyDataSetChanged()

                    // Restores the layout manager state that onDestroyView stored for an earlier
                    // view of this screen.
                    viewModel.lastAnnotationListState?.let {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onRestoreInstanceState(it)
                    }

                    requireView().findViewById<RecyclerView>(R.id.recycler_view).startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL,
                            ViewCompat.TYPE_NON_TOUCH)
                    // After 100 ms the restore scroll runs once per view, guarded by
                    // isSetAppbarOffset. It uses the nullable view so nothing happens if the view
                    // is gone by then.
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                        if (!viewModel.isSetAppbarOffset) {
                            view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
                                recyclerView.smoothScrollBy(0, abs(viewModel.lastAppbarOffset))
                                viewModel.isSetAppbarOffset = true
                            }
                        }

                    }, 100)

                }.disposeBy(compositeDisposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.epub_annotation_fragment, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag makes the next view rerun the delayed restore scroll, and it stops
        // onOffsetChanged from recording until then.
        viewModel.lastAnnotationListState = requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onSaveInstanceState()
        viewModel.isSetAppbarOffset = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting the current values again makes the theme and tint observers fire for the new
        // view.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        // Theme attributes are resolved to resource ids, read as colour strings and applied to the
        // status bar and its icons.
        activity?.let {
            val bgColor = it.resources.getString(getResourceId(it, R.attr.attr_background_color))
            it.setStatusColor(bgColor)
            val bgIconColor = it.resources.getString(getResourceId(it, R.attr.attr_key02_subt04))
            it.setStatusIconColor(bgIconColor)
        }
        GlideUtils.with(this).load(viewModel.purchase.thumbnailUrl)
                .placeholder(getResourceId(context!!, R.attr.attr_default_image))
                .into(requireView().findViewById<ImageView>(R.id.iv_meta_cover))

        // The same cover is loaded a second time at a 30 by 30 size and set as the background of
        // cover_background.
        GlideUtils.with(this).load(viewModel.purchase.thumbnailUrl)
                .into(object : SimpleTarget<Drawable>(30, 30) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        setCoverBackground(resource)
                    }
                })
        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.purchase.title
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.scrap_note)
        requireView().findViewById<View>(R.id.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<View>(R.id.iv_toolbar_back).setOnClickListener(this)
        // With the tab area hidden, the list keeps the type given to the factory unless selectTab
        // is called.
        requireView().findViewById<View>(R.id.ll_tab_area).visibility = View.GONE
        bindSpinnerItem()

        requireView().findViewById<View>(R.id.tv_remove_all).setOnClickListener {
            // The confirmation message depends on the type of the first listed annotation
            var type = annotationViewModel.data?.firstOrNull()?.type ?: 0
            type = CommonUtil.getAnnotationMsgRes(type, true)
            DialogHelper.showAlertDialog(it.context, type) { ok ->

                if (ok) {
                    // After removing everything, bookmark lists also call clearBookmark on the
                    // shared view model, passing null instead of an id.
                    annotationViewModel.removeAll()
                    if (annotationViewModel.annotationType == AnnotationType.BOOKMARK) {
                        viewModel.clearBookmark(null)
                    }
                }
            }
        }

        // The adapter gets both view models so its rows can remove items and load thumbnails, and
        // it gets this fragment as the click listener.
        adapter = AnnotationAdapter(viewModel, annotationViewModel, this)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Offsets are stored only while isSetAppbarOffset is true, that is, after the restore
        // scroll has run for this view. Offsets reported before then leave the saved value
        // untouched.
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                if (viewModel.isSetAppbarOffset) {
                    viewModel.lastAppbarOffset = offset
                }
            }
        })
    }

    /**
     * The spinner lists the annotation_order entries and starts at the KEY_NOTE_SORT preference,
     * defaulting to 0. A chosen position goes straight to changeOrder as the order index.
     */
    private fun bindSpinnerItem() {
        val arrays = resources.getStringArray(R.array.annotation_order)
        val categorySpinnerAdapter: ArrayAdapter<String> = ArrayAdapter(
                requireContext(),
                R.layout.spinner_list_item, arrays
        )
        categorySpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        requireView().findViewById<Spinner>(R.id.sp_order).adapter = categorySpinnerAdapter
        requireView().findViewById<Spinner>(R.id.sp_order).setSelection(PreferenceManager2.getInt("KEY_NOTE_SORT", 0))
        requireView().findViewById<Spinner>(R.id.sp_order).let {
            // Opens the dropdown 30 dp below the spinner.
            it.dropDownVerticalOffset = CommonUtil.convertDpToPx(30)
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    annotationViewModel.changeOrder(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
    }

    /**
     * Marks only the tab at sel as selected, then switches the view model's type and reloads it.
     */
    private fun selectTab(sel: Int, annotationType: AnnotationType) {
        for (i in 0 until tabs.size) {
            tabs[i].isSelected = (i == sel)
        }
        annotationViewModel.annotationType = annotationType
        annotationViewModel.refresh()
    }

    /**
     * Holds a mixed list of PurchaseGroup header rows and Annotation rows and picks a layout per
     * row type.
     */
    class AnnotationAdapter(private val viewModel: CpubViewerViewModel, private val annotationViewModel: AnnotationViewModel, val listener: ClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * setItems replaces this list wholesale, and the caller must call notifyDataSetChanged
         * afterwards.
         */
        var data: List<Any> = emptyList()
        override fun getItemCount(): Int {
            return data.size
        }

        override fun getItemViewType(position: Int): Int {
            // Only PurchaseGroup rows get the header layout. Every other row is cast to Annotation
            // when bound.
            return if (data[position] is PurchaseGroup) {
                HEADER
            } else {
                LIST_MODE_ITEM
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderViewHolder) {
                // The header also shows the type currently set on annotationViewModel.
                holder.bind(data[position] as PurchaseGroup, annotationViewModel.annotationType)
            } else if (holder is AnnotationViewHolder) {
                holder.bind(data[position] as Annotation, listener)
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == HEADER) {
                // Headers use the generated binding's inflate, while cells go through
                // DataBindingUtil with comic_annotation_cell.
                val binding = AnnotationListHeaderBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                return HeaderViewHolder(binding)
            } else {
                val binding = DataBindingUtil.inflate<ComicAnnotationCellBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.comic_annotation_cell, parent, false
                )
                return AnnotationViewHolder(binding, viewModel, annotationViewModel)
            }
        }

        fun setItems(items: List<Any>) {
            data = items
        }


    }

    /**
     * Binds one annotation row, its page thumbnail, its remove button and its tap action.
     */
    class AnnotationViewHolder(
            private val binding: ComicAnnotationCellBinding,
            private val viewModel: CpubViewerViewModel,
            private val annotationViewModel: AnnotationViewModel
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Both child views are looked up once per holder and reused on every bind.
         */
        private var remove: ImageButton = binding.root.findViewById(R.id.ib_remove)
        private var thumbnail: ImageView = binding.root.findViewById(R.id.iv_thumbnail)

        fun bind(item: Annotation, listener: ClickListener) {
            binding.annotation = item
            // The thumbnail is requested for page index chapterNo - 1, so chapter 3 shows page 2,
            // sized to the ImageView's layout width.
            thumbnail.setImageBitmap(viewModel.getThumbnail(item.chapterNo - 1, thumbnail.layoutParams.width))
            // The listener is set again on every bind, so a recycled holder always acts on its
            // current item.
            remove.setOnClickListener {
                var type = item.type
                type = CommonUtil.getAnnotationMsgRes(type, false)
                DialogHelper.showAlertDialog(it.context, type) { ok ->

                    if (ok) {
                        // After confirmation the annotation is removed by id, and a bookmark is
                        // also cleared in the viewer model under the same id.
                        annotationViewModel.remove(item.annotationId)
                        if (item.type == AnnotationType.BOOKMARK.type) {
                            viewModel.clearBookmark(item.annotationId)
                        }
                    }
                }
            }


            // The tap is passed to the fragment's onClicked, which moves the viewer and navigates
            // up.
            binding.root.setOnClickListener {
                listener.onClicked(UiEvent.AnnotationSelected(item))
            }
        }

    }

    /**
     * Header row showing a group's count and the annotation type.
     */
    class HeaderViewHolder(private val binding: AnnotationListHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(headerItem: PurchaseGroup, type: AnnotationType) {
            binding.count = headerItem.count
            binding.type = type
        }
    }

    /**
     * Called from the 30 by 30 Glide target once the small cover is ready.
     */
    fun  setCoverBackground(resource: Drawable) {
        requireView().findViewById<View>(R.id.cover_background).background = resource
    }

}
