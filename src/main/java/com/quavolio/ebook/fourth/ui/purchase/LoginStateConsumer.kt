/*
 * Reacts to each data change event by refreshing login-dependent purchase state. It first sets the
 * book club bottom tab from the current user. For a logged-in user, it marks the device available
 * and clears book club purchases and their last sync date when use_Yn is not "Y". It then starts a
 * sync that ignores errors and requests push login if not yet initialised. With no user it calls
 * sycnPurchaseFree instead.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.widget.FrameLayout

import app.constants.AppLogger as AppLogger2
import app.constants.ViewIds
import app.login.LoginViewModel
import app.note.viewmodel.DataChangeEvent
import app.preference.PreferenceManager2
import app.purchase.list.ErrorIgnoringHandler
import app.util2.CommonUtil

import io.reactivex.functions.Consumer

class LoginStateConsumer(
    private val loginViewModel: LoginViewModel,
    private val activity: PurchaseActivity,
) : Consumer<DataChangeEvent> {
    override fun accept(it: DataChangeEvent) {
        val loginedUser = activity.loginViewModel.loginedUser()
        CommonUtil.bottomTabCremaClubVisible(loginedUser, activity.findViewById<FrameLayout>(ViewIds.fl_bottom_book_club))

        loginViewModel.loginedUser()?.let { user ->
            activity.allViewModel.isDeviceAvailable.postValue(true)

            //로그인 체크해서 사용YN 값이 N이면 BookClub DB 삭제
            if (user.use_Yn != "Y") {
                activity.bookClubViewModel.deleteBookclubPurchase()
                PreferenceManager2.setString("KEY_BOOK_CLUB_LAST_SYNC_DATE", "")
            }

            AppLogger2.d("RequestUserDeviceCheck.....02. 로그인 시")
            activity.sync(true, ErrorIgnoringHandler.INSTANCE)

            // Push login is requested on every event for as long as KEY_FINGER_PUSH_INIT reads
            // false.
            val isPushInit = PreferenceManager2.getBoolean("KEY_FINGER_PUSH_INIT")
            if (!isPushInit) {
                loginViewModel.pushLogin(user)
            }
        } ?: run {
            activity.sycnPurchaseFree()
        }
    }
}
