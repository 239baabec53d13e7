/*
 * Deletes the SearchHistory rows whose pk equals the given key, inside a write transaction.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.SearchHistory
import io.realm.Realm

class RemoveHistoryByPkTransaction(private val realm: Realm, private val pk: String) : Realm.Transaction {
    override fun execute(transactionRealm: Realm) {
        val contentHistoryEntities = realm.where(SearchHistory::class.java)
                .equalTo("pk", pk)
                .findAll()
        // An empty match is still valid, so the delete then removes nothing.
        if (contentHistoryEntities.isValid) {
            contentHistoryEntities.deleteAllFromRealm()
        }
    }
}
