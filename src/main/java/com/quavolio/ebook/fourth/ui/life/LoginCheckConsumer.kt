/*
 * On each login data event, updates the book club bottom tab of the read-life screen from the
 * current user. When no user is logged in, it shows a not-logged-in dialog whose callback finishes
 * that activity.
 */
package com.quavolio.ebook.fourth.ui.life

import android.widget.FrameLayout
import app.constants.ViewIds
import app.note.viewmodel.DataChangeEvent
import app.ui.DialogHelper
import app.login.LoginViewModel
import app.util2.CommonUtil
import io.reactivex.functions.Consumer

class LoginCheckConsumer(private val loginViewModel: LoginViewModel, private val activity: BDBReadLifeActivity) :
    Consumer<DataChangeEvent> {
    override fun accept(event: DataChangeEvent?) {
        val user = loginViewModel.loginedUser()
        val tab = activity.findViewById<FrameLayout>(ViewIds.fl_bottom_book_club)
        CommonUtil.bottomTabCremaClubVisible(user, tab)

        if(loginViewModel.loginedUser() == null) {
            DialogHelper.showNotLoginedAlertDialog(activity) {
                activity.finish()
            }
        }

    }
}
