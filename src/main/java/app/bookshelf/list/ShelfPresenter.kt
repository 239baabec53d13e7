package app.bookshelf.list

import app.constants.AppConstants
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.download.list.DownloadManager
import app.library.purchase.ui.PurchaseListAdapter
import app.note.viewmodel.DataChangeEvent
import app.note.viewmodel.ModelAwareViewModel
import app.preference.PreferenceManager2
import app.purchase.filter.PurchaseFilter
import app.purchase.sort.PurchaseSort
import app.purchase.sort.SortDialog
import app.purchase.sort.SortType
import app.rx.disposeBy
import app.util2.isFree
import app.util2.isUserBook
import io.realm.Realm
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.util.FileUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Job
import java.io.File

/**
 * Exposes the shelf list as its model data and supplies purchase rows and child counts to
 * PurchaseListAdapter. Sort order and view mode are restored from preferences when it is built,
 * and a sort change from the dialog or a shelf model change reloads the list through refresh.
 */
class ShelfPresenter: ModelAwareViewModel<Shelf>, PurchaseListAdapter.PurchaseListSource {
    /**
     * Written only by getShelfPurchase, from the third value of the repository result.
     */
    var isAllDownloaded:Boolean = false
    var job: Job? = null
    /**
     * Second value of the repository result, stored only by getShelfPurchase;
     * getShelfPurchaseCount returns the same number without storing it.
     */
    var shelfPurchaseCount = 0
    /**
     * One filter instance is shared by getCountOfChildren and both shelf purchase queries, so
     * changing it changes all of their results.
     */
    var purchaseFilter = PurchaseFilter()
    var purchaseSort = PurchaseSort()

    /**
     * Unfiltered, sorted list from the last getShelfPurchase or getShelfPurchaseCount call;
     * downloadAll works only on what one of those calls last loaded.
     */
    var shelfPurchases: List<Purchase> = listOf()
    var viewMode = 0
    /**
     * Stays null when the no-argument constructor is used, and allShelfList then receives null.
     */
    var type: Int? = null
    /**
     * Both constructors repeat the same sort, subscription and view-mode setup; this one differs
     * only in leaving type null for the first load.
     */
    constructor(){
        // stored sort type is an ordinal; fall back to ORDER_DESC when none is saved
        purchaseSort.sortType = PreferenceManager2.preference.getInt("KEY_SHELF_SORT", -1).let {
            if (it >= 0) SortType.values()[it] else SortType.ORDER_DESC
        }

        // sortSubject is shared, so the class-name filter keeps only events sent for this
        // presenter, and observeOn runs the preference write and refresh on the main thread.
        SortDialog.sortSubject.observeOn(AndroidSchedulers.mainThread()).filter {
            it.first == this.javaClass.name
        }.map {
            it.second
        }.subscribe {
            it?.let {
                // A null sort is skipped by let, and an equal sort is skipped here, so choosing
                // the current sort again neither rewrites the preference nor reloads.
                if(it != purchaseSort) {
                    purchaseSort = it
                    PreferenceManager2.setEnum("KEY_SHELF_SORT", purchaseSort.sortType)
                    refresh()
                }
            }
        }.disposeBy(disposeBag)

        viewMode =
            PreferenceManager2.getInt("KEY_ALL_VIEW_TYPE", AppConstants.LIST_MODE_ITEM)

        // resetData fills data without emitting on dataChange, unlike refresh.
        resetData(DataRepositories.shelf.allShelfList(type))
    }

    constructor(shelfType: Int){
        // stored sort type is an ordinal; fall back to ORDER_DESC when none is saved
        purchaseSort.sortType = PreferenceManager2.preference.getInt("KEY_SHELF_SORT", -1).let {
            if (it >= 0) SortType.values()[it] else SortType.ORDER_DESC
        }

        SortDialog.sortSubject.observeOn(AndroidSchedulers.mainThread()).filter {
            it.first == this.javaClass.name
        }.map {
            it.second
        }.subscribe {
            it?.let {
                if(it != purchaseSort) {
                    purchaseSort = it
                    PreferenceManager2.setEnum("KEY_SHELF_SORT", purchaseSort.sortType)
                    refresh()
                }
            }
        }.disposeBy(disposeBag)

        viewMode =
            PreferenceManager2.getInt("KEY_ALL_VIEW_TYPE", AppConstants.LIST_MODE_ITEM)

        type = shelfType
        // The list is loaded with shelfType directly, matching the type field set just above.
        resetData(DataRepositories.shelf.allShelfList(shelfType))
    }

    fun setType(shelfType: Int) {
        // Only records the type; the shelf list is reloaded with it at the next refresh.
        type = shelfType
    }

    override fun modelChanged(modelChange: ChangeKind) {
        // Every change of an observed kind reloads the whole shelf list rather than patching it.
        refresh()
    }

    override fun observeType(): List<ChangeKind> {
        // Only shelf changes are delivered to modelChanged.
        return listOf(ChangeKind.shelf)
    }

    /**
     * A series meta entry is counted by its seriesCode and any other entry by its productCode as
     * set children; both pass the shared filter and whether the current type is 3 as the final
     * flag.
     */
    override fun getCountOfChildren(purchase: Purchase): Int {
        // shelf type 3 is the default shelf
        return when {
            purchase.isSeriesMeta -> {
                DataRepositories.purchase.seriesChildrenCount(
                    purchase.seriesCode,
                    purchaseFilter,
                    null,
                    purchase.userNo,
                    "", type == 3
                )
            }
            else -> {
                DataRepositories.purchase.setChildrenCount(
                    purchase.productCode,
                    purchaseFilter,
                    null,
                    purchase.userNo,
                    "", type == 3
                )
            }
        }
    }

    override val headerType: PurchaseListAdapter.HeaderType get() {
        return PurchaseListAdapter.HeaderType.SHELF
    }
    /**
     * Builds its own default filter and an ORDER_DESC sort, so the presenter's filter and sort do
     * not apply, and returns the first child from the first value of the pair, or null when there
     * is none.
     */
    override fun getLastOrderChild(purchase: Purchase): Purchase? {
        val purchaseFilter = PurchaseFilter()
        val sort = PurchaseSort()
        sort.sortType = SortType.ORDER_DESC
        return DataRepositories.purchase.getChildPurchase(purchase, purchaseFilter, sort, null, purchase.userNo, "", false).first?.firstOrNull()
    }

    override fun getBookmarkExist(purchase: Purchase): Boolean {
        // The bookmark lookup is keyed by ebookId converted to a string.
        return  DataRepositories.annotation.isExistBookmark(purchase.ebookId.toString())
    }


    fun setAllViewModePref(viewMode: Int) {
        this.viewMode = viewMode
        // Keeps the field and the stored preference in step; both constructors read this same key
        // back.
        PreferenceManager2.setInt("KEY_ALL_VIEW_TYPE", viewMode)
    }

    /* Database */
    fun getShelf(shelfId: Int, realm: Realm = RealmRepo.realm()): Shelf? {
        // When no realm is passed, RealmRepo.realm() is called anew for each call.
        return DataRepositories.shelf.getShelf(shelfId, realm)
    }

    fun getShelf(shelfPk: String): Shelf? {
        return DataRepositories.shelf.getShelf(shelfPk)
    }

    fun getShelfByName(name: String): Shelf? {
        return DataRepositories.shelf.getShelfByName(name)
    }

    fun createShelf(shelf: Shelf): Boolean {
        return DataRepositories.shelf.createShelf(shelf)
    }

    /**
     * Deletes the default (3), free-book (0) and user-file (2) shelves when they hold no purchases.
     */
    fun checkShelfAvailable() {
        // Works on data as last loaded, so purchases added after the last resetData are not seen,
        // and a shelf whose purchases is null counts as empty.
        val deleteList = ArrayList<Shelf>()
        // Only the first shelf found for each type is checked.
        val choiceShelf = data?.firstOrNull { it.type == 3 }
        val starShelf = data?.firstOrNull { it.type == 0 }
        val deferShelf = data?.firstOrNull { it.type == 2 }

        if (choiceShelf != null && choiceShelf.purchases.isNullOrEmpty())
            deleteList.add(choiceShelf)
        if (starShelf != null && starShelf.purchases.isNullOrEmpty())
            deleteList.add(starShelf)
        if (deferShelf != null && deferShelf.purchases.isNullOrEmpty())
            deleteList.add(deferShelf)

        // data is not reset here after the deletions.
        this.deleteShelf(deleteList)
    }

    fun updateShelf(shelf: Shelf, name: String, imageUri: String, isSort: Boolean): Boolean {
        return DataRepositories.shelf.updateShelf(shelf, name, imageUri, isSort)
    }

    fun swapShelfIndex(fromShelf: Shelf, toShelf: Shelf): Boolean {
        return DataRepositories.shelf.swapShelfIndex(fromShelf, toShelf)
    }

    fun deleteShelf(shelfList: List<Shelf>) {
        shelfList.forEach {
            DataRepositories.shelf.deleteShelf(it)
        }
    }

    fun swapShelfPurchaseIndex(shelf: Shelf, beforeIndex: Int, afterIndex: Int): Boolean {
        return DataRepositories.shelf.swapShelfPurchaseIndex(shelf, beforeIndex, afterIndex)
    }

    fun insertPurchaseInShelf(shelf: Shelf, purchase: Purchase): Boolean {
        return DataRepositories.shelf.insertPurchaseInShelf(shelf, purchase)
    }

    fun insertPurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>): Boolean {
        return DataRepositories.shelf.insertPurchaseInShelf(shelf, purchaseList)
    }

    fun updatePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>): Boolean {
        return DataRepositories.shelf.updatePurchaseInShelf(shelf, purchaseList)
    }

    fun deletePurchaseInShelf(shelf: Shelf, purchase: Purchase): Boolean {
        return DataRepositories.shelf.deletePurchaseInShelf(shelf, purchase)
    }

    fun getShelfPurchase(shelf: Shelf): List<Purchase> {
        // Purchases come back already sorted by purchaseSort; getResultByViewType then applies the
        // filter and returns the visible list, the count and the all-downloaded flag.
        shelfPurchases = DataRepositories.purchase.getShelfPurchase(shelf, purchaseSort, null)

        val result = DataRepositories.purchase.getResultByViewType(
            "com.quavolio.ebook.fourth.EMPTY_SEARCH",
            purchaseFilter,
            shelfPurchases,
            purchaseSort
        )
        shelfPurchaseCount = result.second
        isAllDownloaded = result.third

        // A null visible list becomes an empty list.
        return result.first ?: listOf()
    }

    fun getShelfPurchaseCount(shelf: Shelf): Int {
        // Follows the same query path as getShelfPurchase and overwrites shelfPurchases, but
        // leaves shelfPurchaseCount and isAllDownloaded unchanged.
        shelfPurchases = DataRepositories.purchase.getShelfPurchase(shelf, purchaseSort, null)
        val shelfPurchaseResult =
            DataRepositories.purchase.getResultByViewType("com.quavolio.ebook.fourth.EMPTY_SEARCH", purchaseFilter, shelfPurchases, purchaseSort)
        return shelfPurchaseResult.second
    }

    fun deletePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>): Boolean {
        // Files are removed only after the repository reports success; takeIf turns a false result
        // into null, which falls through to the run branch and returns false.
        DataRepositories.shelf.deletePurchaseInShelf(shelf, purchaseList).takeIf { b -> b }
            ?.apply {
                // Only free or user books lose their files and purchase records; any other entry
                // is just taken off the shelf.
                purchaseList.filter { isFree(it) || isUserBook(it) }.forEach {
                    if (it.isSeriesMeta) {
                        // For a series or set meta entry, only its free children have their
                        // savePath deleted; the entry's own savePath is deleted only when it is
                        // neither kind of meta entry.
                        DataRepositories.purchase.getSeriesChild(it.seriesCode)?.let { childList ->
                            childList.filter { child -> isFree(child) }.forEach { child ->
                                File(child.savePath).deleteRecursively()
                            }
                        }
                    } else if (it.isSetMeta) {
                        DataRepositories.purchase.getSetChild(it.productCode)?.let { childList ->
                            childList.filter { child -> isFree(child) }.forEach { child ->
                                File(child.savePath).deleteRecursively()
                            }
                        }
                    } else File(it.savePath).deleteRecursively()
                    // The purchase record is removed for each free or user entry, meta entries
                    // included, after its files.
                    DataRepositories.purchase.removePurchase(it.pk)
                }
            }?.let {
                // Here it is the true that takeIf kept, so this branch returns true.
                return if (it) true
                else false
            } ?: run {
            return false
        }
    }

    fun refresh() {
        // Reloads with the current type and then emits dataChanged so observers redraw.
        val allShelfList = DataRepositories.shelf.allShelfList(type)
        resetData(allShelfList)
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    fun isShelfEmpty() : Boolean{
        // shelf 1 is the purchase shelf
        return DataRepositories.shelf.getShelf(1) == null
    }

    /**
     * 전체 다운로드
     */
    fun downloadAll(){
        // Only entries not yet downloaded from the last loaded shelfPurchases are passed on; an
        // empty result is passed as is.
        shelfPurchases.filter { !it.isDownload }.run{
            DownloadManager.downloadAll(this)
        }
    }

    /**
     * 파일 삭제
     */
    fun deleteDownloadFile(purchaseList: List<Purchase>){
        // Files on disk are removed first, then the repository's download state for the same list.
        FileUtil.deleteDownloadFile(purchaseList)
        //구매 삭제
        DataRepositories.purchase.deleteDownloadFile(purchaseList)
    }
}
