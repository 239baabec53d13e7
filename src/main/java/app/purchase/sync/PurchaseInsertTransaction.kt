/*
 * Adds one purchase to a shelf's purchase list inside a Realm transaction, skipping it when the
 * list already contains it.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class PurchaseInsertTransaction(private val shelf: Shelf, private val purchase: Purchase) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val set = shelf.purchases.toSet()
        if (!set.contains(purchase)) {
            shelf.purchases.add(purchase)
        }
    }
}
