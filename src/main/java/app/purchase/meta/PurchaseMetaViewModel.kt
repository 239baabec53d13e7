/*
 * Shows the child purchases of one purchase record, found by pk, using a filter, a sort and a
 * search text. The constructor takes the filter and sort from its arguments or from stored
 * preferences, loads the rows and builds viewData, then reloads whenever the filter or sort
 * dialogs emit a changed value. updateReadStatus marks each matching child locally on an IO
 * coroutine and then sends their ebook ids to the server.
 */
package app.purchase.meta

import androidx.lifecycle.viewModelScope
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.download.list.DownloadManager
import app.library.purchase.ui.PurchaseGroup
import app.library.purchase.ui.PurchaseListAdapter
import app.note.viewmodel.DataChangeEvent
import app.preference.PreferenceManager2
import app.purchase.filter.ContentsType
import app.purchase.filter.DownloadType
import app.purchase.filter.FilterDialogFragment
import app.purchase.filter.OrderType
import app.purchase.filter.PurchaseFilter
import app.purchase.filter.ViewType
import app.purchase.list.PurchaseListViewModel
import app.purchase.sort.PurchaseSort
import app.purchase.sort.SortDialog
import app.purchase.sort.SortType
import app.rx.disposeBy
import app.shelf.purchase.ReadStatus
import app.ui.SingleLiveEvent
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.db.data.Purchase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Calendar

class PurchaseMetaViewModel(val pk: String, val filter: PurchaseFilter?, val searchText: String?, val caller: String, val isDefaultShelfCaller : Boolean) : PurchaseListViewModel() {

    val readStateChangeResultPopup = SingleLiveEvent<ReadStatus>()

    var purchase: Purchase

    init {
        // 보기방식 설정
        viewMode = geAllViewModePref()

        if (filter == null) {
            // Each preference holds an enum ordinal, and -1 means nothing is stored; for example,
            // a stored 2 selects the third constant, while -1 falls back to ALL (SERIES for
            // viewType). readingType keeps its default here.
            purchaseFilter.orderType = PreferenceManager2.preference.getInt("KEY_ORDER_TYPE_FILTER", -1).let { if (it >= 0) OrderType.values()[it] else OrderType.ALL }
            purchaseFilter.downloadType = PreferenceManager2.preference.getInt("KEY_DOWNLOAD_TYPE_FILTER", -1).let { if (it >= 0) DownloadType.values()[it] else DownloadType.ALL }
            purchaseFilter.viewType = PreferenceManager2.preference.getInt("KEY_VIEW_TYPE_FILTER", -1).let { if (it >= 0) ViewType.values()[it] else ViewType.SERIES }
            purchaseFilter.contentsType = PreferenceManager2.preference.getInt("KEY_CONTENTS_TYPE_FILTER", -1).let { if (it >= 0) ContentsType.values()[it] else ContentsType.ALL }
        } else purchaseFilter = filter


        // If no purchase is stored for pk, construction stops with an exception.
        purchase = DataRepositories.purchase.select(pk) ?: throw Exception()

        purchaseSort.sortType =
                PreferenceManager2.preference.getInt("KEY_META_SORT", -1).let { if (it >= 0) SortType.values()[it] else SortType.SERIES_DESC }

        search = searchText
        // loadData must run first, because the view data is built from the data and count it sets.
        loadData()
        viewData = getPurchaseMetaViewData()

        FilterDialogFragment.filterSubject
                .observeOn(AndroidSchedulers.mainThread())
                .map(FilterMapper)
                .subscribe { filter ->
                    filter?.let {
                        // Data class equality compares all five fields, so an emission equal to
                        // the current filter causes no reload; emissions are taken whatever their
                        // source key.
                        if (it != purchaseFilter) {
                            purchaseFilter = it
                            refresh()
                        }
                    }

                }.disposeBy(disposeBag)

        SortDialog.sortSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.first == this@PurchaseMetaViewModel::class.java.name }
                .map(SortMapper)
                .subscribe {
                    if (it != null && it != purchaseSort) {
                        purchaseSort = it
                        setMetaSortPref()
                        refresh()
                    }
                }.disposeBy(disposeBag)
    }

    private fun getPurchaseMetaViewData(): List<Any> {
        val list = mutableListOf<Any>()
        // A PurchaseGroup header with the total count comes before the rows; with no rows the list
        // is empty and has no header.
        if (data?.isNotEmpty() == true) {
            list.add(PurchaseGroup(count))
            data?.let {
                list.addAll(it)
            }
        }
        return list
    }

    private fun setMetaSortPref() {
        PreferenceManager2.setEnum("KEY_META_SORT", purchaseSort.sortType)
    }

    fun downloadAll() {
        DownloadManager.downloadChildAll(purchase, purchaseFilter, purchaseSort, search, userNo, categoryNo)
    }

    override fun loadData() {
        Triple(purchase, purchaseFilter, purchaseSort).let { (meta, filter, sortType) ->

            DataRepositories.purchase.getChildPurchase(meta, filter, sortType, search, meta.userNo, categoryNo,isDefaultShelfCaller).let {
                // The triple's second and third values feed count and isAllDownloaded, and its
                // first becomes the row data.
                this.count = it.second
                this.isAllDownloaded = it.third
                resetData(it.first)
            }
        }
    }

    override val headerType: PurchaseListAdapter.HeaderType
        get() = PurchaseListAdapter.HeaderType.SERIES

    override fun observeType(): List<ChangeKind> {
        return listOf(ChangeKind.purchase)
    }

    override fun modelChanged(modelChange: ChangeKind) {
        refresh()
    }

    private var updateAllReadStatusJob : Job? = null
    override fun onCleared() {
        super.onCleared()
        updateAllReadStatusJob = null
    }
    override fun refresh() {
        loadData()
        viewData = getPurchaseMetaViewData()
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    fun updateReadStatus(readStatus: ReadStatus){
        readStateChangeResultPopup.value = readStatus
        // An update that is still running is cancelled before a new one is launched.
        updateAllReadStatusJob?.cancel()

       updateAllReadStatusJob= viewModelScope.launch(Dispatchers.IO) {
            try {
                // The parent is read again by pk, and its children are fetched with the current
                // filter, sort and search, so only the rows this list covers are changed.
                val ebookIds = DataRepositories.purchase.select(pk)?.let { meta ->
                    DataRepositories.purchase.getChildPurchase(meta, purchaseFilter, purchaseSort, search, meta.userNo, categoryNo,isDefaultShelfCaller).first?.map {
                        DataRepositories.sycnInfo.updateReadStatus(it, readStatus)
                        // A row with no ebookId is still updated locally, but its empty string is
                        // dropped by the filter below.
                        it.ebookId ?: ""
                    }
                }?.filter { it.isNotEmpty() } ?: emptyList()
                if (ebookIds.isNotEmpty()) {
                    val callendar = Calendar.getInstance()
                    val year = String.format("%04d", callendar.get(Calendar.YEAR))
                    // Calendar.MONTH counts from zero, so the +1 turns 0 into "01"; the year is
                    // zero-padded to four digits and the month and day to two.
                    val month = String.format("%02d", callendar.get(Calendar.MONTH) + 1)
                    val day = String.format("%02d", callendar.get(Calendar.DAY_OF_MONTH))
                    // The response is observed on the main thread, where the no-op consumers
                    // ignore both outcomes, and the subscription is disposed with disposeBag.
                    RequestBuilder.doEbookReadList(ebookIds, year, month, day, readStatus).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CompletionConsumer, ErrorConsumer)
                            .disposeBy(disposeBag)
                }
            }catch (ignore : Exception){}
        }
    }


    /**
     * Removes the source key from a filter dialog emission and keeps only the filter.
     */
    object FilterMapper : io.reactivex.functions.Function<Pair<String, PurchaseFilter>, PurchaseFilter> {
        override fun apply(t: Pair<String, PurchaseFilter>): PurchaseFilter {
            return t.second
        }
    }

    /**
     * Removes the caller key after the class-name check has used it; the subscriber checks the
     * nullable result for null.
     */
    object SortMapper : io.reactivex.functions.Function<Pair<String, PurchaseSort>, PurchaseSort> {
        override fun apply(t: Pair<String, PurchaseSort>): PurchaseSort? {
            return t.second
        }
    }

    object CompletionConsumer : Consumer<Unit> {
        override fun accept(t: Unit?) {}
    }

    object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {}
    }


}
