/*
 * Sends the purchase list request through RequestExecutor and returns the response as an
 * Observable, which sync chains with flatMap so PurchaseSyncResultFilter can check the result code
 * next.
 */
package app.purchase.list

import app.core.http.RequestExecutor
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import io.reactivex.Observable
import io.reactivex.functions.Function

object PurchaseListFetcher : Function<ReqGetPurchaseList, Observable<ResGetPurchaseList.PurchaseInfo>> {
    override fun apply(it: ReqGetPurchaseList): Observable<ResGetPurchaseList.PurchaseInfo> {
        return RequestExecutor.request(it)
    }
}
