/*
 * Builds the purchase list request from a pair of user number and last sync date, adding two fixed
 * values to it.
 */
package app.purchase.list

import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList
import io.reactivex.functions.Function

object PurchaseListRequestMapper : Function<Pair<Int, String>, ReqGetPurchaseList> {
    override fun apply(it: Pair<Int, String>): ReqGetPurchaseList {
        val req = ReqGetPurchaseList()
        req.setData("store_id_placeholder", it.first, it.second, "7")
        return req
    }
}
