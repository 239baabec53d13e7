/*
 * Lists one book's bookmarks, highlights and memos under three tabs. The screen also has a blurred
 * cover header, a sort spinner, a six-color filter for highlights and memos, and delete actions.
 * Tab, scroll and app-bar state are kept in the activity-scoped EpubViewModel so they outlive this
 * view, while the fragment-scoped AnnotationViewModel loads the rows and emits dataChange. A tab
 * click calls selectTab, which sets the type and refreshes; dataChange then fills the adapter,
 * restores scroll, replays the saved app-bar offset and rebinds the color filter. The dataChange
 * subscriber reads adapter and recycler_view, so emissions must arrive only after onViewCreated
 * has assigned them.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import app.constants.AppConstants.ARRAY_KEY_COLOR
import app.constants.AppConstants.HEADER
import app.constants.AppConstants.LIST_MODE_ITEM
import com.quavolio.ebook.fourth.R
import app.constants.SortKey
import app.ui.binding.AnnotationListHeaderBinding
import app.ui.binding.EpubAnnotationCellBinding
import app.data.model.AnnotationType
import com.quavolio.ebook.fourth.db.data.Annotation
import app.rx.disposeBy
import app.preference.PreferenceManager2
import app.ui.ClickListener
import app.ui.UiEvent as ClickListenerType
import app.ui.DialogHelper
import app.ui.DisposableFragment
import app.library.purchase.ui.PurchaseGroup as HeaderItem
import app.audio.share.EpubViewModel
import app.util2.CommonUtil
import app.util2.getResourceId
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import app.note.viewmodel.AnnotationViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.wasabeef.glide.transformations.BlurTransformation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import kotlin.math.abs

/**
 * Acts as the click listener for the tab frames and back arrow (View.OnClickListener) and for row
 * taps from the adapter (ClickListener).
 */
class EpubAnnotationFragment : DisposableFragment(), View.OnClickListener, ClickListener {
	/**
	 * Position in this list is the tab index passed to selectTab: 0 bookmark, 1 highlight, 2 memo.
	 */
	private lateinit var tabs: ArrayList<View>
	private lateinit var annotationViewModel: AnnotationViewModel
	private lateinit var viewModel: EpubViewModel
	private lateinit var adapter: AnnotationAdapter
	/**
	 * Six flags per list, index-aligned with arrayListButton and ARRAY_KEY_COLOR, so highlight and
	 * memo each keep their own color selection for the life of the fragment.
	 */
	private val arrayListHighLight : ArrayList<Boolean> = ArrayList()
	private val arrayListMemo : ArrayList<Boolean> = ArrayList()
	private val arrayListButton : ArrayList<ImageView> = ArrayList()
	/**
	 * Set by a color tap and cleared inside highLightMemoFilterDb before it refreshes.
	 */
	private var isToggleFilter : Boolean = false
	/**
	 * Inset in pixels that frames a selected color button.
	 */
	private val paddingVal = CommonUtil.convertDpToPx(1.5f)
	/**
	 * Color keys handed to AnnotationViewModel; it starts as every key in ARRAY_KEY_COLOR.
	 */
	private var mBackColorArray : MutableList<String>  = mutableListOf()
	/**
	 * Annotation type the color listeners were last bound for; compared with
	 * viewModel.lastAnnotationType.
	 */
	private var nowAnnotationType : AnnotationType = AnnotationType.BOOKMARK
	// The layout's views, looked up by id (they were Kotlin synthetic properties of epub_annotation_fragment).
	private val recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
	private val fl_bookmark: FrameLayout get() = requireView().findViewById(R.id.fl_bookmark)
	private val fl_highlight: FrameLayout get() = requireView().findViewById(R.id.fl_highlight)
	private val fl_memo: FrameLayout get() = requireView().findViewById(R.id.fl_memo)
	private val iv_meta_cover: ImageView get() = requireView().findViewById(R.id.iv_meta_cover)
	private val tv_title: TextView get() = requireView().findViewById(R.id.tv_title)
	private val tv_toolbar_title: TextView get() = requireView().findViewById(R.id.tv_toolbar_title)
	private val v_toolbar_line: View get() = requireView().findViewById(R.id.v_toolbar_line)
	private val iv_toolbar_back: ImageView get() = requireView().findViewById(R.id.iv_toolbar_back)
	private val tv_remove_all: TextView get() = requireView().findViewById(R.id.tv_remove_all)
	private val app_bar: AppBarLayout get() = requireView().findViewById(R.id.app_bar)
	private val iv_color_y: ImageView get() = requireView().findViewById(R.id.iv_color_y)
	private val iv_color_g: ImageView get() = requireView().findViewById(R.id.iv_color_g)
	private val iv_color_b: ImageView get() = requireView().findViewById(R.id.iv_color_b)
	private val iv_color_p: ImageView get() = requireView().findViewById(R.id.iv_color_p)
	private val iv_color_pp: ImageView get() = requireView().findViewById(R.id.iv_color_pp)
	private val iv_color_underline: ImageView get() = requireView().findViewById(R.id.iv_color_underline)
	private val sp_order: Spinner get() = requireView().findViewById(R.id.sp_order)
	private val layout_color_y: RelativeLayout get() = requireView().findViewById(R.id.layout_color_y)
	private val layout_color_g: RelativeLayout get() = requireView().findViewById(R.id.layout_color_g)
	private val layout_color_b: RelativeLayout get() = requireView().findViewById(R.id.layout_color_b)
	private val layout_color_p: RelativeLayout get() = requireView().findViewById(R.id.layout_color_p)
	private val layout_color_pp: RelativeLayout get() = requireView().findViewById(R.id.layout_color_pp)
	private val layout_color_underline: RelativeLayout get() = requireView().findViewById(R.id.layout_color_underline)
	private val layout_highlight_filter: LinearLayout get() = requireView().findViewById(R.id.layout_highlight_filter)
	private val cover_background: View get() = requireView().findViewById(R.id.cover_background)

	/**
	 * Marks only tab sel as selected, then records the tab in the shared model so a recreated view
	 * reopens it. Unless isCreate is true, the saved scroll state is dropped, so a switched tab
	 * starts at the top while a restored view keeps its position. refresh then leads to
	 * dataChange.
	 */
	private fun selectTab(sel: Int, annotationType: AnnotationType, isCreate: Boolean = false) {
		for (i in tabs.indices) {
			tabs[i].isSelected = i == sel
		}

		if (!isCreate) viewModel.lastAnnotationListState = null
		viewModel.lastAnnotationType = annotationType
		viewModel.lastAnnotationTabIndex = sel

		annotationViewModel.annotationType = annotationType
		annotationViewModel.refresh()
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.fl_bookmark -> selectTab(0, AnnotationType.BOOKMARK)
			R.id.fl_highlight -> selectTab(1, AnnotationType.HIGHLIGHT)
			R.id.fl_memo -> selectTab(2, AnnotationType.MEMO)
			R.id.iv_toolbar_back -> findNavController().navigateUp()
		}
	}

	override fun onClicked(clicked: ClickListenerType) {
		when (clicked) {
			is ClickListenerType.AnnotationSelected -> {
				clicked.annotation.apply {
					// Jumps the reader to the annotation's chapter (given as a string) and start
					// path, then pops back to the reader.
					viewModel.epubView?.GotoPageByCfi(chapterNo.toString(), startPath)
				}
				findNavController().navigateUp()
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Scoped to the activity, so state written here survives this fragment's view being
		// destroyed.
		viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)


		mBackColorArray = ARRAY_KEY_COLOR.toMutableList()

		// A factory is needed because AnnotationViewModel takes constructor arguments: the ebook
		// id, date sort, bookmark type, the color list and the contents type. Scoped to this
		// fragment.
		annotationViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
			override fun <T : ViewModel> create(modelClass: Class<T>): T {
				return AnnotationViewModel(
					viewModel.purchase.ebookId.toString(),
					SortKey.DATE,
					AnnotationType.BOOKMARK,
                    mBackColorArray,
					viewModel.purchase.contentsType
				) as T
			}
		}).get(AnnotationViewModel::class.java)

		// Runs on the main thread for every data change and fills the adapter before any scroll
		// work, so a restored layout state has rows to apply to.
		annotationViewModel.dataChange.observeOn(AndroidSchedulers.mainThread()).subscribe {
			adapter.setItems(annotationViewModel.getAnnotationViewData())

			// Restores the position on every emission while a state is stored; selectTab clears it
			// on a tab switch.
			viewModel.lastAnnotationListState?.let {
				recycler_view.layoutManager?.onRestoreInstanceState(it)
			}
            
            // A non-touch nested scroll lets the programmatic scroll below also collapse the app
            // bar. After 100 ms the list scrolls once per view by the saved offset, e.g. an offset
            // of -240 scrolls 240 px down.
            recycler_view.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
            recycler_view.postDelayed(object : Runnable {
                override fun run() {
                    if (!viewModel.isSetAppbarOffset) {
	                    recycler_view.smoothScrollBy(0, abs(viewModel.lastAppbarOffset))
                        // Only from here on does the offset listener record offsets, so the bar's
                        // starting position does not overwrite the saved value before it is
                        // replayed.
                        viewModel.isSetAppbarOffset = true
                    }
                }
            }, 100)

			// Runs after the list update so the filter row matches the current tab.
			highLightMemoFilterType()

		}.disposeBy(compositeDisposable)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.epub_annotation_fragment, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The scroll state is saved while the view still exists. The flag is cleared so the next
		// view replays the app-bar offset.
		viewModel.lastAnnotationListState = recycler_view.layoutManager?.onSaveInstanceState()
		viewModel.isSetAppbarOffset = false
		nowAnnotationType = AnnotationType.BOOKMARK
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Re-posting the current values re-notifies observers so they re-apply theme and tint.
		viewModel.bgTheme.postValue(viewModel.bgTheme.value)
		viewModel.tintColor.postValue(viewModel.tintColor.value)

		activity?.let {
			// Status bar and icon colors are read from theme attributes.
			it.setStatusColor(it.resources.getString(it.getResourceId(R.attr.attr_background_color)))
			it.setStatusIconColor(it.resources.getString(it.getResourceId(R.attr.attr_key02_subt04)))
		}
        
		tabs = ArrayList()
		tabs.add(fl_bookmark)
		tabs.add(fl_highlight)
		tabs.add(fl_memo)

		requireView().findViewById<FrameLayout>(R.id.fl_drawing).visibility = View.GONE;

		for (t in tabs) {
			t.setOnClickListener(this)
		}

		// isCreate keeps the saved scroll state so the list returns to where it was.
		selectTab(viewModel.lastAnnotationTabIndex, viewModel.lastAnnotationType, true)

		// Shows the cover thumbnail, with a themed placeholder while it loads.
		Glide.with(this).load(viewModel.purchase.thumbnailUrl).apply(RequestOptions().placeholder(context!!.getResourceId(R.attr.attr_default_image))).into(iv_meta_cover)

		// Loads a blurred copy into cover_background through a custom target on tv_title. Failure
		// and clearing do nothing, so the background keeps its previous drawable.
		Glide.with(this).load(viewModel.purchase.thumbnailUrl).apply(RequestOptions().transform(BlurTransformation(50))).into(object : CustomViewTarget<TextView, Drawable>(tv_title) {
			override fun onLoadFailed(errorDrawable: Drawable?) {
			}

			override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
				setCoverBackground(resource)
			}

			override fun onResourceCleared(placeholder: Drawable?) {
			}
		})

		tv_title.text = viewModel.purchase.title
		tv_toolbar_title.text = getString(R.string.scrap_note)

		v_toolbar_line.visibility = View.GONE

		iv_toolbar_back.setOnClickListener(this)
		bindSpinnerItem()

		tv_remove_all.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// Does nothing if there are no rows.
				if (annotationViewModel.data.isNullOrEmpty()) return

				// The confirm message is chosen from the first row's type, or 0 when that is null.
				val type = annotationViewModel.data?.get(0)?.type ?: 0
				var msgType = CommonUtil.getAnnotationMsgRes(type, true)

				DialogHelper.showAlertDialog(context, msgType) { confirmed ->
					if (confirmed) {
						// Deletes from both models. For bookmarks it also calls clearBookmark with
						// null on the reader model.
						viewModel.removeAll(annotationViewModel.data)
						annotationViewModel.removeAll()

						if (annotationViewModel.annotationType == AnnotationType.BOOKMARK) {
							viewModel.clearBookmark(null)
						}
					}
				}
			}
		})

		adapter = AnnotationAdapter(viewModel, annotationViewModel, this)
		recycler_view.adapter = adapter
		app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
			override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
				// Records offsets only once the saved offset has been replayed (see the subscriber
				// in onCreate).
				if(viewModel.isSetAppbarOffset) {
					viewModel.lastAppbarOffset = verticalOffset
				}
			}
		})

		bindHighLightMemoFilter()

	}

	private fun bindHighLightMemoFilter() {
		// The flag lists are filled only once per fragment, so selections survive view recreation.
		// The buttons are re-collected each time because the views are new.
		if (arrayListHighLight.isEmpty()) for (i in 0..5) {
			arrayListHighLight.add(false)
			arrayListMemo.add(false)
		}
		arrayListButton.clear()
		arrayListButton.add(iv_color_y);
		arrayListButton.add(iv_color_g);
		arrayListButton.add(iv_color_b);
		arrayListButton.add(iv_color_p);
		arrayListButton.add(iv_color_pp);
		arrayListButton.add(iv_color_underline);
	}

	private fun bindSpinnerItem() {
		val spinnerList = resources.getStringArray(R.array.annotation_order)
		val spinnerAdapter = ArrayAdapter<String>(requireContext(), R.layout.spinner_list_item, spinnerList)
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

		sp_order.adapter = spinnerAdapter
		// The initial position comes from the stored KEY_NOTE_SORT preference, defaulting to 0.
		// Each chosen position goes to changeOrder.
		sp_order.setSelection(PreferenceManager2.getInt("KEY_NOTE_SORT", 0))
		sp_order.dropDownVerticalOffset = CommonUtil.convertDpToPx(30)

		sp_order.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
				annotationViewModel.changeOrder(position)
			}

			override fun onNothingSelected(parent: AdapterView<*>) {}
		}

	}

	/**
	 * Each of the six color layouts flips the flag at its own index and refilters. The listeners
	 * capture filterList, so taps act on whichever list was bound last; highLightMemoFilterDb
	 * rebinds when the tab changes.
	 */
	private fun highLightMemoFilterClick(filterList : ArrayList<Boolean>) {
		layout_color_y.setOnClickListener {
			filterList[0] = !filterList[0]
			isToggleFilter = true
			highLightMemoFilterDb(filterList)
		}

		layout_color_g.setOnClickListener {
			filterList[1] = !filterList[1]
			isToggleFilter = true
			highLightMemoFilterDb(filterList)
		}

		layout_color_b.setOnClickListener {
			filterList[2] = !filterList[2]
			isToggleFilter = true
			highLightMemoFilterDb(filterList)
		}

		layout_color_p.setOnClickListener {
			filterList[3] = !filterList[3]
			isToggleFilter = true
			highLightMemoFilterDb(filterList)
		}

		layout_color_pp.setOnClickListener {
			filterList[4] = !filterList[4]
			isToggleFilter = true
			highLightMemoFilterDb(filterList)
		}

		layout_color_underline.setOnClickListener {
			filterList[5] = !filterList[5]
			isToggleFilter = true
			highLightMemoFilterDb(filterList)
		}
	}

	/**
	 * The listeners are bound only from here. nowAnnotationType starts as BOOKMARK, and goes back
	 * to it when the view is destroyed, so the first visit to the highlight or memo tab in each view
	 * binds them to that tab's list. Both flags are reset
	 * before refresh, so the dataChange that refresh triggers comes back here and does nothing
	 * more.
	 */
	private fun highLightMemoFilterDb(filterList: ArrayList<Boolean>) {
		// The filter row is shown whenever a highlight or memo list is filtered;
		// highLightMemoFilterType hides it for bookmarks.
		if(layout_highlight_filter.visibility != View.VISIBLE) {
			layout_highlight_filter.visibility = View.VISIBLE
		}
		if(isToggleFilter){
			highLightMemoFilterUI(filterList)
			highLightMemoFilterClick(filterList)
			isToggleFilter = false
			annotationViewModel.backColorArray = returnBackColorArray(filterList);
			annotationViewModel.refresh()
		}
		if(nowAnnotationType != viewModel.lastAnnotationType){
			highLightMemoFilterUI(filterList)
			highLightMemoFilterClick(filterList)
			nowAnnotationType = viewModel.lastAnnotationType
			annotationViewModel.backColorArray = returnBackColorArray(filterList);
			annotationViewModel.refresh()
		}
	}

	private fun highLightMemoFilterType() {
		when (viewModel.lastAnnotationType) {
			AnnotationType.HIGHLIGHT -> {
				highLightMemoFilterDb(arrayListHighLight)
			}
			AnnotationType.MEMO -> {
				highLightMemoFilterDb(arrayListMemo)
			}
			else -> {
				layout_highlight_filter.visibility = View.GONE
			}
		}
	}

	/**
	 * Flag i drives button i: selected buttons get the inset and the color_select background,
	 * unselected ones get zero padding.
	 */
	private fun highLightMemoFilterUI(filterList: ArrayList<Boolean>) {
		for (i in filterList.indices) {
			if (filterList[i]) {
				arrayListButton[i].setPadding(paddingVal, paddingVal, paddingVal, paddingVal)
				arrayListButton[i].setBackgroundResource(R.drawable.color_select)
			} else {
				arrayListButton[i].setPadding(0, 0, 0, 0)
			}
		}
	}

	// With no color selected, every color is shown.
	private fun returnBackColorArray(filterList: ArrayList<Boolean>): MutableList<String> {
		// Cleared first, so the list is rebuilt from scratch on each call.
		mBackColorArray.clear()
		if (!filterList.any { it }){
			mBackColorArray = ARRAY_KEY_COLOR.toMutableList()
		} else {
			// mArrayIndex always equals the current size, so each add appends in flag order.
			// Example: flags [false, true, false, false, false, true] give [ARRAY_KEY_COLOR[1],
			// ARRAY_KEY_COLOR[5]].
			var mArrayIndex = 0;
			for(i in filterList.indices) {
				if(filterList[i]) {
					mBackColorArray.add(mArrayIndex,ARRAY_KEY_COLOR[i])
					mArrayIndex++
				}
			}
		}
		return mBackColorArray;
	}

	/**
	 * Sets the blurred cover drawable as the header background.
	 */
	fun setCoverBackground(resource: Drawable) {
		cover_background.apply { background = resource }
	}

	/**
	 * Renders a mixed list in which HeaderItem entries use the header layout and every other entry
	 * is bound as an Annotation. Row taps are forwarded to listener.
	 */
	class AnnotationAdapter(
			private val viewModel: EpubViewModel,
			private val annotationViewModel: AnnotationViewModel,
			val listener: ClickListener
	) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		var data = listOf<Any>()

		override fun getItemCount(): Int {
			return data.size
		}

		override fun getItemViewType(position: Int): Int {
			// Any entry that is not a HeaderItem gets LIST_MODE_ITEM and is later cast to
			// Annotation.
			return when (data[position]) {
				is HeaderItem -> HEADER
				else -> LIST_MODE_ITEM
			}
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			when (holder) {
				is HeaderViewHolder -> holder.bind((data[position] as HeaderItem), annotationViewModel.annotationType)
				is AnnotationViewHolder -> holder.bind(data[position] as Annotation, listener)
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			if (viewType == HEADER) {
				return HeaderViewHolder(
						AnnotationListHeaderBinding.inflate(
								LayoutInflater.from(parent.context), parent, false
						)
				)
			}

			return AnnotationViewHolder(
					DataBindingUtil.inflate<EpubAnnotationCellBinding>(
							LayoutInflater.from(parent.context), R.layout.epub_annotation_cell, parent, false
					),
					viewModel,
					annotationViewModel
			)
		}

		/**
		 * Notifications are sent before data is replaced (RecyclerView reads the count only at its
		 * next layout). The rows both lists have are reported changed; the surplus tail is reported
		 * removed when the list shrinks and inserted when it grows. Example: 10 rows replaced by 6
		 * gives rows 0–5 changed and 6–9 removed; 6 replaced by 10 gives rows 0–5 changed and 6–9
		 * inserted.
		 */
		fun setItems(items: List<Any>) {
			notifyItemRangeChanged(0, minOf(data.size, items.size))

			if (data.size > items.size) {
				notifyItemRangeRemoved(items.size, data.size - items.size)
			} else if (data.size < items.size) {
				notifyItemRangeInserted(data.size, items.size - data.size)
			}

			data = items
		}
	}

	class AnnotationViewHolder(
			val binding: EpubAnnotationCellBinding,
			private val viewModel: EpubViewModel,
			private val annotationViewModel: AnnotationViewModel
	) : RecyclerView.ViewHolder(binding.root) {
		/**
		 * Looked up once per holder. bind replaces both click listeners on each call so they act
		 * on the row's current item.
		 */
		private val remove = binding.root.findViewById<ImageButton>(R.id.ib_remove)

		fun bind(item: Annotation, listener: ClickListener) {
			binding.annotation = item

			remove.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View) {
					val msgId = CommonUtil.getAnnotationMsgRes(item.type, false)

					DialogHelper.showAlertDialog(v.context, msgId) { confirmed ->
						if (confirmed) {
							// Removes the annotation from both models. If it is a bookmark, the
							// reader's bookmark with that id is also cleared.
							viewModel.remove(item.annotationId)
							annotationViewModel.remove(item.annotationId)

							if (item.type == AnnotationType.BOOKMARK.type) {
								viewModel.clearBookmark(item.annotationId)
							}
						}
					}
				}
			})

			binding.root.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					// Sends the tap to the fragment's onClicked, which navigates to the
					// annotation.
					listener.onClicked(ClickListenerType.AnnotationSelected(item))
				}
			})
		}
	}

	/**
	 * Shows the count from the header item together with the current annotation type.
	 */
	class HeaderViewHolder(val binding: AnnotationListHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
		fun bind(headerItem: HeaderItem, type: AnnotationType) {
			binding.count = headerItem.count
			binding.type = type
		}
	}
}
