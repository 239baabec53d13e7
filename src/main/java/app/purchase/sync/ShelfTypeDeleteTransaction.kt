/*
 * Deletes every shelf of a given type in one transaction; a null type adds no filter, so all
 * shelves are deleted.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class ShelfTypeDeleteTransaction(private val realm: Realm, private val type: Int?) : Realm.Transaction {

    override fun execute(it: Realm) {
        realm.where(Shelf::class.java).apply {
            type?.let {
                equalTo("type", it)
            }
        }.findAll().deleteAllFromRealm()
    }
}
