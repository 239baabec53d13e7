/*
 * Replaces a shelf's whole purchase list with the given list in one Realm transaction, clearing it
 * first so order follows the list.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class PurchaseListReplaceTransaction(private val shelf: Shelf, private val purchaseList: List<Purchase>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        shelf.purchases.clear()
        shelf.purchases.addAll(purchaseList)
    }
}
