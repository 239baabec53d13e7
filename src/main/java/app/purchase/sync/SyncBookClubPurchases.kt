/*
 * Transaction that replaces the stored book club set: stored book club purchases absent from the
 * map's values get status D, and then all values are inserted or updated.
 */
package app.purchase.sync

import app.constants.AppConstants
import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class SyncBookClubPurchases(private val map: HashMap<String, Purchase>
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val list = map.values
        // 새 목록에 없는 북클럽 구매는 삭제 상태로 표시
        val bookclubs = realm.where(Purchase::class.java)
                .equalTo("saleType", AppConstants.SALE_TYPE_BOOK_CLUB)
                .findAll()
        bookclubs.filter { !list.contains(it) }
                .forEach { it.purchaseStatusCd = "D" }
        realm.insertOrUpdate(list)
    }
}
