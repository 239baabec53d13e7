/*
 * Swaps two index positions in a shelf's purchase list inside a Realm transaction, via the
 * project's swap extension.
 */
package app.purchase.sync

import app.util2.swap
import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class PurchaseSwapTransaction(private val shelf: Shelf, private val fromPosition: Int, private val toPosition: Int) : Realm.Transaction {

    override fun execute(realm: Realm) {
        shelf.purchases.swap(fromPosition, toPosition)
    }
}
