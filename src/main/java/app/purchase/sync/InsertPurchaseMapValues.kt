/*
 * Transaction that inserts or updates the map's values; the String keys themselves are not stored.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class InsertPurchaseMapValues(private val map: HashMap<String, Purchase>
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.insertOrUpdate(map.values)
    }
}
