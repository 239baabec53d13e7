/*
 * Transaction that inserts the given purchases and overwrites stored rows that have matching
 * primary keys.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class InsertPurchaseList(private val list: List<Purchase>
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.insertOrUpdate(list)
    }
}
