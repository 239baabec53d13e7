/*
 * Appends each purchase from a list to a shelf's purchase list within a Realm transaction,
 * skipping any that were already on the shelf when it began.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class PurchaseListInsertTransaction(private val shelf: Shelf, private val purchaseList: List<Purchase>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val set = shelf.purchases.toSet()

        purchaseList.forEach {
            if (!set.contains(it)) {
                shelf.purchases.add(it)
            }
        }
    }
}
