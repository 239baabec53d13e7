/*
 * Backs a purchase list that shows top-level purchases when pk is null, and otherwise the children
 * of the purchase that pk selects. Sort order comes from stored preferences. Filters come from the
 * constructor and later from the filter dialog's subject. Every reload goes through loadData, and
 * refresh follows each reload with a dataChanged event.
 */
package f.n.a.a.o0.c0.purchase

import app.constants.BookSource
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.note.viewmodel.DataChangeEvent
import app.preference.PreferenceManager2
import app.purchase.filter.PurchaseFilter
import app.purchase.filter.FilterDialogFragment as PurchaseFilterDialogFragment
import app.purchase.filter.ViewType
import app.purchase.list.PurchaseListViewModel
import app.purchase.sort.SortType
import app.rx.disposeBy
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.FileUtil
import io.reactivex.android.schedulers.AndroidSchedulers

class PurchaseList(val pk: String?, filter: PurchaseFilter?, val isDefaultShelfCaller: Boolean) : PurchaseListViewModel() {

  lateinit var purchase: Purchase

  var checkList: MutableList<Purchase> = ArrayList()

  init {
    // A negative stored index means no saved sort order
    if(pk != null) {
      // A pk with no matching purchase makes construction throw, so purchase is initialized only
      // when pk is non-null.
      val purchase = DataRepositories.purchase.select(pk!!)
      if(purchase != null) {
        this.purchase = purchase
        val sortIndex = PreferenceManager2.preference.getInt("KEY_META_SORT", -1)
        // The stored index must lie within SortType.values(); for example, 0 selects the first
        // entry.
        purchaseSort.sortType = if(sortIndex >= 0) SortType.values()[sortIndex] else SortType.SERIES_DESC
      } else {
        throw Exception()
      }
    } else {
      val sortIndex = PreferenceManager2.preference.getInt("KEY_SORT", -1)
      purchaseSort.sortType = if(sortIndex >= 0) SortType.values()[sortIndex] else SortType.ORDER_DESC
    }

    filter?.let {
      // A supplied filter always has its view type forced to SERIES before it is stored.
      it.viewType = ViewType.SERIES
      purchaseFilter = it
    }

    // Without a logged-in user, userNo keeps the superclass value.
    val user = DataRepositories.login.loginedUser()
    if (user != null) {
      userNo = user.userNo
    }

    // Data loads before the subscription below exists, so the first load uses the constructor's
    // filter.
    loadData()

    // Applies filters chosen in the filter dialog when they are meant for this class
    PurchaseFilterDialogFragment.filterSubject
      .observeOn(AndroidSchedulers.mainThread())
      .filter { it.first == this::class.java.name }
      .map { it.second }
      .subscribe {
        // A null filter or one equal to the current filter is ignored, which skips a redundant
        // save and reload.
        if(it != null && it != purchaseFilter) {
          purchaseFilter = it
          setFilterPref()
          refresh()
        }
      }.disposeBy(disposeBag)
  }

  private fun getChildPurchase() {
    val (purchaseList, count) = DataRepositories.purchase.getChildPurchase(purchase, purchaseFilter, purchaseSort, search, userNo, categoryNo, isDefaultShelfCaller)
    // Only child loads update count; getData keeps the list and discards the second value.
    super.count = count
    resetData(purchaseList)
  }

  private fun getData(cursor: Long) {
    resetData(DataRepositories.purchase.getPurchase(purchaseFilter, purchaseSort, search, userNo, categoryNo, cursor).first)
  }

  fun isShelfEmpty(): Boolean {
    return DataRepositories.shelf.getShelf(BookSource.PURCHASE.type) == null
  }

  fun getChild(purchase: Purchase): List<Purchase>? {
    return if(purchase.isSeriesMeta) {
      DataRepositories.purchase.getSeriesChild(purchase.seriesCode)
    } else if(purchase.isSetMeta) {
      DataRepositories.purchase.getSetChild(purchase.productCode)
    } else {
      // Purchases that are neither series nor set metadata have no children.
      null
    }
  }

  fun deleteDownloadFile(purchaseList: List<Purchase>) {
    // Files are deleted before the repository records are updated.
    FileUtil.deleteDownloadFile(purchaseList)
    DataRepositories.purchase.deleteDownloadFile(purchaseList)
  }

  override fun modelChanged(modelChange: ChangeKind) {
    refresh()
  }

  override fun observeType(): List<ChangeKind> {
    return listOf(ChangeKind.purchase)
  }

  override fun loadData() {
    if(pk == null) {
      // -1 is the cursor passed for the top-level load.
      getData(-1)
    } else {
      getChildPurchase()
    }
  }

  override fun refresh() {
    loadData()
    dataChange.onNext(DataChangeEvent.dataChanged)
  }

}
