/*
 * Transaction that removes every purchase with status code D, but keeps series and set meta rows
 * even when they carry that code.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

object DeleteCompletedPurchases : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
                .notEqualTo("isSeriesMeta", true)
                .notEqualTo("isSetMeta", true)
                .equalTo("purchaseStatusCd", "D")
                .findAll()
                .deleteAllFromRealm()
    }
}
