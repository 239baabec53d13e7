/*
 * Sets a shelf's name, thumbnail path and lock flag, then writes it with insertOrUpdate so the
 * stored record is updated or created.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class ShelfUpdateTransaction(private val shelf: Shelf, private val name: String, private val imageUri: String, private val lock: Boolean) : Realm.Transaction {

    override fun execute(realm: Realm) {
        shelf.name = name
        shelf.thumbnailPath = imageUri
        shelf.lock = lock
        realm.insertOrUpdate(shelf)
    }
}
