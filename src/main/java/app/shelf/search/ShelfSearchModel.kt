/*
 * Backs a search screen limited to one shelf. Construction looks up the shelf and runs refresh,
 * which queries that shelf's purchases for the current search term and builds a single list for
 * the view. When the query returns purchases, the list is a count header followed by those
 * purchases; otherwise it falls back to the saved shelf-search history. Purchase changes trigger a
 * full refresh, and so does clearing all history, so the fallback list stays current.
 */
package app.shelf.search

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.db.data.Shelf

import app.constants.ShelfKind
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.library.purchase.ui.PurchaseGroup
import app.library.purchase.ui.PurchaseListAdapter
import app.note.viewmodel.DataChangeEvent
import app.purchase.filter.PurchaseFilter
import app.purchase.list.PurchaseListViewModel
import app.purchase.search.history.SearchHistoryAdapter

class ShelfSearchModel(shelfPk:String): PurchaseListViewModel(), SearchHistoryAdapter.HistoryRemover {

    var shelf: Shelf? = null

    lateinit var historyData: List<SearchHistory>

    init {
        search = "com.quavolio.ebook.fourth.EMPTY_SEARCH"
        // The shelf must be looked up before refresh on the next line, because refresh
        // dereferences it with !! and would throw if no shelf matched the pk.
        shelf = DataRepositories.shelf.getShelf(shelfPk)
        refresh()
    }

    private fun loadHistoryData() {
        historyData = DataRepositories.searchHistory.getHistory(ShelfKind.SHELF.type)
    }

    private fun getSearchViewData():List<Any> {
        val result = mutableListOf<Any>()

        if (!data.isNullOrEmpty()) {
            // The header counts each series or set meta entry by its number of children, so one
            // series with 3 children plus 2 plain books shows 5 while the list has 3 rows.
            result.add(PurchaseGroup(getShelfPurchaseCount()))
            result.addAll(data ?: return result)
        } else {
            result.addAll(historyData)
        }
        return result
    }

    private fun getShelfPurchaseCount():Int {
        var count: Int = 0
        data?.let {
            it.forEach { p ->
                if (p.isSeriesMeta || p.isSetMeta)
                    count += getCountOfChildren(p)
                else
                    count += 1
            }
        }
        return count
    }

    fun addSearchHistroy(text:String) {
        if (text.isNotEmpty()) {
            DataRepositories.searchHistory.addHistory(text, ShelfKind.SHELF.type)
        }
    }

    override fun getCountOfChildren(purchase: Purchase): Int {
        return countOfChildren(purchase, search, userNo = purchase.userNo)
    }

    override val headerType: PurchaseListAdapter.HeaderType get() {
        return PurchaseListAdapter.HeaderType.SEARCH
    }

    override fun modelChanged(modelChange: ChangeKind) {
        refresh()
    }

    override fun observeType(): List<ChangeKind> = listOf(ChangeKind.purchase)

    override fun refresh() {
        // Fetches the shelf's purchases with the current sort and search term, then runs them
        // through getResultByViewType with a default filter; the pair's first value is the row
        // list and its second is the count.
        val result = DataRepositories.purchase.getResultByViewType(search, PurchaseFilter(), DataRepositories.purchase.getShelfPurchase(shelf!!, purchaseSort, search), purchaseSort)

        resetData(result.first)

        count = result.second

        // History must be loaded before getSearchViewData, because its empty-result branch reads
        // the lateinit historyData.
        loadHistoryData()
        viewData = getSearchViewData()

        // Observers are notified only after viewData has been rebuilt.
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    fun removeAllHistory() {
        DataRepositories.searchHistory.removeAllHistory(ShelfKind.SHELF.type)
        refresh()
    }

    /**
     * Only deletes the stored entry and does not refresh, unlike removeAllHistory; it returns
     * whatever the repository reports.
     */
    override fun removeHistory(pk: String): Boolean {
        return DataRepositories.searchHistory.removeHistory(pk)
    }
}
