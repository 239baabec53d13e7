/*
 * Loads purchase and book-club data from the server as Rx streams and writes it into the local
 * store. Each request checks the response's result code, parses the payload into Realm, then
 * renews the purchase and category repositories. The default Realm is opened in one map step and
 * handed through a Triple to the next map, which writes with it and then closes it, so those two
 * steps must stay together and in order. sync also reads and saves the last sync date in
 * preferences, so an incremental sync only asks for changes since the last successful run.
 */
package app.bookclub

import app.constants.AppConstants
import app.core.http.API
import app.network.request.ApiErrors
import app.ebook.parser.PurchaseSyncParser
import app.data.model.DataRepositories
import app.preference.PreferenceManager2
import app.util2.DeviceInfo2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.api.request.ReqEbookBookClubUserInfo
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFlatRateList
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseSelect
import com.quavolio.ebook.fourth.api.request.ReqGetUserFlatRateList
import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm
import java.util.LinkedHashMap

class BookClubViewModel : ViewModel() {
    /**
     * Starts at -1 and is overwritten only inside sync, once a logged-in user is found.
     */
    var userNo = -1
    var disposeBag = CompositeDisposable()

    /**
     * 북클럽 상품 조회
     */
    fun getBookClubData(orderRow: Int): Observable<Boolean> {
        // With no logged-in user the stream emits a single false and no request is built.
        val user = DataRepositories.login.loginedUser() ?: return Observable.just(false)

        val reqData = ReqGetEbookFlatRateList()
        reqData.setData(
            "YOUR_CLIENT_ID",
            user.userNo,
            "",
            orderRow
        )
        // The filter never drops an item. A result code other than 100 throws, which ends the
        // stream with the server's message and code, or with a generic failure when the message is
        // null.
        return API.request<ReqGetEbookFlatRateList, ResGetPurchaseList.PurchaseInfo>(reqData)
            .filter { result ->
                if (result.resultCode != 100) {
                    if (result.resultMessage != null) {
                        throw ApiErrors.responseMessage(
                            result.resultMessage,
                            result.resultCode
                        )
                    } else {
                        throw ApiErrors.responseFailWithUnknownProblem
                    }
                }
                return@filter true
            }
            .map {
                // The Realm instance goes on in the Triple so that the next map writes to the
                // repositories with the same instance and closes it there.
                val realm = Realm.getDefaultInstance()
                val parser = PurchaseSyncParser()
                val result = parser.parse(it, realm)
                val syncDate = it.syncDate
                Triple(result, syncDate, realm)
            }.map {
                // Element 1 of the parse result is cast to a purchase map keyed by String and
                // element 2 to a category list. The emitted Boolean is the result of the category
                // renewal, not of the purchase renewal.
                DataRepositories.purchase.renew(it.first[1] as HashMap<String, Purchase>, it.third)
                val ret = DataRepositories.category.renewCategoryList(it.first[2] as List<Category>, it.third)
                it.third.close()
                ret
            }
    }

    /**
     * 구매 상품 조회
     */
    fun getPurchaseSelect(orderRow: Int, sellerOrderCd: String, tabType: Int): Observable<Boolean> {
        // Same flow as getBookClubData, but the request also carries the seller order code and the
        // tab type, which is sent as a string.
        val user = DataRepositories.login.loginedUser() ?: return Observable.just(false)

        return API.request<ReqGetPurchaseSelect, ResGetPurchaseList.PurchaseInfo>(ReqGetPurchaseSelect()
            .apply {
                setData(
                    "YOUR_CLIENT_ID",
                    user.userNo,
                    "",
                    orderRow,
                    sellerOrderCd,
                    tabType.toString()
                )
            })
            .filter { result ->
                if (result.resultCode != 100) {
                    if (result.resultMessage != null) {
                        throw ApiErrors.responseMessage(
                            result.resultMessage,
                            result.resultCode
                        )
                    } else {
                        throw ApiErrors.responseFailWithUnknownProblem
                    }
                }
                return@filter true
            }
            .map {
                val realm = Realm.getDefaultInstance()
                val parser = PurchaseSyncParser()
                val result = parser.parse(it, realm)
                val syncDate = it.syncDate
                Triple(result, syncDate, realm)
            }.map {
                DataRepositories.purchase.renew(it.first[1] as HashMap<String, Purchase>, it.third)
                val ret = DataRepositories.category.renewCategoryList(it.first[2] as List<Category>, it.third)
                it.third.close()
                ret
            }
    }

    /**
     * 도서 동기화
     */
    fun sync(isFullSync: Boolean): Single<Boolean> {
        // A full sync ignores the stored date. An incremental sync sends the date that was saved
        // after the last successful run.
        return Observable.just(isFullSync)
            .map {
                when (it) {
                    false -> {
                        PreferenceManager2.getString("KEY_BOOK_CLUB_LAST_SYNC_DATE", "")
                    }
                    else -> {
                        ""
                    }
                }
            }
            .map {
                // A missing user is logged to Crashlytics with the device id and recorded as an
                // exception before the stream fails with noLoginUser.
                val user = DataRepositories.login.loginedUser()
                when (user) {
                    null -> {
                        FirebaseCrashlytics.getInstance().log("bookclub sync but user null deviceId = ${DeviceInfo2.deviceId}")
                        FirebaseCrashlytics.getInstance().recordException(Exception())
                        throw ApiErrors.noLoginUser
                    }
                    else -> {
                        // Side effect: the resolved user number is kept in the userNo field and
                        // also passed downstream with the date.
                        userNo = user.userNo
                        Pair(userNo, it)
                    }
                }
            }
            .map {
                // The request carries the user number, the chosen date string and the fixed value
                // "3".
                ReqGetUserFlatRateList().apply {
                    setData(
                        "YOUR_CLIENT_ID",
                        it.first,
                        it.second,
                        "3"
                    )
                }
            }
            .flatMap {
                API.request<ReqGetUserFlatRateList, ResGetPurchaseList.PurchaseInfo>(it)
            }.filter { result ->
                when (result.resultCode) {
                    100 -> {
                        return@filter true
                    }

                    -100 -> {
                        FirebaseCrashlytics.getInstance().log("bookclub sync result code -100 userNo = ${DataRepositories.login.loginedUser()?.userNo} deviceId = ${DeviceInfo2.deviceId}")
                        FirebaseCrashlytics.getInstance().recordException(Exception())

                        if (result.resultMessage != null) {
                            throw ApiErrors.responseMessage(
                                result.resultMessage,
                                result.resultCode
                            )
                        } else {
                            throw ApiErrors.responseFailWithUnknownProblem
                        }
                    }
                    else -> {
                        if (result.resultMessage != null) {
                            throw ApiErrors.responseMessage(
                                result.resultMessage,
                                result.resultCode
                            )
                        } else {
                            throw ApiErrors.responseFailWithUnknownProblem
                        }
                    }
                }
            }
            .map {
                val realm = Realm.getDefaultInstance()
                val parser = PurchaseSyncParser()
                val result = parser.parse(it, realm)
                val syncDate = it.syncDate
                Triple(result, syncDate, realm)
            }
            .map {
                // A full sync renews through renewBookclub and an incremental sync through renew.
                // Here the emitted result comes from the purchase renewal, and the category
                // renewal result is ignored.
                val ret = if (isFullSync) {
                    DataRepositories.purchase.renewBookclub(
                        it.first[1] as HashMap<String, Purchase>,
                        it.third
                    )
                } else {
                    DataRepositories.purchase.renew(it.first[1] as HashMap<String, Purchase>, it.third)
                }
                DataRepositories.category.renewCategoryList(it.first[2] as List<Category>, it.third)
                it.third.close()

                // 동기화 날짜 업데이트
                if (ret) {
                    // The saved date is the server's syncDate from this response. It is written
                    // only when the purchase renewal returned true, so after a failed renewal the
                    // next incremental sync starts again from the previous date.
                    PreferenceManager2.setString("KEY_BOOK_CLUB_LAST_SYNC_DATE", it.second)
                }
                return@map ret
            }.singleOrError()
    }

    /**
     * 북클럽 사용자 여부 확인
     */
    fun syncBookclubUser(): Observable<Boolean> {
        // A missing user gives a null memNo, and the stream then emits false without making a
        // request.
        val user = DataRepositories.login.loginedUser()
        val memNo = user?.userNo
        return if (memNo != null) {
            // This request passes an empty LinkedHashMap as a second argument and checks a success
            // flag instead of a result code.
            return API.request<ReqEbookBookClubUserInfo, ResEbookBookClubUserInfo>(ReqEbookBookClubUserInfo()
            .apply {
                this.memNo = memNo
            }, LinkedHashMap())
                .filter { result ->
                    if (!result.success) {
                        // 기본 에러 메시지 처리
                        throw Exception(result.message)
                    }
                    // Reached only when success is true; otherwise the stream fails with an
                    // Exception carrying the response message.
                    return@filter true
                }
                .map {
                    // The emitted value is whatever updateBookclubInfo returns for the response.
                    DataRepositories.login.updateBookclubInfo(it)
                }
        } else {
            Observable.just(false)
        }
    }

    /**
     * Runs synchronously on the calling thread and returns no stream. It removes every stored
     * purchase whose sale type is the book-club type.
     */
    fun deleteBookclubPurchase() {
        DataRepositories.purchase.removeAllSaleType(AppConstants.SALE_TYPE_BOOK_CLUB)
    }
}
