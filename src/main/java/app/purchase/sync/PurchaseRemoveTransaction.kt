/*
 * Removes a single purchase from a shelf's purchase list inside a Realm transaction, leaving the
 * rest in place.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class PurchaseRemoveTransaction(private val shelf: Shelf, private val purchase: Purchase) : Realm.Transaction {

    override fun execute(realm: Realm) {
        shelf.purchases.remove(purchase)
    }
}
