/*
 * Transaction that demotes expired rentals among high-priority, non-meta, not-deleted purchases
 * that have a rent end date; downloaded ones are handed to the caller's list so their files can be
 * removed later.
 */
package app.purchase.sync

import app.constants.AppConstants
import app.util2.RentExpiryChecker
import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm

class ExpireRentedPurchases(private val removeFileList: MutableList<Purchase>
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(Purchase::class.java)
                .equalTo("sortRentPriority", AppConstants.SORT_RENT_HIGH_PRIORITY)
                .notEqualTo("isSeriesMeta", true)
                .notEqualTo("isSetMeta", true)
                .notEqualTo("rentEndDate", "")
                .notEqualTo("purchaseStatusCd", "D")
                .findAll()
                .forEach { purchase ->
                    if (RentExpiryChecker.isRentExpire(purchase)) {
                        purchase.run {
                            // Book club rentals are also given status code D.
                            if (saleType == AppConstants.SALE_TYPE_BOOK_CLUB) {
                                purchaseStatusCd = "D"
                            }
                            if (isDownload) {
                                // An unmanaged copy taken before the reset keeps the old savePath
                                // for the caller.
                                removeFileList.add(realm.copyFromRealm(this))
                                isDownload = false
                                downloadDate = ""
                                savePath = ""
                            }
                            // Dropping the priority keeps this row out of the next run's query.
                            sortRentPriority = AppConstants.SORT_RENT_LOW_PRIORITY
                        }
                    }
                }
    }
}
