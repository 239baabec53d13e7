/*
 * Marks the purchase behind a finished download as downloaded inside a write transaction, storing
 * its save path and time and clearing confirmContentsModify. Rental purchases also take their
 * rental period from the job's license.
 */
package app.purchase.sync

import app.constants.AppConstants.SALE_TYPE_RENT
import app.download.list.DownloadItem
import app.util2.RentExpiryChecker
import io.realm.Realm

internal class MarkDownloadedTransaction(private val realm: Realm, private val purchaseDao: PurchaseDao, private val job: DownloadItem, private val savePath: String) : Realm.Transaction {

    override fun execute(transactionRealm: Realm) {
        val pk = job.pk
        // When no purchase matches, nothing is written and the transaction commits empty.
        val purchase = purchaseDao.select(pk, realm)
        if (purchase != null) {
            purchase.isDownload = true
            purchase.downloadDate = RentExpiryChecker.now()
            purchase.confirmContentsModify = false
            purchase.savePath = savePath
            if (purchase.saleType == SALE_TYPE_RENT) {
                val rentStartDate = purchase.rentStartDate
                val licenseDRM = job.licenseDRM
                val rentEndDate: String? = null
                // 대여 기간이 라이선스와 다를 때만 갱신
                if (rentStartDate != licenseDRM?.rentStartDate || purchase.rentEndDate != licenseDRM?.rentEndDate) {
                    purchase.rentStartDate = job.licenseDRM?.rentStartDate
                    purchase.rentEndDate = job.licenseDRM?.rentEndDate ?: rentEndDate
                    purchase.isDownload = true
                }
            }
            // Keeps the end date in effect at download time, or an empty string when there is
            // none.
            purchase.downloadedRentEndDate = purchase.rentEndDate ?: ""
        }

    }
}
