/*
 * Deletes one purchase, which must be managed by the Realm that runs this transaction.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class DeletePurchaseTransaction(private val purchase: Purchase)
    : Realm.Transaction {

    override fun execute(realm: Realm) {
        purchase.deleteFromRealm()
    }
}
