package com.quavolio.ebook.fourth.ui.purchase

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.bookclub.BookClubViewModel
import app.bookclub.PurchaseAllViewModel
import app.constants.AppConstants
import app.login.LoginViewModel
import app.preference.PreferenceManager2
import app.ui.ImageTextDialog
import com.quavolio.ebook.fourth.ui.Yes24Activity

/**
 * The library screen's base: a Yes24Activity (tabs, theme, dialogs, downloads) holding the view
 * models and the state that PurchaseActivity's handlers use. The library issue adds the screen's
 * layout, its sync and its login checks (checkAuthToken, sync, sycnPurchaseFree).
 */
open class BaseActivity : Yes24Activity() {

    lateinit var allViewModel: PurchaseAllViewModel
    lateinit var loginViewModel: LoginViewModel
    lateinit var bookClubViewModel: BookClubViewModel

    /** The exit dialog with the banner, while it is shown. */
    var dialog: ImageTextDialog? = null

    /** pk of the book that a download was started for, to open it when the download ends. */
    var opneBookPk: String? = null

    /** The full-sync version that a finished full sync records under KEY_FULL_SYNC_VERSION. */
    var fullSyncVersion: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val provider = ViewModelProvider(this)
        allViewModel = provider[PurchaseAllViewModel::class.java]
        loginViewModel = provider[LoginViewModel::class.java]
        bookClubViewModel = provider[BookClubViewModel::class.java]
        fullSyncVersion = PreferenceManager2.getInt(AppConstants.KEY_FULL_SYNC_VERSION, 0)
    }
}
