package com.quavolio.ebook.fourth.api.request

import app.constants.AppConstants
import app.core.http.ApiRequest
import app.core.http.RequestExecutor
import app.core.http.RequestFactory
import app.data.model.AnnotationType
import app.data.model.DataRepositories
import app.network.request.ApiErrors
import app.shelf.purchase.ReadStatus
import com.quavolio.ebook.fourth.api.response.ResBookSyncList
import com.quavolio.ebook.fourth.api.response.ResEbook
import com.quavolio.ebook.fourth.api.response.ResEbookReadList
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

/**
 * Builds and sends the requests that several screens share: one book's reading state, the read
 * status of books, the signed-in user's token check, the goods number of a book, and the
 * annotation sync of one book.
 */
object RequestBuilder {

    /** Fetches one book's favourite / finished state and stores it in its SyncInfo. */
    fun getEbookSync(pk: String): Observable<Boolean> {
        return Observable.just(pk)
            .observeOn(Schedulers.io())
            .map { key ->
                val purchase = DataRepositories.purchase.select(key) ?: throw ApiErrors.error
                ReqBookshelfSync().apply {
                    userNo = purchase.userNo
                    ebookIdList = listOf(purchase.ebookId.toString())
                }
            }
            .flatMap { RequestExecutor.request<ReqBookshelfSync, ResBookSyncList>(it) }
            .map {
                if (it.resultCode != 100) {
                    throw ApiErrors.responseMessage(it.resultMessage ?: "", it.resultCode)
                }
                DataRepositories.sycnInfo.updateSync(it, pk)
                true
            }
    }

    /**
     * Sends the read status of the given books (with the date it was set) and stores the
     * server's finished-reading answer.
     */
    fun doEbookReadList(ebookIds: List<String>, year: String, month: String, day: String, readStatus: ReadStatus): Observable<Unit> {
        val user = DataRepositories.login.loginedUser() ?: return Observable.error(ApiErrors.noLoginUser)
        val request = ReqEbookReadList().apply {
            userNo = user.userNo
            ebookIdList = ebookIds
            this.year = year
            this.month = month
            this.day = day
            this.readStatus = readStatus.value.toString()
        }
        return Observable.just(request)
            .observeOn(Schedulers.io())
            .flatMap { RequestExecutor.request<ReqEbookReadList, ResEbookReadList>(it) }
            .map {
                if (it.resultCode != 100) {
                    throw ApiErrors.responseMessage(it.resultMessage ?: "", it.resultCode)
                }
                DataRepositories.sycnInfo.updateFinishRead(ebookIds, it)
            }
    }

    /** Asks the shop whether the signed-in user's token is still valid: (valid, token). */
    fun checkAuthToken(): Observable<Pair<Boolean, String>> {
        val token = DataRepositories.login.loginedUser()?.auth_Token ?: return Observable.error(ApiErrors.noLoginUser)
        val request = RequestFactory.authTokenRequest(AppConstants.URL_EBOOK_USER_VALIDATE, null, ApiRequest.HttpMethod.post, null, token)
        return RequestExecutor.request(request, ResEbook::class)
            .map { Pair(it.success, token) }
    }

    /** The request for the shop's goods number of a book (answered as ResEbookKepubGoodsNo). */
    fun getGoodsNo(ebookCode: Int, saleType: Int): ApiRequest {
        return RequestFactory.simpleGetRequest(AppConstants.URL_GET_EBOOK_GOODS_NO, "?ebookCode=$ebookCode&saleType=$saleType")
    }

    /**
     * The page-sync request of one book: its bookmarks, highlights and memos not yet sent, its
     * last page and reading state. text maps each text value, percent maps the reading percent.
     */
    fun annotaionRequest(purchase: Purchase, isOpen: Boolean, text: (String) -> String, percent: (Double) -> Int): ReqAnnotationSyncUp {
        val ebookId = purchase.ebookId.toString()
        val ebook = LinkedHashMap<String, Any>()
        ebook["ebookId"] = ebookId
        Realm.getDefaultInstance().use { realm ->
            ebook["syncBookmarkList"] = notes(DataRepositories.annotation.selectUpSyncAnnotation(ebookId, AnnotationType.BOOKMARK.type, realm), text, false)
            ebook["syncHighlightList"] = notes(DataRepositories.annotation.selectUpSyncAnnotation(ebookId, AnnotationType.HIGHLIGHT.type, realm), text, false)
            ebook["syncMemoList"] = notes(DataRepositories.annotation.selectUpSyncAnnotation(ebookId, AnnotationType.MEMO.type, realm), text, true)
        }
        purchase.syncInfo?.let { info ->
            ebook["favor"] = info.syncEbookList_favor
            ebook["lastReadPercent"] = percent(info.syncEbookList_lastReadPercent)
            ebook["finishRead"] = info.syncEbookList_finishRead
            ebook["finishReadDate"] = text(info.syncEbookList_finishReadDate ?: "")
            ebook["syncLastpage"] = mapOf(
                "syncType" to info.syncLastPage_syncType,
                "statusCd" to text(info.syncLastPage_statusCd),
                "chapterNo" to info.syncLastPage_chapterNo,
                "startPath" to text(info.syncLastPage_startPath),
                "startOffset" to info.syncLastPage_startOffset
            )
        }
        return ReqAnnotationSyncUp().apply {
            userNo = purchase.userNo
            this.isOpen = isOpen
            syncEbookList = arrayListOf<Map<String, Any>>(ebook)
        }
    }

    private fun notes(list: List<Annotation>, text: (String) -> String, withMemo: Boolean): List<Map<String, Any>> {
        return list.map {
            val note = linkedMapOf<String, Any>(
                "syncType" to it.syncType,
                "statusCd" to text(it.statusCd),
                "chapterNo" to it.chapterNo,
                "pagePercent" to it.percent,
                "startPath" to text(it.startPath),
                "endPath" to text(it.endPath),
                "startOffset" to it.startOffset,
                "endOffset" to it.endOffset,
                "backColor" to text(it.backColor),
                "selectedText" to text(it.selectedText),
                "regDt" to text(it.regDt)
            )
            if (withMemo) {
                note["memo"] = text(it.memo ?: "")
            }
            note
        }
    }
}
