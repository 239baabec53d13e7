/*
 * Adds a search-history entry stamped with the current time, then trims the stored list back to
 * maxCount, all inside one write transaction.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.SearchHistory
import io.realm.Realm
import java.util.Date

internal class AddHistoryTransaction(private val realm: Realm, private val store: SearchHistoryStore, private val text: String, private val type: Int, private val maxCount: Int) : Realm.Transaction {
    override fun execute(transactionRealm: Realm) {
        val newHistory = SearchHistory()
        newHistory.date = Date()
        newHistory.title = text
        newHistory.type = type
        // The key is set before insertOrUpdate, which replaces any existing row with the same key
        // instead of adding one.
        newHistory.setPrimaryKey()
        realm.insertOrUpdate(newHistory)

        // 최대 개수를 넘으면 가장 오래된 항목 삭제
        val items = store.allHistory()
        // Only one entry goes per call: with maxCount 10, the eleventh insert makes the size 11,
        // and the last entry of the date-descending list is dropped.
        if (items.size > maxCount) {
            items.last().deleteFromRealm()
        }
    }
}
