/*
 * Deletes all SearchHistory rows of one type inside a write transaction and leaves rows of other
 * types.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.SearchHistory
import io.realm.Realm

class RemoveHistoryTypeTransaction(private val realm: Realm, private val type: Int) : Realm.Transaction {
    override fun execute(transactionRealm: Realm) {
        val contentHistoryEntities = realm.where(SearchHistory::class.java)
                .equalTo("type", type)
                .findAll()
        // When no row has this type, the table stays unchanged.
        contentHistoryEntities.deleteAllFromRealm()
    }
}
