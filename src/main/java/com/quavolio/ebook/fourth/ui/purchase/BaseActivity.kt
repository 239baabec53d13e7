package com.quavolio.ebook.fourth.ui.purchase

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.bookclub.BookClubViewModel
import app.bookclub.PurchaseAllViewModel
import app.constants.AppConstants
import app.login.LoginViewModel
import app.preference.PreferenceManager2
import app.ui.ImageTextDialog
import app.bookclub.PurchaseListViewModel
import app.rx.disposeBy
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The library screen's base: the app's base activity (tabs, theme, dialogs, downloads) holding the
 * view models and the state that PurchaseActivity's handlers use.
 */
open class BaseActivity : Yes24Activity() {

    lateinit var allViewModel: PurchaseAllViewModel
    lateinit var loginViewModel: LoginViewModel
    lateinit var bookClubViewModel: BookClubViewModel
    lateinit var freeViewModel: PurchaseListViewModel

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
        freeViewModel = provider[PurchaseListViewModel::class.java]
        // The server (remote config) names the full-sync version; without one the stored version stands.
        fullSyncVersion = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("full_sync_version").toIntOrNull()
            ?: PreferenceManager2.getInt(AppConstants.KEY_FULL_SYNC_VERSION, 0)
    }

    /**
     * Syncs the logged-in user's purchases (and book-club books when the club is in use), then
     * reloads the list; done gets null on success or the error. With no user, the free books sync.
     */
    fun sync(isAllDownload: Boolean, done: (Throwable?) -> Any?) {
        val user = loginViewModel.loginedUser() ?: run {
            sycnPurchaseFree()
            done(null)
            return
        }
        // A sync already running is not started twice.
        if (allViewModel.doingSync) {
            done(null)
            return
        }
        allViewModel.sync(isAllDownload)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                allViewModel.doingSync = false
                allViewModel.refresh()
                done(null)
            }, {
                allViewModel.doingSync = false
                done(it)
            }).disposeBy(compositeDisposable)
        if (user.use_Yn == "Y") {
            bookClubViewModel.sync(isAllDownload)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {}).disposeBy(compositeDisposable)
        }
    }

    /** Logged out: fetches the free books of the shared account and shows them. */
    fun sycnPurchaseFree() {
        freeViewModel.sync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ allViewModel.refresh() }, {})
            .disposeBy(compositeDisposable)
    }
}
