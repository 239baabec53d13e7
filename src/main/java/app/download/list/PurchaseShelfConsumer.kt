/*
 * Adds each downloaded purchase to a shelf in DataRepositories.shelf, choosing the shelf by
 * whether its userNo matches an AccountType. When getShelf finds no shelf of that source type, a
 * new one is created with a localized name, a random basic image and the purchase already in it.
 * Otherwise the purchase is inserted into the existing shelf.
 */
package app.download.list

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.data.Shelf

import app.bookclub.PurchaseListViewModel
import app.constants.AppLogger
import app.constants.BookSource
import app.constants.StringIds
import app.data.model.DataRepositories
import app.util2.CommonUtil

import io.reactivex.functions.Consumer

object PurchaseShelfConsumer : Consumer<PurchaseDownloadItem> {
    override fun accept(downloadItem: PurchaseDownloadItem) {
        AppLogger.e(">>>>", "download success subject recevie title = ${downloadItem.purchase.title}")
        // Purchases of any listed account type go to the free-book shelf, all others to the default shelf.
        val isProfile = PurchaseListViewModel.AccountType.values().any { it.userNo == downloadItem.purchase.userNo }
        val purchase = downloadItem.purchase
        if (isProfile) {
            val freeBookShelf = DataRepositories.shelf.getShelf(BookSource.FREE_BOOK.type)
            // A new shelf already holds the purchase in its purchases list, so no separate insert
            // call is made.
            if (freeBookShelf == null) {
                DataRepositories.shelf.createShelf(Shelf(BravoApp.res.getString(StringIds.free_shelf),
                        CommonUtil.getRandomBasicShelfImage().toString(), false,
                        BookSource.FREE_BOOK.type).apply { purchases.add(purchase) })
            } else {
                DataRepositories.shelf.insertPurchaseInShelf(freeBookShelf, purchase)
            }
        } else {
            val defaultShelf: Shelf? = DataRepositories.shelf.getShelf(BookSource.DEFAULT.type)
            // A null purchase returns here before any default shelf is created or changed.
            purchase ?: return
            if (defaultShelf == null) {
                DataRepositories.shelf.createShelf(Shelf(BravoApp.res.getString(StringIds.default_shelf),
                        CommonUtil.getRandomBasicShelfImage().toString(), false,
                        BookSource.DEFAULT.type).apply { purchases.add(purchase) })
            } else DataRepositories.shelf.insertPurchaseInShelf(defaultShelf, purchase)
        }
    }
}
