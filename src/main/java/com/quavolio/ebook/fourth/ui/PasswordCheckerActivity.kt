package com.quavolio.ebook.fourth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.constants.AppConstants
import app.constants.StringIds
import app.device.manage.PasswordManager
import app.preference.PreferenceManager2
import app.purchase.filter.PurchaseFilter
import app.reader.viewer.ViewerActivity
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.ui.purchase.detail.PurchaseDetailActivity
import com.quavolio.ebook.fourth.ui.purchase.meta.PurchaseMetaActivity
import com.quavolio.ebook.fourth.ui.viewer.audio.AudioActivity
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubActivity
import io.realm.Realm

/**
 * Every route from the library to a book passes here. When a password is set and the book is
 * locked (all books locked, the book itself, or a locked shelf that holds it), the password is
 * asked first and a wrong one is refused. Then the screen that KEY_REQ_CODE names opens: the
 * viewer that the book's content type picks, the book's detail, or its series meta. With "Lock the
 * app" on, the start passes here too: the library opens after the password, and cancel closes the app.
 */
class PasswordCheckerActivity : Yes24Activity() {

    companion object {
        const val KEY_PK = "KEY_PK"
        const val KEY_REQ_CODE = AppConstants.KEY_REQ_CODE
        private const val KEY_CALLER = "KEY_CALLER"
        private const val KEY_FILTER = "KEY_FILTER"
        private const val KEY_IS_CHILD = "KEY_IS_CHILD"
        private const val KEY_SORT = "KEY_SORT"
        private const val KEY_IS_DEFAULT_SHELF_CALLER = "KEY_IS_DEFAULT_SHELF_CALLER"
        private const val KEY_NEXT = "KEY_NEXT"

        /** The start's way to the library: with "Lock the app" on and a password set, the password is asked first. */
        @JvmStatic
        fun openAfterAppLock(context: Context, next: Intent) {
            if (!PreferenceManager2.getBoolean(AppConstants.KEY_APP_LOCK) || !PasswordManager().isLockPasswordExist()) return context.startActivity(next)
            start(context, Intent(context, PasswordCheckerActivity::class.java).apply {
                putExtra(KEY_NEXT, next)
                putExtra(KEY_REQ_CODE, AppConstants.REQUEST_CODE_PASSWORD_CONFIRM)
            })
        }

        @JvmStatic
        fun openViewer(context: Context?, pk: String) {
            start(context, Intent(context, PasswordCheckerActivity::class.java).apply {
                putExtra(KEY_PK, pk)
                putExtra(KEY_REQ_CODE, AppConstants.REQUEST_CODE_PASSWORD_OPEN_VIEWER)
            })
        }

        @JvmStatic
        fun moveDetail(context: Context?, pk: String, caller: String) {
            start(context, Intent(context, PasswordCheckerActivity::class.java).apply {
                putExtra(KEY_PK, pk)
                putExtra(KEY_CALLER, caller)
                putExtra(KEY_REQ_CODE, AppConstants.REQUEST_CODE_PASSWORD_MOVE_DETAIL)
            })
        }

        @JvmStatic
        fun moveMeta(context: Context?, pk: String, isChild: Boolean, filter: PurchaseFilter?, sort: Parcelable?,
                     caller: String, isDefaultShelfCaller: Boolean) {
            start(context, Intent(context, PasswordCheckerActivity::class.java).apply {
                putExtra(KEY_PK, pk)
                putExtra(KEY_IS_CHILD, isChild)
                putExtra(KEY_FILTER, filter as Parcelable?)
                putExtra(KEY_SORT, sort)
                putExtra(KEY_CALLER, caller)
                putExtra(KEY_IS_DEFAULT_SHELF_CALLER, isDefaultShelfCaller)
                putExtra(KEY_REQ_CODE, AppConstants.REQUEST_CODE_PASSWORD_MOVE_META)
            })
        }

        private fun start(context: Context?, intent: Intent) {
            context ?: return
            // Started from a non-activity context (the widget, an adapter's application context).
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The viewer for a content type: the EPUB kinds to the EPUB viewer, audio to the player,
         * PDF to the PDF viewer, and comic, the user's ZIP and text to the page viewer.
         */
        @JvmStatic
        fun viewerFor(contentsType: String?): Class<out Activity> = when {
            CommonUtil.isEpub(contentsType) -> EpubActivity::class.java
            contentsType in listOf(AppConstants.CONTENT_TYPE_COMIC, AppConstants.CONTENT_TYPE_CPUB, AppConstants.CONTENT_TYPE_USER_ZIP) -> com.quavolio.ebook.fourth.ui.viewer.comic.ComicActivity::class.java
            CommonUtil.isAudio(contentsType) -> AudioActivity::class.java
            CommonUtil.isPdf(contentsType) -> com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity::class.java
            else -> ViewerActivity::class.java
        }
    }

    private val passwordManager = PasswordManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pk = intent.getStringExtra(KEY_PK) ?: ""
        val appLock = intent.getIntExtra(KEY_REQ_CODE, 0) == AppConstants.REQUEST_CODE_PASSWORD_CONFIRM
        if (pk.isEmpty() && !appLock) {
            finish()
            return
        }
        if (appLock || isLocked(pk)) askPassword(pk) else move(pk)
    }

    /** A lock counts only while a password exists to open it. */
    private fun isLocked(pk: String): Boolean {
        if (!passwordManager.isLockPasswordExist()) return false
        if (PreferenceManager2.getBoolean("KEY_ALL_BOOK_LOCK")) return true
        return Realm.getDefaultInstance().use { realm ->
            val purchase = realm.where(Purchase::class.java).equalTo("pk", pk).findFirst()
            purchase?.isLock == true || realm.where(Shelf::class.java).findAll()
                .any { shelf -> shelf.lock && shelf.purchases.any { it.pk == pk } }
        }
    }

    private fun askPassword(pk: String) {
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        AlertDialog.Builder(this)
            .setTitle(getString(StringIds.lock_label))
            .setView(input)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (passwordManager.checkPassword(input.text.toString())) {
                    move(pk)
                } else {
                    // Refused: the book stays closed and the password is asked again.
                    Toast.makeText(this, getString(StringIds.msg_alert_password_check), Toast.LENGTH_SHORT).show()
                    askPassword(pk)
                }
            }
            .setNegativeButton(StringIds.cancel) { _, _ -> if (pk.isEmpty()) finishAffinity() else finish() }
            .show()
    }

    private fun move(pk: String) {
        val next = when (intent.getIntExtra(KEY_REQ_CODE, AppConstants.REQUEST_CODE_PASSWORD_OPEN_VIEWER)) {
            AppConstants.REQUEST_CODE_PASSWORD_MOVE_DETAIL -> Intent(this, PurchaseDetailActivity::class.java).apply {
                putExtra(KEY_PK, pk)
                putExtra(KEY_CALLER, intent.getStringExtra(KEY_CALLER))
            }
            AppConstants.REQUEST_CODE_PASSWORD_MOVE_META -> Intent(this, PurchaseMetaActivity::class.java).apply {
                putExtras(intent)
                removeExtra(KEY_REQ_CODE)
            }
            AppConstants.REQUEST_CODE_PASSWORD_CONFIRM -> intent.getParcelableExtra<Intent>(KEY_NEXT)!!
            else -> {
                val type = Realm.getDefaultInstance().use { realm ->
                    realm.where(Purchase::class.java).equalTo("pk", pk).findFirst()?.contentsType
                }
                Intent(this, viewerFor(type)).apply { putExtra(KEY_PK, pk) }
            }
        }
        startActivity(next)
        finish()
    }
}
