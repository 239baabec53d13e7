/*
 * Purchase search view model whose list shows either search results or the saved search history.
 * On construction it sets the initial search value, takes the user number from the logged-in user,
 * loads the purchase data and the history, and then builds viewData from both. refresh() repeats
 * those three steps and emits dataChanged. It runs whenever a purchase change is observed and
 * after the whole history is cleared.
 */
package app.purchase.search.history

import app.constants.ShelfKind
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.library.purchase.ui.PurchaseGroup
import app.library.purchase.ui.PurchaseListAdapter
import app.note.viewmodel.DataChangeEvent
import app.purchase.list.PurchaseListViewModel
import app.purchase.search.history.SearchHistoryAdapter.HistoryRemover
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SearchHistory

class PurchaseSearchModel: PurchaseListViewModel(), HistoryRemover {
    /**
     * Lateinit, so getHistoryData() must run before getSearchViewData() reads it, or the read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var historyData: List<SearchHistory>

    override val headerType get() = PurchaseListAdapter.HeaderType.SEARCH

    init {
        search = "com.quavolio.ebook.fourth.EMPTY_SEARCH"
        DataRepositories.login.loginedUser()?.let {
            userNo = it.userNo
        }
        loadData()
        // Must come before getSearchViewData(), which reads historyData.
        getHistoryData()
        viewData = getSearchViewData()
    }


    private fun getHistoryData(){
        historyData = DataRepositories.searchHistory.getHistory(ShelfKind.PURCHASE.type)
    }

    // Search results behind a count header, or the search history when there are no results
    private fun getSearchViewData(): MutableList<Any> {
        val data = mutableListOf<Any>()
        val children = this.data
        // With no results, the list holds only history rows and no header. With three results it
        // is [PurchaseGroup(count), r1, r2, r3].
        val history = if(children.isNullOrEmpty()){
            historyData
        }else{
            data.add(PurchaseGroup(count))
            this.data
        }

        // A null list adds nothing, so the result may be empty.
        data.addAll(history?:mutableListOf<Any>())
        return data
    }

    fun addSearchHistroy(text:String){
        // Empty text is never stored as history.
        if(text.isNotEmpty()){
            DataRepositories.searchHistory.addHistory(text, ShelfKind.PURCHASE.type)
        }
    }

    override fun getCountOfChildren(purchase: Purchase): Int = countOfChildren(purchase, search)

    override fun removeHistory(pk:String) = DataRepositories.searchHistory.removeHistory(pk)

    override fun refresh() {
        loadData()
        getHistoryData()
        viewData = getSearchViewData()
        // Emitted only after viewData is replaced, so observers read the new list.
        getDataChange().onNext(DataChangeEvent.dataChanged)
    }

    override fun observeType(): List<ChangeKind> {
        return listOf(ChangeKind.purchase)
    }

    override fun modelChanged(modelChange: ChangeKind) {
        refresh()
    }

    fun removeAllHistory(){
        DataRepositories.searchHistory.removeAllHistory(ShelfKind.PURCHASE.type)
        refresh()
    }

}
