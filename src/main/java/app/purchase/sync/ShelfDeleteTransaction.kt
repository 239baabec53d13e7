/*
 * Deletes the stored shelf whose pk matches the given shelf's pk, doing nothing when no such shelf
 * is found.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class ShelfDeleteTransaction(private val realm: Realm, private val shelf: Shelf) : Realm.Transaction {

    override fun execute(it: Realm) {
        realm.where(Shelf::class.java).equalTo("pk", shelf.pk).findFirst()?.let {
            it.deleteFromRealm()
        }
    }
}
