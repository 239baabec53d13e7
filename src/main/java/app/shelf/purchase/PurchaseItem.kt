/*
 * A view model for one purchase record, looked up by pk. At construction it loads the record,
 * chooses a filter and, for meta records, counts child books. Two things trigger refresh: a new
 * filter from the filter dialog's subject, and changes to purchase data. Refresh recounts the
 * children and emits a data-changed event. The action methods update the local repository, call
 * remote APIs, or both, and every subscription is tied to disposeBag.
 */
package app.shelf.purchase

import app.constants.BookSource
import app.core.http.RequestExecutor
import app.data.model.ChangeKind
import app.data.model.DataRepositories
import app.network.request.ApiErrors
import app.note.viewmodel.DataChangeEvent
import app.preference.PreferenceManager2
import app.purchase.filter.ContentsType
import app.purchase.filter.DownloadType
import app.purchase.filter.FilterDialogFragment
import app.purchase.filter.OrderType
import app.purchase.filter.PurchaseFilter
import app.purchase.filter.ViewType
import app.purchase.list.PurchaseListViewModel
import app.rx.disposeBy
import app.util2.isMeta
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResHiddenProduct
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.FileUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

/**
 * Construction throws if the repository has no purchase for pk, so callers must pass a key that
 * already exists.
 */
class PurchaseItem(val pk: String, purchaseFilter: PurchaseFilter?, val caller: String, val isDefaultShelfCaller: Boolean): PurchaseListViewModel() {
    lateinit var purchase: Purchase

    /**
     * 하위 도서 갯수
     */
    var childCount = 0

    init {
        /* FILTER 고려 */
        if (purchaseFilter != null) {
            this.purchaseFilter = purchaseFilter
        }
        else {
            /* 저장된 값이 없으면 (-1) 기본값 사용 */
            this.purchaseFilter.orderType = PreferenceManager2.preference.getInt("KEY_ORDER_TYPE_FILTER", -1).let { if (it >= 0) OrderType.values()[it] else OrderType.ALL }
            this.purchaseFilter.downloadType = PreferenceManager2.preference.getInt("KEY_DOWNLOAD_TYPE_FILTER", -1).let { if (it >= 0) DownloadType.values()[it] else DownloadType.ALL }
            this.purchaseFilter.viewType = PreferenceManager2.preference.getInt("KEY_VIEW_TYPE_FILTER", -1).let { if (it >= 0) ViewType.values()[it] else ViewType.SERIES }
            this.purchaseFilter.contentsType = PreferenceManager2.preference.getInt("KEY_CONTENTS_TYPE_FILTER", -1).let { if (it >= 0) ContentsType.values()[it] else ContentsType.ALL }
        }

        // The filter is settled before this point because countOfChildren reads it through search
        // together with isDefaultShelfCaller.
        val purchase = DataRepositories.purchase.select(pk) ?: throw Exception()
        this.purchase = purchase

        /* 서재 데이터에 하위 도서 개수 저장 (DEFAULT 서재 데이터이면 ... ) */
        if (purchase.isMeta()) childCount = countOfChildren(this.purchase, search, isDefaultShelfCaller)

        // Only the second element of each emitted pair is used. A non-null filter that differs
        // from the current one replaces it and triggers refresh, so re-emitting the same filter
        // does nothing.
        FilterDialogFragment.filterSubject.observeOn(AndroidSchedulers.mainThread())
                .map { it.second }
                .subscribe {
            if (it != null && it != this.purchaseFilter) {
                this.purchaseFilter = it
                refresh()
            }
        }.disposeBy(disposeBag)
    }

    override fun observeType(): List<ChangeKind> {
        return listOf(ChangeKind.purchase)
    }

    /**
     * The parent handler runs first, then the child count and listeners are refreshed.
     */
    override fun modelChanged(modelChange: ChangeKind) {
        super.modelChanged(modelChange)
        refresh()
    }

    override fun refresh() {
        /* 서재 데이터에 하위 도서 개수 저장 (DEFAULT 서재 데이터이면 ... ) */
        if (purchase.isMeta()) childCount = countOfChildren(purchase, search, isDefaultShelfCaller)

        // This event is emitted on every refresh, even when childCount did not change.
        dataChange.onNext(DataChangeEvent.dataChanged)
    }

    /**
     * 바이트 크기 -> MB 문자열 (예: 2.56MB)
     */
    private fun calcBookSize(sizeMB: Float): String {
        // The input is a byte count divided by 1048576 (1024 × 1024). For example, 2684355 bytes
        // gives 2.56, which formats as "2.56MB" using the default locale.
        val fileSize = sizeMB / 1048576
        return String.format("%.2f", fileSize) + "MB"
    }

    /**
     * 파일 삭제
     */
    fun deleteDownloadFile() {
        // The file is removed from disk first, then the repository record is updated to match.
        FileUtil.deleteDownloadFile(listOf(purchase))
        DataRepositories.purchase.deleteDownloadFile(listOf(purchase))
    }

    /**
     * 마지막으로 읽은 동기화 API
     */
    fun getEbookSync() {
        // The response is ignored, and the subscription ends when disposeBag is disposed.
        RequestBuilder.getEbookSync(pk).subscribe().disposeBy(disposeBag)
    }

    /**
     * 파일 크기 계산
     */
    fun getFileSizeString(fileSize: Int): String {
        var sizeStr = ""
        // If the conversion throws NumberFormatException, the method returns an empty string.
        try {
            sizeStr = calcBookSize(fileSize.toFloat())
        } catch (ex: NumberFormatException) { }

        return sizeStr
    }

    /**
     * 읽음 상태
     */
    fun getReadStatus(): ReadStatus {
        // A record without sync info counts as unread.
        return purchase.syncInfo?.let {
            ReadStatus.Companion.from(it.syncEbookList_finishRead)
        } ?: ReadStatus.UN_READ
    }

    /**
     * 서재에서 보이지 않도록 처리
     */
    fun hidePurchase() {
        // The record is re-read by pk so the request carries the stored userNo and
        // purchaseListSeq. Any resultCode other than 100 becomes an error. The empty error handler
        // drops failures, so local state stays unchanged when the request fails.
        Observable.just(purchase.pk)
                .map { DataRepositories.purchase.select(it) ?: throw ApiErrors.error }
                .map {
                    ReqHiddenProduct().apply {
                        data = it.userNo
                        ebook = this.EbookInfo().apply {
                            purchaseListSeq = it.purchaseListSeq
                        }
                    }
                }
                .flatMap {
                    RequestExecutor.request<ReqHiddenProduct, ResHiddenProduct>(it)
                }
                .filter {
                    if (it.resultCode != 100) {
                        throw ApiErrors.responseMessage(it.resultMessage ?: "", it.resultCode)
                    }
                    else true
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This runs only after server success, on the main thread. The download is
                    // removed before the record is marked hidden.
                    deleteDownloadFile()
                    DataRepositories.purchase.hidePurchase(purchase)
                }, { }).disposeBy(disposeBag)
    }

    /**
     * LOCK 설정
     */
    fun isLockEnable(isLock: Boolean) {
        DataRepositories.purchase.updateIsLock(purchase.pk, isLock)
    }

    /**
     * 보관함 잠금 비밀번호 설정 여부
     */
    fun isLockPasswordExist(): Boolean {
        // A lock password counts as set only when the stored string is non-null and non-empty.
        return !PreferenceManager2.getString("KEY_PASSWORD").isNullOrEmpty()
    }

    /**
     * 구매한 도서 선반이 있는지 확인
     */
    fun isPurchaseShelfExist(): Boolean {
        return DataRepositories.shelf.getShelf(BookSource.PURCHASE.type) != null
    }

    /**
     * FAVORITE 설정
     */
    fun updateFavorite(isFavorite: Boolean) {
        DataRepositories.purchase.updateFavorite(purchase.pk, isFavorite)
    }

    /**
     * 읽음 상태를 업데이트
     */
    fun updateReadStatus(readStatus: ReadStatus) {
        // The local status is written before the server call and is kept even if that call fails.
        DataRepositories.sycnInfo.updateReadStatus(purchase, readStatus)

        val calendar = Calendar.getInstance()
        val year = String.format("%04d", calendar.get(Calendar.YEAR))
        // Calendar.MONTH is zero-based, so March (2) becomes "03". The date sent to the server
        // comes from the device's current day.
        val month = String.format("%02d", calendar.get(Calendar.MONTH) + 1)
        val day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
        RequestBuilder.doEbookReadList(listOf(purchase.ebookId.toString()), year, month, day, readStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
                .disposeBy(disposeBag)
    }

}
