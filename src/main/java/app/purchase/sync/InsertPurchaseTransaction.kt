/*
 * Transaction that inserts one purchase or overwrites the stored row with the same primary key.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class InsertPurchaseTransaction(private val purchase: Purchase) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.insertOrUpdate(purchase)
    }
}
