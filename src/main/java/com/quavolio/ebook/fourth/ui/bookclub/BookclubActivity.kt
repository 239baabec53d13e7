/*
 * Shows the book-club tab. It marks its bottom tab as selected, then asks BookClubViewModel for
 * page 1 of the book-club data for a signed-in user and reports the result in the status text. The
 * library button opens PurchaseActivity with CLEAR_TOP and SINGLE_TOP, so an instance already on
 * the back stack is reused. A true result shows that button and a false result hides it. Without a
 * login no request is made: a dialog offers the login screen.
 */
package com.quavolio.ebook.fourth.ui.bookclub

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import app.bookclub.BookClubViewModel
import app.data.model.DataRepositories
import app.rx.disposeBy
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.login.LoginActivity
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The book-club tab: fetches the signed-in member's flat-rate (book club) books into the library,
 * then leads to the library where the book-club checkbox lists them. Without a login it asks to
 * sign in; the membership itself is checked by the server through BookClubViewModel.
 */
class BookclubActivity : Yes24Activity() {

    private val bookClubViewModel = BookClubViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookclub)
        findViewById<FrameLayout>(R.id.fl_bottom_book_club).isSelected = true
        CommonUtil.bottomTabCremaClubVisible(DataRepositories.login.loginedUser(), findViewById(R.id.fl_bottom_book_club))
        findViewById<Button>(R.id.btn_bookclub_library).setOnClickListener {
            startActivity(Intent(applicationContext, PurchaseActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }

        // The early return keeps the request below from running for a guest, and the status text
        // is set before the dialog opens.
        if (DataRepositories.login.loginedUser() == null) {
            findViewById<TextView>(R.id.tv_bookclub_status).setText(R.string.tabs_bookclub_login_needed)
            showAlertDialog(R.string.tabs_bookclub_login_needed) { accepted ->
                if (accepted) startActivity(Intent(this, LoginActivity::class.java))
                // finish runs for both answers, so declining the dialog also leaves the tab.
                finish()
            }
            return
        }

        // The request runs on the io scheduler and its result is handled on the main thread,
        // because the handler touches views; disposeBy registers the subscription in
        // compositeDisposable.
        bookClubViewModel.getBookClubData(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                findViewById<TextView>(R.id.tv_bookclub_status).setText(
                    if (loaded) R.string.tabs_bookclub_loaded else R.string.tabs_bookclub_failed)
                findViewById<Button>(R.id.btn_bookclub_library).visibility = if (loaded) View.VISIBLE else View.GONE
            }, {
                // On an error only the status text changes; the library button keeps whatever
                // visibility it already had.
                findViewById<TextView>(R.id.tv_bookclub_status).setText(R.string.tabs_bookclub_failed)
            }).disposeBy(compositeDisposable)
    }
}
