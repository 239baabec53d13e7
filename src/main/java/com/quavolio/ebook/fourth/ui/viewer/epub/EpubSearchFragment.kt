/*
 * Runs a search screen for an EPUB reader: it searches the book's text through the shared
 * EpubViewModel's epubView, or on the web tabs loads a search page into a WebView, and shows saved
 * search history while the input is empty. Typing, the search button, the keyboard's search
 * action, tab clicks, the clear button and history picks all end in search(), which swaps the
 * history and result panes, cancels any pending job and starts a delayed coroutine. Book results
 * come back through the view model's searchResult and searchStatus LiveData and are appended to
 * SearchAdapter. The view model is scoped to the activity, so the last text, tab and list scroll
 * state outlast this fragment. onViewCreated creates searchAdapter before it calls selectTab,
 * because search() and stopSearch() use that adapter.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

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
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import app.constants.AttrRes
import app.constants.ColorResources
import app.constants.AppConstants.KEY_COLOR_GREEN
import app.constants.LayoutIds
import app.constants.AppConstants.SEARCH_MODE_MAIN_TEXT
import app.constants.AppConstants.SEARCH_MODE_NAVER
import app.constants.AppConstants.SEARCH_MODE_WIKI
import app.constants.AppConstants.SEARCH_URL_FORMAT
import app.constants.AppConstants.SEARCH_URL_MAINPAGE
import app.constants.ShelfKind
import app.constants.StringIds
import app.constants.ViewIds
import app.rx.disposeBy
import app.ui.binding.EpubSearchCellBinding
import app.ui.binding.EpubSearchFragmentBinding
import app.ui.ClickListener
import app.ui.DialogHelper
import app.ui.DisposableFragment
import app.ui.UiEvent
import app.purchase.search.history.SearchHistoryAdapter
import app.audio.share.EpubSearchFragmentArgs
import app.audio.share.EpubViewModel
import app.util2.KeyboardLayoutHelper
import app.util2.NetworkChecker
import app.util2.fromHtml
import app.util2.getResourceId
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import app.util2.toEditable
import app.note.viewmodel.SearchHistoryViewModel
import app.epub.annotation.SelectionRange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for its own toolbar, tab and button views, and as the ClickListener
 * that SearchHistoryAdapter reports history picks to.
 */
class EpubSearchFragment : DisposableFragment(), View.OnClickListener, ClickListener {


    /**
     * Kept across view recreation so that onCreateView hands back the same inflated tree instead
     * of inflating a new one.
     */
    private var _rootView: View? = null
    /**
     * Starts at -1 so that the first selectTab call from onViewCreated does not take the early
     * return for an unchanged tab.
     */
    private var _selectedTab = -1
    /**
     * Last text sent to epubView.Search; the main-text tab skips the search when the text is
     * unchanged, and stopSearch resets this field to "".
     */
    private var prevSearchText: String? = null
    /**
     * The pending debounced search; each new call to search() cancels it, and so does
     * onDestroyView.
     */
    var searchJob: Job? = null

    private lateinit var viewModel: EpubViewModel
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var searchHistoryViewModel: SearchHistoryViewModel
    private lateinit var historyAdapter: SearchHistoryAdapter
    /**
     * Filled in onViewCreated in the order main text, Naver, Wiki; selectTab marks a tab selected
     * by its list position, so this order has to match the SEARCH_MODE_* values.
     */
    private var _tabs: ArrayList<View>? = null

    /**
     * Read from the navigation arguments in onCreate; a non-empty searchText fills the field in
     * place of lastSearchText.
     */
    private var searchText: String? = null
    private var searchType: Int = 0

    inner class SearchAdapter : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

        /**
         * Grows by batches through addItem and is emptied only through clearItems, so the
         * adapter's notifications stay in step with the list.
         */
        var items = mutableListOf<SelectionRange>()

        /**
         * Appends at the old end. For example, with 3 items, adding a batch of 2 reports positions
         * 3 and 4 as inserted.
         */
        fun addItem(item: List<SelectionRange>) {
            val count = itemCount
            items.addAll(item)
            notifyItemRangeInserted(count, item.size)
        }

        fun clearItems(){
            // Taken before the clear, because itemCount is 0 afterwards and the removal notice
            // would cover no rows.
            val count = itemCount
            items.clear()
            notifyItemRangeRemoved(0, count)

        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {

            val binding: EpubSearchCellBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                LayoutIds.epub_search_cell,
                parent, false)
            return SearchViewHolder(binding)
        }


        inner class SearchViewHolder(val binding: EpubSearchCellBinding) :
            RecyclerView.ViewHolder(binding.root){

            /**
             * A tap marks the hit's StartNo..EndNo range in green in the reader, goes to its
             * PageNo and leaves this screen.
             */
            fun bind(item: SelectionRange) {

                binding.search = item
                binding.root.setOnClickListener {
                    viewModel.epubView?.setSearchSelection(item.StartNo, item.EndNo, KEY_COLOR_GREEN)
                    viewModel.epubView?.GotoPage(item.PageNo)
                    finish()
                }
            }
        }
    }

    /**
     * check shows an alert on empty text, history records the text, keyboard hides the keyboard
     * after the search. Typing passes false for all three; the button and the keyboard action pass
     * true for all three.
     */
    private fun search(text: String?, check: Boolean, history: Boolean, keyboard: Boolean){

        if (text.isNullOrEmpty()) {
            if(check)
                DialogHelper.showNotCancelableDialog(context, getString(StringIds.alert), getString(StringIds.need_input_search_text))
            requireView().findViewById<ImageButton>(ViewIds.btn_clear).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.ll_search_history).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.ll_search).visibility = View.GONE
            // The history shows again, with its own empty message (a search's "no result" goes)
            searchHistoryViewModel.refresh()
            // Empty text also drops any pending search and clears the results, so a late job
            // cannot fill the list after the history shows again.
            searchJob?.cancel()
            stopSearch()
            return
        }



        // Stored at once, before the delay, so the text is kept even if the job is cancelled.
        viewModel.lastSearchText = text
        requireView().findViewById<ImageButton>(ViewIds.btn_clear).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.ll_search_history).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.ll_search).visibility = View.VISIBLE

        searchJob?.cancel()

        // Debounce: the search starts only if no newer text arrives within 500 ms
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            // On the main-text tab the same text is not searched twice. For example, going back to
            // this tab with unchanged text keeps the list already shown.
            if (_selectedTab == SEARCH_MODE_MAIN_TEXT) {
                if (prevSearchText != text) {
                    searchAdapter.clearItems()
                    prevSearchText = text
                    viewModel.epubView?.Search(text)

                }
            } else if (_selectedTab == SEARCH_MODE_WIKI || _selectedTab == SEARCH_MODE_NAVER) {
                if (text.isEmpty())
                    requireView().findViewById<WebView>(ViewIds.webview)
                        .loadUrl(SEARCH_URL_MAINPAGE[_selectedTab])
                else
                    requireView().findViewById<WebView>(ViewIds.webview).loadUrl(
                        String.format(SEARCH_URL_FORMAT[_selectedTab], Uri.encode(text))
                    )
            }

            // The keyboard is hidden only after the delay, so it stays up while a pending search
            // is replaced by a newer keystroke.
            if (keyboard) {
                KeyboardLayoutHelper.hideKeyboard(
                    activity!!,
                    requireView().findViewById<EditText>(ViewIds.et_search)
                )
                requireView().findViewById<EditText>(ViewIds.et_search).clearFocus()
            }

            // The text is recorded only for explicit searches and tab switches; typing alone never
            // adds to the history.
            if (history)
                searchHistoryViewModel.addHistory(ShelfKind.EPUB.type, text)
        }
    }

    /**
     * A web tab needs a network connection; without one a dialog shows, and the tab and its
     * highlight stay as they were.
     */
    private fun selectTab(index: Int) {
        if (_selectedTab == index)
            return;

        if(index != SEARCH_MODE_MAIN_TEXT) {
            if (!NetworkChecker.isNetworkStat(activity!!)) {
                DialogHelper.showNetworkDialog(activity)
                return
            }
        }

        _selectedTab = index
        // Saved in the activity-scoped view model so that the next time this screen opens,
        // onViewCreated reselects the same tab.
        viewModel.lastSearchTabIndex = index

        _tabs!!.forEachIndexed { i, tab ->
            tab.isSelected = (i == index)
        }

        // Only one of the result list and the WebView shows at a time, chosen by the mode.
        when (index) {
            SEARCH_MODE_MAIN_TEXT -> {
                requireView().findViewById<RecyclerView>(ViewIds.rv_search).visibility = View.VISIBLE
                requireView().findViewById<WebView>(ViewIds.webview).visibility = View.GONE
            }
            SEARCH_MODE_WIKI,
            SEARCH_MODE_NAVER -> {
                requireView().findViewById<RecyclerView>(ViewIds.rv_search).visibility = View.GONE
                requireView().findViewById<WebView>(ViewIds.webview).visibility = View.VISIBLE
            }
        }
        // Runs the current text again for the new tab, with no empty-text alert, and records it in
        // the history.
        search(requireView().findViewById<EditText>(ViewIds.et_search).text.toString(), false, true, true)
    }

    /**
     * Resets prevSearchText so the same text can be searched again later. The false status it
     * posts lets the searchStatus observer hide the searching label.
     */
    private fun stopSearch() {
        prevSearchText = ""
        searchAdapter.clearItems()
        viewModel.epubView?.StopSearch(true)
        viewModel.searchStatus.postValue(false)
    }

    fun finish() {
        findNavController().navigateUp()
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.iv_toolbar_close -> {
                finish()
            }
            ViewIds.layout_tab_main_text -> {
                selectTab(SEARCH_MODE_MAIN_TEXT)
            }
            ViewIds.layout_tab_naver -> {
                selectTab(SEARCH_MODE_NAVER)
            }
            ViewIds.layout_tab_wiki -> {
                selectTab(SEARCH_MODE_WIKI)
            }
            ViewIds.btn_clear -> {
                // Setting "" fires the text watcher, and search() then takes its empty-text path
                // back to the history.
                requireView().findViewById<EditText>(ViewIds.et_search)!!.setText("")
                viewModel.lastSearchText = null
            }
            ViewIds.btn_search ->{

                search(requireView().findViewById<EditText>(ViewIds.et_search).text.toString(), true, true, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained from the activity, so this fragment shares its state and epubView with the
        // reader that opened it.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        searchHistoryViewModel = SearchHistoryViewModel(ShelfKind.EPUB.type)

        arguments?.let{
            searchText = EpubSearchFragmentArgs.fromBundle(it).searchText
            searchType = EpubSearchFragmentArgs.fromBundle(it).searchType
        } ?: run{
            // Without navigation arguments the whole activity is closed.
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if(_rootView == null){
            val binding: EpubSearchFragmentBinding = DataBindingUtil.inflate(
                inflater,
                LayoutIds.epub_search_fragment, container, false)
            _rootView = binding.root
            binding.epubViewModel = viewModel
            binding.lifecycleOwner = this
        }else{
            (_rootView!!.getParent() as ViewGroup).removeView(_rootView)
        }
        return _rootView
    }

    override fun onDestroy() {
        // Stops a search that is still running in epubView once this fragment is destroyed.
        stopSearch()
        super.onDestroy()
    }

    override fun onDestroyView() {
        searchJob?.cancel()
        super.onDestroyView()
        // Saved so that the searchStatus observer can restore the list's scroll position when this
        // screen is shown again with results.
        viewModel.lastSearchListState = requireView().findViewById<RecyclerView>(ViewIds.rv_search).layoutManager?.onSaveInstanceState()
    }

    override fun onPause() {
        if(requireView().findViewById<EditText>(ViewIds.et_search) != null) {
            KeyboardLayoutHelper.hideKeyboard(
                activity!!,
                requireView().findViewById<EditText>(ViewIds.et_search)
            )
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posts the current values back so that their observers and data bindings run again with
        // the same theme and tint.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        // Sets the status bar colour and icon colour from theme attributes of the current
        // activity.
        activity?.let {
            var color = it.resources.getString(getResourceId(it, AttrRes.attr_background_color))
            setStatusColor(it, color)

            color = it.resources.getString(getResourceId(it, AttrRes.attr_key02_subt04))
            setStatusIconColor(it, color)
        }

        searchAdapter = SearchAdapter()
        historyAdapter = SearchHistoryAdapter(searchHistoryViewModel, this)

        // Runs whenever the history changes; null data is skipped, and an empty list shows the
        // no-history message.
        searchHistoryViewModel.dataChange.subscribe(
            {
                val itemList = searchHistoryViewModel.data ?: return@subscribe

                if (itemList.isEmpty()) {
                    requireView().findViewById<ConstraintLayout>(ViewIds.cl_empty_area).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(ViewIds.tv_empty).text =
                        getString(StringIds.search_no_history)
                } else {
                    // The empty area is the history's only while the history shows: a search's "no result" stays.
                    if (requireView().findViewById<LinearLayout>(ViewIds.ll_search_history).visibility == View.VISIBLE)
                        requireView().findViewById<ConstraintLayout>(ViewIds.cl_empty_area).visibility = View.GONE
                    historyAdapter.setItems(itemList.toMutableList())
                    historyAdapter.notifyDataSetChanged()
                }
            },
            {}
        ).disposeBy(compositeDisposable)

        requireView().findViewById<TextView>(ViewIds.tv_toolbar_title).text =  getString(StringIds.search)
        requireView().findViewById<View>(ViewIds.v_toolbar_line).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.iv_toolbar_close).setOnClickListener(this)
        requireView().findViewById<ImageButton>(ViewIds.btn_clear).setOnClickListener(this)
        requireView().findViewById<ImageButton>(ViewIds.btn_search).setOnClickListener(this)
        // Each keystroke marks the underline as selected while the field is non-empty, and starts
        // a debounced search with no alert, no history entry and no keyboard hiding.
        requireView().findViewById<EditText>(ViewIds.et_search).addTextChangedListener (object: TextWatcher{
            override fun afterTextChanged(c: Editable) {
            }

            override fun beforeTextChanged(c: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(c: CharSequence, start: Int, before: Int, count: Int) {
                requireView().findViewById<View>(ViewIds.v_search_line).setSelected(!(requireView().findViewById<EditText>(
                    ViewIds.et_search).text.isNullOrEmpty()))
                search(requireView().findViewById<EditText>(ViewIds.et_search).text.toString(), false, false, false)
            }
        })
        // The keyboard's search action runs a full search and returns true to consume the event;
        // other actions fall through.
        requireView().findViewById<EditText>(ViewIds.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(requireView().findViewById<EditText>(ViewIds.et_search).text.toString(), true, true, true)
                true
            }
            else {
                false
            }
        }

        // The underline uses the accent colour while the field has focus and a theme attribute
        // colour otherwise.
        requireView().findViewById<EditText>(ViewIds.et_search).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<View>(ViewIds.v_search_line).setBackgroundResource(ColorResources.key_01)
            } else {
                activity?.let {
                    val color = getResourceId(it, AttrRes.attr_key02_subt04)
                    requireView().findViewById<View>(ViewIds.v_search_line).setBackgroundResource(color)
                }
            }
        }

        // Tab views are kept so that selectTab can mark only the chosen one as selected.
        _tabs = ArrayList<View>()
        _tabs?.add(requireView().findViewById<FrameLayout>(ViewIds.layout_tab_main_text))
        _tabs?.add(requireView().findViewById<FrameLayout>(ViewIds.layout_tab_naver))
        _tabs?.add(requireView().findViewById<FrameLayout>(ViewIds.layout_tab_wiki))

        _tabs!!.forEach {
            it.setOnClickListener(this)
        }

        requireView().findViewById<LinearLayout>(ViewIds.ll_main).apply {
            setOnClickListener {
                KeyboardLayoutHelper.hideKeyboard(activity, null)
            }
        }

        requireView().findViewById<RecyclerView>(ViewIds.rv_search_history).apply {
            // Returns false so that touches still scroll the list after the keyboard is hidden.
            setOnTouchListener { v, event ->
                KeyboardLayoutHelper.hideKeyboard(activity, null)
                false
            }
            this.adapter = historyAdapter
        }
        requireView().findViewById<RecyclerView>(ViewIds.rv_search).setOnTouchListener { view, motionEvent ->
            KeyboardLayoutHelper.hideKeyboard(activity, null)
            false
        }
        requireView().findViewById<RecyclerView>(ViewIds.rv_search).adapter = searchAdapter
        requireView().findViewById<TextView>(ViewIds.tv_remove_all).setOnClickListener{
            searchHistoryViewModel.removeAllHistory()
        }

        // textZoom is fixed at 100 so the system font scale does not resize the loaded pages.
        requireView().findViewById<WebView>(ViewIds.webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(ViewIds.webview).settings.textZoom = 100
        requireView().findViewById<WebView>(ViewIds.webview).webViewClient = object: WebViewClient(){
            // Loads each link in this same WebView instead of handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        requireView().findViewById<WebView>(ViewIds.webview).setOnTouchListener { _, _ ->
            KeyboardLayoutHelper.hideKeyboard(activity, null)
            false
        }

        // Each posted batch is appended, so the results of one search build up until the next
        // clearItems.
        viewModel.searchResult.observe(this, Observer{
            requireView().findViewById<TextView>(ViewIds.tv_searching).visibility = View.GONE
            searchAdapter.addItem(it)
        })

        // true means a search is running, and any empty message gives way to the searching label.
        // false ends it: with no hits and non-empty text a no-result message with the text shows,
        // and with hits the saved scroll state is restored.
        viewModel.searchStatus.observe(this, Observer{
            if(it){
                requireView().findViewById<ConstraintLayout>(ViewIds.cl_empty_area).visibility = View.GONE
                requireView().findViewById<TextView>(ViewIds.tv_searching).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(ViewIds.tv_searching).visibility = View.GONE
                if (searchAdapter.itemCount == 0) {
                    if(!requireView().findViewById<EditText>(ViewIds.et_search).text.isNullOrEmpty()){
                        requireView().findViewById<ConstraintLayout>(ViewIds.cl_empty_area).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(ViewIds.tv_empty).fromHtml(getString(StringIds.search_no_result,requireView().findViewById<EditText>(ViewIds.et_search).text.toString()))
                    }
                }

                if (searchAdapter.itemCount != 0) {
                    viewModel.lastSearchListState?.let {lastState->
                        requireView().findViewById<RecyclerView>(ViewIds.rv_search).layoutManager?.onRestoreInstanceState(lastState)
                    }
                }
            }
        })

        // setText fires the text watcher, which starts a debounced search; the selectTab call
        // below then starts another search with the same text that cancels the first and adds it
        // to the history.
        if(!searchText.isNullOrEmpty()){
            requireView().findViewById<EditText>(ViewIds.et_search).setText(searchText)
        }else if(!viewModel.lastSearchText.isNullOrEmpty()){
            requireView().findViewById<EditText>(ViewIds.et_search).setText(viewModel.lastSearchText)
        }

        selectTab(viewModel.lastSearchTabIndex)
    }

    /**
     * A history pick fills the field, which starts a search through the text watcher, and the
     * keyboard is hidden.
     */
    override fun onClicked(clicked: UiEvent) {
        when(clicked){
            is UiEvent.TitleChanged -> {
                requireView().findViewById<EditText>(ViewIds.et_search).setText(clicked.title.toEditable())
                KeyboardLayoutHelper.hideKeyboard(activity!!, requireView().findViewById<EditText>(ViewIds.et_search))
            }
        }
    }


}
