/*
 * Transaction that deletes all purchases whose userNo differs from the given one, so only that
 * user's rows remain.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class DeleteOtherUsersTransaction(private val newUserNo: Int) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
                .notEqualTo("userNo", newUserNo)
                .findAll()
                .deleteAllFromRealm()
    }
}
