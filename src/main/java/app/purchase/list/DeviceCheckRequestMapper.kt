/*
 * Turns a stored user into a device-check request filled with that user's storeId, userId and
 * userNo, for checkDeviceAvailable.
 */
package app.purchase.list

import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck
import com.quavolio.ebook.fourth.db.data.User
import io.reactivex.functions.Function

object DeviceCheckRequestMapper : Function<User, ReqUserDeviceCheck> {
    override fun apply(it: User): ReqUserDeviceCheck {
        val req = ReqUserDeviceCheck()
        req.setData(it.storeId, it.userId, it.userNo)
        return req
    }
}
