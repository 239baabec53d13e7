/*
 * Backs a purchase list that shows favorites above all other purchases. The constructor restores
 * view mode, filter, sort and category from preferences, loads both lists and builds viewData as a
 * flat list of group headers, each followed by its purchases. Sort, filter and category dialogs
 * publish through shared subjects, and an accepted emission replaces the current setting, saves it
 * and calls refresh. refresh reloads both lists, rebuilds viewData and emits a data-changed event.
 * checkStatusRemove deletes the downloaded files of purchases that must go and then removes those
 * purchases, working on a background thread with its own Realm instance.
 */
package app.bookclub

import androidx.lifecycle.MutableLiveData
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.download.list.DownloadManager
import app.category.CategoryDialogFragment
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
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.FileUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PurchaseAllViewModel: PurchaseListViewModel() {
    lateinit var favoriteData: List<Purchase>
    /**
     * Keeps the last cleanup job so that a new checkStatusRemove call can cancel it before
     * starting another.
     */
    var checkStausRemoveJob: Job? = null
    val favoriteFilter = PurchaseFilter()
    /**
     * Favorites always use a default filter and are ordered by favorite date, whatever sort the
     * user picks for the main list.
     */
    val favoriteSort = PurchaseSort(SortType.FAVORITE_DATE)
    var wasInBackground = false
    /**
     * Updated through postValue, so observers get the new name on the main thread some time after
     * the call.
     */
    var categoryName = MutableLiveData("")

    init {
        viewMode = geAllViewModePref()
        purchaseFilter.apply {
            // A missing key yields -1, and any negative value falls back to a default. Otherwise
            // the stored ordinal indexes values(), so a stored 2 picks the third constant.
            orderType = OrderType.values()[PreferenceManager2.getPreference().getInt("KEY_ORDER_TYPE_FILTER", -1).let { if (it < 0) OrderType.ALL.ordinal else it }]
            downloadType = DownloadType.values()[PreferenceManager2.getPreference().getInt("KEY_DOWNLOAD_TYPE_FILTER", -1).let { if (it < 0) DownloadType.ALL.ordinal else it }]
            viewType = ViewType.values()[PreferenceManager2.getPreference().getInt("KEY_VIEW_TYPE_FILTER", -1).let { if (it < 0) ViewType.SERIES.ordinal else it }]
            contentsType = ContentsType.values()[PreferenceManager2.getPreference().getInt("KEY_CONTENTS_TYPE_FILTER", -1).let { if (it < 0) ContentsType.ALL.ordinal else it }]
        }
        purchaseSort.apply {
            sortType = SortType.values()[PreferenceManager2.getPreference().getInt("KEY_SORT", -1).let { if (it < 0) SortType.ORDER_DESC.ordinal else it }]
        }

        // categoryNo must be set before loadCategoryName and the two loads, since all of them
        // query by it.
        categoryNo = PreferenceManager2.getString("KEY_CATEGORY", "")
        loadCategoryName()
        purchaseCount = DataRepositories.purchase.purchaseCount(userNo)

        // Both loads must run before getPurchaseAllViewData, because favoriteData is lateinit and
        // reading it first would throw.
        loadData()
        loadFavoriteData()
        viewData = getPurchaseAllViewData()

        // Each emission pairs an owner class name with a sort. Only emissions tagged with this
        // view model's class are applied; filter emissions are keyed on the fragment's class
        // instead.
        SortDialog.sortSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.first == javaClass.name }
            .map { it.second }
            .subscribe {
                // A null or equal sort is ignored, so choosing the current sort again does not
                // reload.
                if (it != null && it != purchaseSort) {
                    purchaseSort = it
                    setSortPref()
                    refresh()
                }
            }
            .disposeBy(disposeBag)

        FilterDialogFragment.filterSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.first == PurchaseAllFragment::class.java.name }
            .map { it.second }
            .subscribe {
                if (it != null && it != purchaseFilter) {
                    purchaseFilter = it
                    setFilterPref()
                    refresh()
                }
            }
            .disposeBy(disposeBag)

        // Category emissions carry no owner tag, so every category choice is applied here.
        CategoryDialogFragment.categorySubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it != categoryNo) {
                    categoryNo = it
                    loadCategoryName()
                    setCategoryPref()
                    refresh()
                }
            }
    }

    private fun loadCategoryName() {
        // Both a null lookup and an empty name fall back to the label "전체".
        categoryName.postValue(DataRepositories.category.getCategory(categoryNo)?.categoryName?.ifEmpty { "전체" } ?: "전체")
    }

    private fun loadFavoriteData() {
        val repo = DataRepositories.purchase
        favoriteData = repo.getFavoritePurchase(favoriteFilter, favoriteSort, null, userNo, categoryNo,
                true, -1)
    }

    /**
     * Suppose there are 3 favorites and 10 other purchases. The result is favorites group(3), f1
     * to f3, then group(count), then d1 to d10, which is 15 items. A header is added only when its
     * list is non-empty.
     */
    private fun getPurchaseAllViewData(): MutableList<Any> {
        val list = mutableListOf<Any>()

        if (favoriteData.isNotEmpty()) {
            val group = PurchaseGroup(favoriteData.size)
            // Only the favorites group receives its child items; the main group gets just count.
            group.setChildItems(favoriteData)

            list.add(group)
            list.addAll(favoriteData)
        }

        data?.let {
            if (it.isNotEmpty()) {
                val group = PurchaseGroup(count)
                list.add(group)
                data?.let { data -> list.addAll(data) }
            }
        }

        return list
    }

    private fun setCategoryPref() {
        PreferenceManager2.setString("KEY_CATEGORY", categoryNo)
    }

    private fun setSortPref() {
        PreferenceManager2.setEnum("KEY_SORT", purchaseSort.sortType)
    }

    fun checkStatusRemove() {
        // Cancellation is cooperative, and the delay(1) in the loop below is where a cancelled job
        // can stop.
        checkStausRemoveJob?.cancel()

        val singleT = Executors.newSingleThreadExecutor()
        val dispatcher = singleT.asCoroutineDispatcher()

        checkStausRemoveJob = CoroutineScope(dispatcher).launch {
            // A Realm instance is confined to the thread that opened it, so all queries in this
            // block run on the single executor thread.
            Realm.getDefaultInstance().use {
                val deleteList = mutableListOf<Purchase>()

                // Purchases from both queries are merged, and only those marked as downloaded have
                // their files deleted.
                DataRepositories.purchase.updateSortRentPriority(it)?.let { list ->
                    deleteList.addAll(list)
                }

                DataRepositories.purchase.getNeedRemovePurchase(it)?.let { list ->
                    deleteList.addAll(list)
                }

                // Delete the downloaded files of purchases that are no longer available
                deleteList
                    .filter { purchase -> purchase.isDownload }
                    .forEach { purchase ->
                        delay(1)
                        FileUtil.doDeleteDownloadFile(purchase)
                    }

                // This runs only after the downloaded files have been deleted, on the same Realm
                // instance.
                DataRepositories.purchase.removePurchaseStausD(it)
            }
        }
    }

    fun downloadAll() {
        DownloadManager.downloadAll(purchaseFilter, purchaseSort, search, userNo, categoryNo)
    }

    override val headerType: PurchaseListAdapter.HeaderType get() {
        // A userNo of -1 selects the FREE header; any other user gets ALL.
        return if (userNo == -1) PurchaseListAdapter.HeaderType.FREE
        else PurchaseListAdapter.HeaderType.ALL
    }

    fun migPk(completion: ((Boolean) -> Unit)) {
        DataRepositories.purchase.migPk(completion)
    }

    override fun modelChanged(modelChange: ChangeKind) {
        super.modelChanged(modelChange)
        // After the base class handles the change, every model change triggers a full reload.
        refresh()
    }

    override fun refresh() {
        loadData()
        loadFavoriteData()
        viewData = getPurchaseAllViewData()
        // The event is emitted after viewData is replaced, so subscribers read the new list.
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    fun updateConfirmContentsModify(purchases: List<Purchase>) {
        DataRepositories.purchase.updateConfirmContentsModify(purchases)
    }

    fun updateSortRentPriority() {
        DataRepositories.purchase.updateSortRentPriority()
    }

    fun checkEmptyBook(): Boolean {
        // This also refreshes the cached purchaseCount as a side effect.
        purchaseCount = DataRepositories.purchase.purchaseCount(userNo)

        return purchaseCount == 0
    }

    fun checkOldPk(): Boolean {
        val purchaseList = DataRepositories.purchase.all()

        // Only the first purchase is checked. A pk with more than five comma-separated parts, such
        // as "a,b,c,d,e,f" with six parts, counts as old. A null or empty list gives false.
        return purchaseList != null
                && purchaseList.isNotEmpty()
                && purchaseList[0].pk.split(',').size > 5
    }
}
