/*
 * Lets the user search the open PDF's text, or send the same query to one of two web search tabs,
 * with a search-history list shown while the field is empty. Every edit, button press, IME action
 * or tab change goes through search(). That method either shows the history again or starts a 500
 * ms debounced coroutine, which asks the activity-scoped PDFViewModel to search or loads a URL
 * into the WebView. PDFViewModel's searchState LiveData then drives the result grid, whose adapter
 * reads page numbers and counts straight from the view model. The view model also keeps the last
 * text, tab and grid scroll position, so a recreated fragment restores them in onViewCreated.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.AppConstants
import app.pdf.settings.PdfSearchFragmentArgs
import app.constants.PlaybackState2
import com.quavolio.ebook.fourth.R
import app.constants.ShelfKind
import app.ui.ClickListener
import app.ui.UiEvent as ClickListenerType
import app.ui.DialogHelper
import app.ui.GlideUtils
import app.purchase.search.history.SearchHistoryAdapter as PurchaseSearchAdapter
import app.util2.CommonUtil
import app.util2.KeyboardLayoutHelper
import app.util2.NetworkChecker
import app.util2.fromHtml
import app.util2.getResourceId
import app.util2.setChildSelected
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import app.note.viewmodel.SearchHistoryViewModel
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements ClickListener so the history adapter, which is built with this fragment, can report a
 * picked history entry back through onClicked.
 */
class PDFSearchFragment : Fragment(), ClickListener {

    /**
     * Built directly in onCreate for the PDF shelf type, not obtained from a ViewModel provider,
     * so it lives only as long as this fragment.
     */
    private lateinit var searchHistoryViewModel: SearchHistoryViewModel
    private lateinit var historyAdapter: PurchaseSearchAdapter
    private lateinit var searchAdapter: PDFSearchAdapter

    /**
     * Shared with the viewer through the activity scope; it holds the search results as well as
     * the remembered text, tab index and scroll state that outlive this fragment's view.
     */
    private lateinit var pdfViewModel: PDFViewModel

    /**
     * At most one debounced search is pending: each search() call cancels the previous job before
     * launching a new one, and onDestroyView cancels it too.
     */
    var searchJob: Job? = null
    /**
     * Comes from the navigation arguments and, when non-empty, takes priority over the view
     * model's lastSearchText when onViewCreated prefills the field.
     */
    private var searchText: String? = null

    /**
     * -1 matches no tab, so the first selectTab call in onViewCreated never takes the early
     * return, even when it restores the same tab index.
     */
    private var _selectedTab = -1

    private var smallestWidthDp: Int = 0
    private var spanCount = 0

    /**
     * Has no list of its own: both the item count and each item's page number come from
     * pdfViewModel, and the searchState observer refreshes it with notifyDataSetChanged.
     */
    inner class PDFSearchAdapter : RecyclerView.Adapter<PDFSearchAdapter.PDFSearchViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PDFSearchViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.epub_image_item, parent, false)
            return PDFSearchViewHolder(v)
        }

        override fun getItemCount(): Int {
            return pdfViewModel.searchedPageCount
        }

        override fun onBindViewHolder(holder: PDFSearchViewHolder, position: Int) {
            // Binds a row only while the view model holds a viewer, which renders the thumbnail
            // and handles the jump to the page.
            pdfViewModel.pdfViewer?.let { pdfView ->
                val page = pdfViewModel.getSearchedPageForPositon(position)
                // Thumbnail width is the screen's smallest width split across the grid columns,
                // for example 360dp / 2 = 180dp on a phone or 600dp / 3 = 200dp on a tablet.
                // spanCount starts at 0 and is set in onViewCreated before this adapter is
                // attached.
                GlideUtils.with(holder.mView).load(pdfView.thumbnail(page, CommonUtil.convertDpToPx(smallestWidthDp / spanCount))).into(
                    holder.itemView.findViewById<ImageView>(R.id.iv_epub_image)
                )
                holder.itemView.findViewById<TextView>(R.id.tv_search_page).setText(getString(R.string.pdf_search_page, page))
                // A tap moves the viewer to the matched page and then pops this fragment,
                // returning the user to that page.
                holder.itemView.setOnClickListener {
                    pdfView.page(page)
                    findNavController().navigateUp()
                }
            }
        }

        inner class PDFSearchViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
    }

    /**
     * A TitleChanged event is a picked history entry. Writing it into the field fires the
     * TextWatcher, which searches with every flag false, so the entry is not added to history a
     * second time.
     */
    override fun onClicked(clicked: ClickListenerType) {
        when (clicked) {
            is ClickListenerType.TitleChanged -> {
                requireView().findViewById<EditText>(R.id.et_search)?.setText(clicked.title)
                KeyboardLayoutHelper.hideKeyboard(requireActivity(), null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope makes this the same instance the PDF viewer uses, which is what lets
        // results and remembered state cross between the two screens.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
        // Puts the viewer's context menu into the DEACTIVE state, with an empty rectangle, when
        // search opens.
        pdfViewModel.contextMenu.postValue(Pair(PDFActivity.ContextMenuState.DEACTIVE, RectF()))
        searchHistoryViewModel = SearchHistoryViewModel(ShelfKind.PDF.type)

        // If there are no arguments, the lambda does not run and the host activity is finished
        // instead.
        arguments?.let {
            val args = PdfSearchFragmentArgs.fromBundle(it)
            searchText = args.searchText
        } ?: activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pdfsearch, container, false)
    }

    /**
     * Cancelling the job stops a delayed search from touching a view that is being torn down. The
     * grid's saved scroll state is kept so the DONE branch can restore it next time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchJob?.cancel()
        pdfViewModel.lastSearchListState = requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager?.onSaveInstanceState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-posting the current values makes observers of the theme and tint run again with the
        // same values.
        pdfViewModel.bgTheme.postValue(pdfViewModel.bgTheme.value)
        pdfViewModel.tintColor.postValue(pdfViewModel.tintColor.value)
        activity?.let {
            // The status bar background and icon colours are read from theme attributes, so they
            // follow the active reading theme.
            val bgColor = it.resources.getString(getResourceId(it, R.attr.attr_background_color))
            setStatusColor(it, bgColor)
            val statusBarColor = it.resources.getString(getResourceId(it, R.attr.attr_key02_subt04))
            setStatusIconColor(it, statusBarColor)
        }

        searchAdapter = PDFSearchAdapter()
        historyAdapter = PurchaseSearchAdapter(searchHistoryViewModel, this)
        // History changes arrive on this stream. An empty history shows the "no history" message,
        // while a non-empty one refills the adapter. Errors are swallowed by the empty consumer.
        searchHistoryViewModel.dataChange.subscribe({ _ ->
            searchHistoryViewModel.getData()?.let {
                if (it.isEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_empty).setText(getString(R.string.search_no_history))
                } else {
                    // The empty area is the history's only while the history shows: a search's "no results" stays.
                    if (requireView().findViewById<LinearLayout>(R.id.ll_search_history).visibility == View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).visibility = View.GONE
                    historyAdapter.setItems(it.toMutableList())
                    historyAdapter.notifyDataSetChanged()
                }
            }
        }, Consumer<Throwable> {}
        )

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).setText(getString(R.string.search))
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            findNavController().navigateUp()
        }

        // Setting "" fires the TextWatcher, which switches back to the history list. Clearing
        // lastSearchText stops the next visit from prefilling the old query, because the empty
        // branch of search() never resets it.
        requireView().findViewById<ImageButton>(R.id.btn_clear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.et_search).setText("")
            pdfViewModel.lastSearchText = null
        }
        // An explicit search: check shows a dialog on empty input, the query goes into history and
        // the keyboard is hidden.
        requireView().findViewById<ImageButton>(R.id.btn_search).setOnClickListener {
            search(requireView().findViewById<EditText>(R.id.et_search).text.toString(), true, true, true)
        }

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke with all flags off, so there is no dialog, no history entry
            // and the keyboard stays up. Typing "abc" quickly cancels the jobs for "a" and "ab",
            // and only "abc" is searched.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search(requireView().findViewById<EditText>(R.id.et_search).text.toString(), false, false, false)
            }
        })
        // The keyboard's search action behaves like the search button. Returning true consumes the
        // action, and any other action is left to the default handling.
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(requireView().findViewById<EditText>(R.id.et_search).text.toString(), true, true, true)
                true
            } else
                false
        }

        // The underline uses the key colour while the field has focus and the theme colour
        // otherwise; without an activity the colour is left as it is.
        requireView().findViewById<EditText>(R.id.et_search).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<View>(R.id.v_search_line).setBackgroundResource(R.color.key_01)
            } else {
                val textColor = activity?.let { getResourceId(it, R.attr.attr_key02_subt04) } ?: return@setOnFocusChangeListener
                requireView().findViewById<View>(R.id.v_search_line).setBackgroundResource(textColor)
            }
        }

        // Each tab frame selects its search mode; selectTab ignores repeats and blocks the web
        // tabs when there is no network.
        requireView().findViewById<FrameLayout>(R.id.layout_tab_main_text).setOnClickListener {
            selectTab(AppConstants.SEARCH_MODE_MAIN_TEXT)
        }

        requireView().findViewById<FrameLayout>(R.id.layout_tab_naver).setOnClickListener {
            selectTab(AppConstants.SEARCH_MODE_NAVER)
        }

        requireView().findViewById<FrameLayout>(R.id.layout_tab_wiki).setOnClickListener {
            selectTab(AppConstants.SEARCH_MODE_WIKI)
        }

        // Touches on the background, lists and WebView hide the keyboard. The touch listeners
        // return false, so scrolling and clicks still reach the views.
        requireView().findViewById<LinearLayout>(R.id.ll_main).setOnClickListener {
            KeyboardLayoutHelper.hideKeyboard(activity, null)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_search_history).setOnTouchListener { _, _ ->
            KeyboardLayoutHelper.hideKeyboard(activity, null)
            false
        }
        with(requireView().findViewById<RecyclerView>(R.id.rv_search_history)) {
            layoutManager = LinearLayoutManager(context)
            adapter = historyAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rv_search).setOnTouchListener { _, _ ->
            KeyboardLayoutHelper.hideKeyboard(activity, null)
            false
        }
        with(requireView().findViewById<RecyclerView>(R.id.rv_search)) {
            // Tablets (smallest width >= 600dp) show three thumbnails per row
            smallestWidthDp = context.resources.configuration.smallestScreenWidthDp
            spanCount = if (smallestWidthDp >= 600) 3 else 2
            layoutManager = GridLayoutManager(context, spanCount)
            adapter = searchAdapter
        }

        requireView().findViewById<TextView>(R.id.tv_remove_all).setOnClickListener {
            searchHistoryViewModel.removeAllHistory()
        }

        // The web tabs show results in this WebView. Overriding URL loading keeps followed links
        // inside it, and a textZoom of 100 ignores the system font scale.
        requireView().findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webview).settings.textZoom = 100
        requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        requireView().findViewById<WebView>(R.id.webview).setOnTouchListener { _, _ ->
            KeyboardLayoutHelper.hideKeyboard(activity, null)
            false
        }

        // PREPARING shows the "searching" label and hides the empty area. LOADED refreshes the
        // grid with the pages found so far. DONE refreshes it a last time, hides the label, shows
        // the no-result message when no page matched and restores the saved scroll position.
        pdfViewModel.searchState.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it) {
                    PlaybackState2.PREPARING -> {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_searching).visibility = View.VISIBLE
                    }
                    PlaybackState2.LOADED -> {
                        requireView().findViewById<RecyclerView>(R.id.rv_search).adapter?.notifyDataSetChanged()
                    }
                    PlaybackState2.DONE -> {
                        requireView().findViewById<RecyclerView>(R.id.rv_search).adapter?.notifyDataSetChanged()
                        requireView().findViewById<TextView>(R.id.tv_searching).visibility = View.GONE
                        // The message embeds the typed query through an HTML-formatted string
                        // resource.
                        if (pdfViewModel.searchedPageCount == 0) {
                            requireView().findViewById<ConstraintLayout>(R.id.cl_empty_area).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_empty)
                                .fromHtml(getString(R.string.search_no_result, requireView().findViewById<EditText>(R.id.et_search).text.toString()))
                        }
                        pdfViewModel.lastSearchListState?.let { state -> requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager?.onRestoreInstanceState(state) }
                    }
                    else -> {}
                }
            }
        })

        // Setting the text fires the TextWatcher, whose job is cancelled moments later by the
        // search that selectTab starts. That later call is the one that runs, with history on.
        if (!searchText.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_search).setText(searchText)
        } else if (!pdfViewModel.lastSearchText.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_search).setText(pdfViewModel.lastSearchText)
        }
        // Restores the last tab; this also runs the first real search for the prefilled text.
        selectTab(pdfViewModel.lastSearchTabIndex)
    }

    /**
     * Switching to the same tab does nothing. A web tab without a network shows a dialog and
     * leaves the current tab and state unchanged; otherwise the tab is recorded, the grid or
     * WebView is shown, and the current text is searched again.
     */
    private fun selectTab(sel: Int) {
        if (_selectedTab == sel) {
            return
        }
        if (sel != AppConstants.SEARCH_MODE_MAIN_TEXT) {
            if (!NetworkChecker.isNetworkStat(activity!!)) {
                DialogHelper.showNetworkDialog(activity)
                return
            }
        }
        _selectedTab = sel
        pdfViewModel.lastSearchTabIndex = sel

        val rvMain = requireView().findViewById<RecyclerView>(R.id.rv_search)
        val weMain = requireView().findViewById<WebView>(R.id.webview)
        setChildSelected(requireView().findViewById<LinearLayout>(R.id.ll_tab_area), sel)

        if (sel == AppConstants.SEARCH_MODE_MAIN_TEXT) {
            rvMain.visibility = View.VISIBLE
            weMain.visibility = View.GONE
        } else if (sel == AppConstants.SEARCH_MODE_WIKI || sel == AppConstants.SEARCH_MODE_NAVER) {
            rvMain.visibility = View.GONE
            weMain.visibility = View.VISIBLE
        }

        search(requireView().findViewById<EditText>(R.id.et_search).text.toString(), false, true, true)
    }

    /**
     * check shows an alert when the text is empty, history records the query after the search
     * starts, and keyboard hides the keyboard and clears focus. Empty text returns to the history
     * list and stops the view model's search; other text shows the result area and starts the
     * debounced job.
     */
    private fun search(search: String?, check: Boolean, history: Boolean, keyboard: Boolean) {
        if (search.isNullOrEmpty()) {
            if (check) {
                DialogHelper.showNotCancelableDialog(
                    context, getString(R.string.alert), getString(R.string.need_input_search_text)
                )
            }
            requireView().findViewById<ImageButton>(R.id.btn_clear).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE
            // The history shows again, with its own empty message (a search's "no results" goes)
            searchHistoryViewModel.refresh()
            pdfViewModel.disposeSearch()
        } else {
            // Only a non-empty query is remembered, so briefly clearing the field while typing
            // does not lose the last search.
            pdfViewModel.lastSearchText = search
            requireView().findViewById<ImageButton>(R.id.btn_clear).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_search_history).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
            searchJob?.cancel()
            // The job runs on the main thread, so it can touch views directly. It belongs to no
            // lifecycle scope, which is why onDestroyView cancels it by hand.
            searchJob = CoroutineScope(Dispatchers.Main).launch {
                // Debounce: a newer call cancels this job before the search runs
                delay(500)
                // The tab is read when the delay ends, not when search() was called; a tab switch
                // in between cancels this job through its own search() call.
                when (_selectedTab) {
                    AppConstants.SEARCH_MODE_MAIN_TEXT -> {
                        pdfViewModel.startSearch(search)
                    }
                    AppConstants.SEARCH_MODE_NAVER, AppConstants.SEARCH_MODE_WIKI -> {
                        // The query is URI-encoded into the selected tab's URL template, so "a b"
                        // is inserted as "a%20b". Both URL tables are indexed by the tab constant.
                        requireView().findViewById<WebView>(R.id.webview).loadUrl(if (search.isEmpty()) AppConstants.SEARCH_URL_MAINPAGE[_selectedTab] else String.format(AppConstants.SEARCH_URL_FORMAT[_selectedTab], Uri.encode(search)))
                    }
                    else -> {}
                }
                if (keyboard) {
                    KeyboardLayoutHelper.hideKeyboard(activity!!, requireView().findViewById<EditText>(R.id.et_search))
                    requireView().findViewById<EditText>(R.id.et_search).clearFocus()
                }
                // The query is recorded only after the search has actually run; a cancelled job
                // never adds it.
                if (history) {
                    searchHistoryViewModel.addHistory(ShelfKind.PDF.type, search)
                }
            }
        }
    }
}
