/*
 * Transaction that sets status code D on every purchase whose sellerOrderCd equals the given
 * value; the rows are kept, not deleted.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class MarkPurchasesDeletedBySellerOrder(
        private val sellerOrderCd: String?
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
                .equalTo("sellerOrderCd", sellerOrderCd)
                .findAll()
                ?.forEach { it.purchaseStatusCd = "D" }
    }
}
