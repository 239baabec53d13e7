/*
 * Opens the default Realm, parses the server purchase list with it and returns the parsed map, the
 * server sync date and the still-open Realm, which PurchaseSyncSaver later closes.
 */
package app.purchase.list

import app.ebook.parser.PurchaseSyncParser as PurchaseListParser
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import io.realm.Realm
import io.reactivex.functions.Function

object PurchaseSyncParser : Function<ResGetPurchaseList.PurchaseInfo, Triple<MutableMap<Int, Any>, String, Realm>> {
    override fun apply(it: ResGetPurchaseList.PurchaseInfo): Triple<MutableMap<Int, Any>, String, Realm> {
        val realm = Realm.getDefaultInstance()
        val parsedList = PurchaseListParser().parse(it, realm)
        val lastSyncDate = it.syncDate
        return Triple(parsedList, lastSyncDate, realm)
    }
}
