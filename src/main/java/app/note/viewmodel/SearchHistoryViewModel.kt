/*
 * Loads the search history for one type when constructed and again on every search-history change,
 * emitting dataChanged after each load. Adding and removing entries goes straight to the
 * repository. It also serves as the adapter's HistoryRemover for single entries.
 */
package app.note.viewmodel

import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.purchase.search.history.SearchHistoryAdapter.HistoryRemover
import com.quavolio.ebook.fourth.db.data.SearchHistory

class SearchHistoryViewModel(val type: Int) : ModelAwareViewModel<SearchHistory>(), HistoryRemover {

    override fun observeType(): List<ChangeKind> = listOf(ChangeKind.searchHistory)
    override fun modelChanged(modelChange: ChangeKind) {
        refresh()
    }

    init {
        refresh()
    }

    fun refresh() {
        setData(DataRepositories.searchHistory.getHistory(type))
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    /**
     * Empty text is ignored. Unlike the overload below, this one uses the given type instead of
     * the view model's own type.
     */
    fun addHistory(type: Int, text: String, limit: Int = 10) {
        if (text.isNotEmpty()) DataRepositories.searchHistory.addHistory(text, type, limit)
    }

    fun addHistory(text: String, limit: Int = 10) {
        if (text.isNotEmpty()) DataRepositories.searchHistory.addHistory(text, type, limit)
    }

    /**
     * Passes no type to the repository, unlike the overload below.
     */
    fun removeAllHistory() {
        DataRepositories.searchHistory.removeAllHistory()
    }

    fun removeAllHistory(type: Int) {
        DataRepositories.searchHistory.removeAllHistory(type)
    }

    override fun removeHistory(pk: String) = DataRepositories.searchHistory.removeHistory(pk)

}
