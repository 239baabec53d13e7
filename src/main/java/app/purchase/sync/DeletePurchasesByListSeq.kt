/*
 * Transaction that deletes purchases matching both the given list sequence and user number, so
 * another user's rows with the same sequence survive; if nothing matches, nothing is deleted.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm
import io.realm.RealmResults

class DeletePurchasesByListSeq(
        private val purchaseListSeq: Int,
        private val userNo: Int
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val result: RealmResults<Purchase> =
                realm.where(Purchase::class.java)
                        .equalTo("purchaseListSeq", purchaseListSeq)
                        .equalTo("userNo", userNo)
                        .findAll()
        result?.deleteAllFromRealm()
    }
}
