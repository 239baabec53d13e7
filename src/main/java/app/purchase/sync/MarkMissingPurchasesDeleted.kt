/*
 * Transaction that sets status code D on stored purchases whose pk is absent from pkMap; when a
 * library id is given, only purchases whose sellerOrderCd equals it are considered.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class MarkMissingPurchasesDeleted(private val selectedLibId: String?,
                                  private val pkMap: HashMap<String, Boolean>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
                .findAll()
                ?.filter { purchase ->
                    if (selectedLibId.isNullOrEmpty()) {
                        // Only whether the key is present counts; the Boolean value is never read.
                        pkMap[purchase.pk] == null
                    } else {
                        purchase.sellerOrderCd == selectedLibId && pkMap[purchase.pk] == null
                    }
                }?.forEach { it.purchaseStatusCd = "D" }
    }
}
