/*
 * Sends a device-check request through RequestExecutor and returns the response as an Observable,
 * so checkDeviceAvailable can chain it with flatMap before AuthFailureFilter inspects the result
 * code.
 */
package app.purchase.list

import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.api.response.ResAuthService
import app.core.http.RequestExecutor
import io.reactivex.Observable
import io.reactivex.functions.Function

object DeviceCheckRequester : Function<ReqUserDeviceCheck, Observable<ResAuthService>> {
    override fun apply(it: ReqUserDeviceCheck): Observable<ResAuthService> {
        return RequestExecutor.request(it)
    }
}
