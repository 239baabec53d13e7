/*
 * Backs the purchase list screen: it reads purchases from the local purchase repository using the
 * current filter, sort, search text, category and logged-in user, and hands them to the adapter
 * through the PurchaseListSource overrides. refresh reloads the data and then emits a change
 * event, and search and cancelSearch both go through refresh. sync builds an RxJava chain from the
 * other objects in this package that fetches the server purchase list, checks its result code,
 * parses and saves it, and yields the save result as a Single. Each sync also starts a separate
 * device check that can log the user out.
 */
package app.purchase.list

import app.constants.AppConstants.LIST_MODE_ITEM
import app.constants.AppConstants.THUMB_1_MODE_ITEM
import app.network.request.ApiErrors
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.library.purchase.ui.PurchaseListAdapter
import app.note.viewmodel.DataChangeEvent
import app.note.viewmodel.ModelAwareViewModel
import app.preference.PreferenceManager2
import app.purchase.filter.PurchaseFilter
import app.purchase.sort.PurchaseSort
import app.purchase.sort.SortType
import app.rx.disposeBy
import app.ui.SingleLiveEvent
import common.ext.recordException
import app.util2.DeviceInfo2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.db.data.Purchase
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

open class PurchaseListViewModel : ModelAwareViewModel<Purchase>(), PurchaseListAdapter.PurchaseListSource {
    var purchaseCount = 0
    var count = 0
    var isAllDownloaded = false

    var search: String? = null
    lateinit var viewData: List<Any>
    var purchaseFilter = PurchaseFilter()
    var purchaseSort = PurchaseSort()
    var viewMode = LIST_MODE_ITEM
    var isDoingSync = false
    /** The name the library screen uses for isDoingSync (its JVM setter would clash with isDoingSync's). */
    @set:JvmName("setDoingSyncFlag")
    var doingSync: Boolean
        get() = isDoingSync
        set(value) { isDoingSync = value }
    val moveViewPagerSubject = PublishSubject.create<Int>()
    /**
     * Set to true at the start of every sync and set to false only when the device check returns
     * -104 and the user has been logged out.
     */
    var isDeviceAvailable = SingleLiveEvent<Boolean>()

    var userNo: Int = -1
        get() {
            val user = DataRepositories.login.loginedUser()
            return user?.userNo ?: -1
        }
        set(value) { field = value }

    var categoryNo = ""

    override val headerType: PurchaseListAdapter.HeaderType get() {
        return PurchaseListAdapter.HeaderType.ALL
    }

    override fun observeType(): List<ChangeKind> {
        return listOf(ChangeKind.purchase, ChangeKind.user)
    }

    override fun getCountOfChildren(purchase: Purchase): Int {
        return countOfChildren(purchase)
    }

    override fun getBookmarkExist(purchase: Purchase): Boolean {
        return DataRepositories.annotation.isExistBookmark(purchase.ebookId.toString())
    }

    override fun getLastOrderChild(purchase: Purchase): Purchase? {
        val filter = PurchaseFilter()
        val sort = PurchaseSort()
        sort.sortType = SortType.ORDER_DESC
        // Uses a fresh default filter instead of purchaseFilter, sorts ORDER_DESC and takes the
        // first child, so it returns null when the list is null or empty; the owner passed is
        // purchase.userNo, not the user of this screen.
        return DataRepositories.purchase.getChildPurchase(purchase, filter, sort, null, purchase.userNo, "", false).first?.firstOrNull()
    }

    fun countOfChildren(purchase: Purchase, search: String? = null, withPurchaseLock: Boolean = false, userNo: Int = this.userNo): Int {
        // Series meta items are counted by series code and all other items by product code; both
        // counts use the screen's current purchaseFilter.
        return if (purchase.isSeriesMeta) {
            countOfSeriesChildren(purchase.seriesCode, purchaseFilter, search, withPurchaseLock, userNo)
        } else {
            countOfSetChildrenNotSeries(purchase.productCode, purchaseFilter, search, withPurchaseLock, userNo)
        }
    }

    private fun countOfSeriesChildren(seriesCode: Int, filter: PurchaseFilter, search: String?, withPurchaseLock: Boolean, userNo: Int = this.userNo): Int {
        return DataRepositories.purchase.seriesChildrenCount(seriesCode, filter, search, userNo, "", withPurchaseLock)
    }

    private fun countOfSetChildrenNotSeries(productCode: Int, filter: PurchaseFilter, search: String?, withPurchaseLock: Boolean, userNo: Int = this.userNo): Int {
        return DataRepositories.purchase.setChildrenCount(productCode, filter, search, userNo, "", withPurchaseLock)
    }

    override fun modelChanged(modelChange: ChangeKind) {
    }

    private fun getData(limit: Long) {
        DataRepositories.purchase
                .getPurchase(purchaseFilter, purchaseSort, search, userNo, categoryNo, limit).let {
                    count = it.second
                    isAllDownloaded = it.third
                    this.resetData(it.first)
                }
    }

    val modifiedPurchase : List<Purchase>
        get() {
            return DataRepositories.purchase.getModifiedPurchase(userNo) ?: listOf()
        }

    fun getPurchaseNotLock() {
        val purchaseList = DataRepositories.purchase.getPurchaseNotLock(userNo)
        resetData(purchaseList)
    }

    open fun loadData() {
        getData(-1L)
    }

    fun sync(isAllDownload: Boolean): Single<Boolean> {
        isDoingSync = true

        // The device check runs on its own subscription and does not gate the fetch below, which
        // goes ahead whatever the check returns.
        checkDeviceAvailable()
        return Observable.just(isAllDownload) //1. last sync date 정하기
                .map {
                    // An empty date is sent for a full download; otherwise the date that
                    // PurchaseSyncSaver stored after the last successful sync is used.
                    if (it) "" else PreferenceManager2.getString("KEY_PURCHASE_LAST_SYNC_DATE", "")
                }
                //2. 서버로부터 구매 리스트 받아오기
                .map {
                    val loginedUser = DataRepositories.login.loginedUser()
                    // Throwing inside map becomes onError on the returned Single, so a logged-out
                    // user ends the sync with ApiErrors.noLoginUser.
                    if (loginedUser == null) {
                        FirebaseCrashlytics.getInstance().log("purchase sync but user null deviceId = ${DeviceInfo2.deviceId}")
                        FirebaseCrashlytics.getInstance().recordException()
                        throw ApiErrors.noLoginUser
                    }
                    val userNo = loginedUser.userNo
                    Pair(userNo, it)
                }.map(PurchaseListRequestMapper)
                .flatMap(PurchaseListFetcher)
                //3. 구매리스트 응답 체크(에러면 에러 주기
                .filter(PurchaseSyncResultFilter)
                .map(PurchaseSyncParser)
                //4. 구매리스트 파싱이랑 저장
                .map (PurchaseSyncSaver)
                .singleOrError()
    }

    private fun checkDeviceAvailable() {
        isDeviceAvailable.postValue(true)
        // Without a logged-in user nothing is checked and isDeviceAvailable stays true.
        val loginedUser = DataRepositories.login.loginedUser()?: return

        Observable.just(loginedUser)
                .observeOn(Schedulers.io())
                .map (DeviceCheckRequestMapper)
                .flatMap(DeviceCheckRequester)
                .filter(AuthFailureFilter)
                .subscribe({ _ ->
                    DataRepositories.login.logout()
                    FirebaseCrashlytics.getInstance().log("purchase sync device check -104 so logout process userNo = ${DataRepositories.login.loginedUser()?.userNo} deviceId = ${DeviceInfo2.deviceId}")
                    FirebaseCrashlytics.getInstance().recordException()
                    isDeviceAvailable.postValue(false)
                }, { FirebaseCrashlytics.getInstance().recordException(it) }).disposeBy(disposeBag)
    }

    fun cancelSearch() {
        // Assigns a fixed marker string to search instead of null, then reloads through refresh.
        search = "com.quavolio.ebook.fourth.EMPTY_SEARCH"
        refresh()
    }

    fun setFilterPref() {
        PreferenceManager2.setEnum("KEY_ORDER_TYPE_FILTER", purchaseFilter.orderType)
        PreferenceManager2.setEnum("KEY_DOWNLOAD_TYPE_FILTER", purchaseFilter.downloadType)
        PreferenceManager2.setEnum("KEY_VIEW_TYPE_FILTER", purchaseFilter.viewType)
        PreferenceManager2.setEnum("KEY_CONTENTS_TYPE_FILTER", purchaseFilter.contentsType)
    }

    /**
     * Defaults to LIST_MODE_ITEM when nothing is stored, while the reading mode defaults to
     * THUMB_1_MODE_ITEM.
     */
    fun geAllViewModePref(): Int {
        return PreferenceManager2.getInt("KEY_ALL_VIEW_TYPE", LIST_MODE_ITEM)
    }

    fun setAllViewModePref(value: Int) {
        // Both setters update the in-memory viewMode as well as the stored preference under their
        // own key.
        viewMode = value
        PreferenceManager2.setInt("KEY_ALL_VIEW_TYPE", value)
    }

    fun geReadingViewModePref(): Int {
        return PreferenceManager2.getInt("KEY_READING_VIEW_TYPE", THUMB_1_MODE_ITEM)
    }

    fun setReadingViewModePref(value: Int) {
        viewMode = value
        PreferenceManager2.setInt("KEY_READING_VIEW_TYPE", value)
    }

    open fun refresh() {
        // The data is reloaded before the event is emitted, so observers handling dataChanged read
        // the reloaded list.
        loadData()
        dataChange.onNext(DataChangeEvent.dataChanged)
    }


    open fun search(text: String) {
        search = text
        refresh()
    }

}
