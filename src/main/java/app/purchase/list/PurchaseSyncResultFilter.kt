/*
 * Lets a purchase list response through only when its result code is 100, so it never returns
 * false. A -100 code is logged to Crashlytics first. Any code other than 100 throws: with the
 * server's message and code when a message is present, and otherwise with the unknown-problem
 * error, which ends the sync Single with that error.
 */
package app.purchase.list

import app.network.request.ApiErrors
import app.data.model.DataRepositories
import common.ext.recordException
import app.util2.DeviceInfo2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList
import io.reactivex.functions.Predicate

object PurchaseSyncResultFilter : Predicate<ResGetPurchaseList.PurchaseInfo> {
    override fun test(it: ResGetPurchaseList.PurchaseInfo): Boolean {
        val resultCode = it.resultCode
        if (resultCode == 100) {
            return true
        }
        if (resultCode == -100) {
            FirebaseCrashlytics.getInstance().log("purchase sync result code -100  userNo = ${DataRepositories.login.loginedUser()?.userNo} deviceId = ${DeviceInfo2.deviceId}")
            FirebaseCrashlytics.getInstance().recordException()
        }

        it.resultMessage?.let { resultMessage ->
            throw ApiErrors.responseMessage(resultMessage, resultCode)
        }
        throw ApiErrors.responseFailWithUnknownProblem
    }
}
