/*
 * Copies a new shelf into Realm with sequence one above the current highest, so a maximum of 4
 * gives 5; with no shelves its preset sequence stays.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class ShelfCreateTransaction(private val shelf: Shelf) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // sequence
        realm.where(Shelf::class.java).max("sequence")?.let {
            shelf.sequence = it.toInt() + 1
        }

        realm.copyToRealm(shelf)
    }
}
