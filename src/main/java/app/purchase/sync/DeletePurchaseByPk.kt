/*
 * Transaction that deletes every purchase whose pk equals the given string; if nothing matches,
 * nothing is deleted.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class DeletePurchaseByPk(private val pk: String) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
                .equalTo("pk", pk)
                .findAll()
                .deleteAllFromRealm()
    }
}
