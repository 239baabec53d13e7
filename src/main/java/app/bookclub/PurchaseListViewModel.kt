/*
 * Loads a fixed account's purchases from the local repository, and syncs that account's purchase
 * list from the server into Realm. getFreeData queries with the current filter and sort, then
 * stores the list and the total count. getFreeViewData builds on that result by putting a
 * PurchaseGroup header in front. sync returns a Single that sends the request, rejects any result
 * code other than 100, parses the first purchase entry against a default Realm instance, renews
 * purchases and then categories in that realm, and closes it.
 */
package app.bookclub

import app.core.http.RequestExecutor
import app.data.model.DataRepositories
import app.ebook.parser.PurchaseSyncParser
import app.library.purchase.ui.PurchaseGroup
import app.network.request.ApiErrors
import app.note.viewmodel.ModelAwareViewModel
import app.purchase.filter.PurchaseFilter
import app.purchase.filter.ViewType
import app.purchase.sort.PurchaseSort
import com.quavolio.ebook.fourth.api.request.ReqGetLoginPurchaseList
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase

class PurchaseListViewModel : ModelAwareViewModel<Purchase>() {
    /**
     * getFreeData reads the filter and sort on each call, so changes apply from the next query.
     */
    var purchaseFilter = PurchaseFilter()
    var purchaseSort = PurchaseSort()
    var count: Int = 0

    init {
        purchaseFilter.viewType = ViewType.NORMAL
    }

    /**
     * Each call replaces data and count wholesale, and a null list from the repository is stored
     * as an empty list.
     */
    fun getFreeData() {
        val (data, count) =
            DataRepositories.purchase.getPurchase(
                purchaseFilter, purchaseSort, null, AccountType.LOG.userNo, "", 0L
            )
        this.data = data ?: emptyList()
        this.count = count
    }

    /**
     * For example, three purchases with count 3 give [PurchaseGroup(3), p1, p2, p3], while an
     * empty or null data gives an empty list with no header.
     */
    fun getFreeViewData(): List<Any> {
        return java.util.ArrayList<Any>().apply {
            if (!data.isNullOrEmpty()) {
                add(PurchaseGroup(count))
                data?.let {
                    addAll(it)
                }
            }
        }
    }

    fun sync(): io.reactivex.Single<Boolean> {
        return ReqGetLoginPurchaseList().apply {
            addUserInfo(UserInfo(AccountType.LOG.userId, AccountType.LOG.password))
        }.run {
            RequestExecutor.request<ReqGetLoginPurchaseList, ResGetPurchaseList>(this)
        }
            .filter {
                // The filter never yields false: any other code throws, carrying the server
                // message and code when a message exists, or the unknown-problem error otherwise.
                if (it.resultCode == 100) {
                    return@filter true
                } else {
                    throw it.resultMessage?.let { message ->
                        ApiErrors.responseMessage(
                            message,
                            it.resultCode
                        )
                    } ?: ApiErrors.responseFailWithUnknownProblem
                }
            }
            .map { response: ResGetPurchaseList ->
                val realm = io.realm.Realm.getDefaultInstance()
                // Only the first purchaseList entry is parsed, and a null or empty list leads to
                // an empty map.
                val purchaseInfo = response.purchaseList?.firstOrNull()
                val syncInfos = purchaseInfo?.let {
                    val purchaseSyncParser = PurchaseSyncParser()
                    purchaseSyncParser.parse(it, realm)
                } ?: emptyMap()
                syncInfos to realm
            }
            .map { (syncInfos, realm) ->
                // key 1 holds the purchases, key 2 the categories
                val syncSuccess = DataRepositories.purchase.renew(
                    syncInfos[1] as HashMap<String, Purchase>,
                    realm
                )
                // Categories are renewed in the same realm after purchases, and only the purchase
                // renewal result is emitted.
                DataRepositories.category.renewCategoryList(syncInfos[2] as List<Category>, realm)
                realm.close()
                syncSuccess
            }.singleOrError()
    }

    /**
     * getFreeData and sync read only the LOG entry.
     */
    enum class AccountType(val userId: String, val userNo: Int, val password: String) {
        USER("user", 0, ""),
        LOG("demo_user_alpha", 11148208, "PASSWORD_PLACEHOLDER"),
        EXP("demo_user_bravo", 11148216, "PASSWORD_PLACEHOLDER"),
        FIRST("demo_user_charlie", 11148227, "PASSWORD_PLACEHOLDER"),
        ONLY("demo_user_delta", 11148232, "PASSWORD_PLACEHOLDER"),
        NEW("demo_user_echo", 11148235, "PASSWORD_PLACEHOLDER"),
        GALAXY_TAB_S6("demo_user_foxtrot", 15780434, "TABLET_PASSWORD_PLACEHOLDER"),
    }

}
