/*
 * Deletes every stored SearchHistory row, of any type, within a single write transaction.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.SearchHistory
import io.realm.Realm

class RemoveAllHistoryTransaction(private val realm: Realm) : Realm.Transaction {
    override fun execute(transactionRealm: Realm) {
        realm.where(SearchHistory::class.java).findAll().deleteAllFromRealm()
    }
}
