/*
 * Removes purchases from a shelf inside a Realm transaction; for a series or set meta entry it
 * first removes the children the purchase repository returns for its series or product code.
 */
package app.purchase.sync

import app.data.model.DataRepositories
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import io.realm.Realm

class PurchaseListRemoveTransaction(private val purchaseList: List<Purchase>, private val shelf: Shelf) : Realm.Transaction {

    override fun execute(realm: Realm) {
        purchaseList.map {
            if (it.isSeriesMeta) {
                DataRepositories.purchase.getSeriesChild(it.seriesCode)?.let {
                    shelf.purchases.removeAll(it)
                }
            } else if (it.isSetMeta) {
                DataRepositories.purchase.getSetChild(it.productCode)?.let {
                    shelf.purchases.removeAll(it)
                }
            }
            shelf.purchases.removeAll(purchaseList)
        }
    }
}
