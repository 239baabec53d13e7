/*
 * Exchanges the sequence values of two shelves, so 2 and 5 become 5 and 2, swapping their places
 * in sequence-sorted lists.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class ShelfSwapTransaction(private val fromShelf: Shelf, private val toShelf: Shelf) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val from = fromShelf.sequence
        fromShelf.sequence = toShelf.sequence
        toShelf.sequence = from
    }
}
