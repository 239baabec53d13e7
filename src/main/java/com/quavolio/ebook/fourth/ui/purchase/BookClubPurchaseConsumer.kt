/*
 * Runs after a book club purchase request completes. It refreshes Realm and looks up the book club
 * purchase for this user and ebook code. If found, it stores the purchase's pk on the activity and
 * starts its download; otherwise it shows a book club error toast.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.net.Uri
import android.widget.Toast

import com.quavolio.ebook.fourth.db.data.User

import app.constants.StringIds
import app.data.model.DataRepositories

import io.reactivex.functions.Consumer

class BookClubPurchaseConsumer(
    private val ebookCode: Int,
    private val activity: PurchaseActivity,
    private val uri: Uri,
    private val user: User,
) : Consumer<Boolean> {
    /**
     * The success flag is not read, so the outcome depends only on whether the record exists after
     * the refresh.
     */
    override fun accept(success: Boolean) {
        DataRepositories.refreshRealm()
        val bookClubPurchase = DataRepositories.purchase.getBookClubPurchase(user.userNo, ebookCode)
        if (bookClubPurchase != null) {
            activity.opneBookPk = bookClubPurchase.pk
            activity.download(bookClubPurchase)
        } else {
            Toast.makeText(activity, activity.getString(StringIds.bookclub_error), Toast.LENGTH_SHORT).show()
        }
    }
}
