/*
 * Transaction that deletes every purchase of one sale type, whatever its user, status or meta
 * flags.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class DeletePurchasesBySaleType(
        private val saleType: Int
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
                .equalTo("saleType", saleType)
                .findAll()
                .deleteAllFromRealm()
    }
}
