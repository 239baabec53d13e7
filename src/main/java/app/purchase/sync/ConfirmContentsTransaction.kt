/*
 * Sets confirmContentsModify on each given purchase, inside a write transaction so the managed
 * objects accept the change.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

internal class ConfirmContentsTransaction(private val purchases: List<Purchase>) : Realm.Transaction {
    override fun execute(transactionRealm: Realm) {
        for (purchase in purchases) {
            purchase.confirmContentsModify = true
        }
    }
}
