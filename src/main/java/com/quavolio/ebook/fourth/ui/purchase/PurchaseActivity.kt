package com.quavolio.ebook.fourth.ui.purchase

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.widget.Toast
import com.quavolio.ebook.fourth.api.response.ResEbookPopupData
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.db.repo.android.sqlite.SqliteHelper
import app.constants.AppConstants
import app.ebook.core.common.R
import app.data.model.DataRepositories
import app.preference.PreferenceManager2
import app.util2.DeviceInfo2
import app.util2.openWeb
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Consumer
import androidx.appcompat.app.AlertDialog
import org.joda.time.DateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchaseActivity : BaseActivity() {

    class FullSyncErrorConsumer(
        private val activity: PurchaseActivity,
        private val dialog: Dialog
    ): Consumer<Throwable> {

        override fun accept(t: Throwable) {
            // The flag is cleared on the calling thread; only the toast and the dialog go to the
            // main thread.
            activity.allViewModel.doingSync = false
            CoroutineScope(Dispatchers.Main).launch {
                Toast.makeText(activity, activity.getString(R.string.purchase_mig_fail), Toast.LENGTH_LONG).show()
                dialog.hide()
            }
        }
    }

    class FullSyncConsumer(
        private val activity: PurchaseActivity,
        private val dialog: Dialog
    ) : Consumer<Pair<Boolean, Boolean>> {

        override fun accept(result: Pair<Boolean, Boolean>) {
            activity.allViewModel.doingSync = false
            CoroutineScope(Dispatchers.Main).launch {

                val resId = if (result.first) {
                    if (result.second) {
                        // The sync version is saved only when both flags are true; any other
                        // result leaves it unchanged.
                        PreferenceManager2.setInt("KEY_FULL_SYNC_VERSION", activity.fullSyncVersion)
                        R.string.purchase_mig_success
                    } else {
                        R.string.purchase_mig_fail
                    }
                } else {
                    R.string.purchase_mig_fail
                }

                Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_LONG).show()
                dialog.hide()
            }
        }
    }

    class LegacyMigrationConsumer(
        private val activity: PurchaseActivity,
        private val dialog: Dialog
    ): Consumer<Pair<Boolean, Boolean>> {

        override fun accept(result: Pair<Boolean, Boolean>) {
            activity.allViewModel.doingSync = false
            // doingSync is cleared before migBookInfo reports back, so the flag is already false
            // while the migration is still running.
            SqliteHelper.migBookInfo {
                CoroutineScope(Dispatchers.Main).launch {
                    if (it) {
                        // The flag is set only on success, so a failed migration leaves
                        // KEY_LEGACY_MIG unset.
                        PreferenceManager2.setBoolean("KEY_LEGACY_MIG", true)
                        Toast.makeText(activity, activity.getString(R.string.purchase_mig_success), Toast.LENGTH_LONG).show()
                        // The auth token is checked only after a successful migration.
                        activity.checkAuthToken()
                    } else {
                        FirebaseCrashlytics.getInstance().log("legacyMirgrate return false")
                        FirebaseCrashlytics.getInstance().recordException(Exception())
                        Toast.makeText(activity, activity.getString(R.string.purchase_mig_fail), Toast.LENGTH_LONG).show()
                    }
                    dialog.hide()
                }
            }
        }
    }

    class MigrationErrorConsumer(
        private val activity: PurchaseActivity,
        private val dialog: Dialog
    ): Consumer<Throwable> {

        override fun accept(t: Throwable) {
            activity.allViewModel.doingSync = false
            CoroutineScope(Dispatchers.Main).launch {
                FirebaseCrashlytics.getInstance().log("legacyMirgrate exception = " + t.message + " userNo = " + activity.loginViewModel.loginedUser()?.userNo + " deviceId = " + DeviceInfo2.getDeviceId())
                FirebaseCrashlytics.getInstance().recordException(Exception())
                Toast.makeText(activity, activity.getString(R.string.purchase_mig_fail), Toast.LENGTH_LONG).show()
                dialog.hide()
            }
        }
    }


    class PopupClickListener(
            private val data: ResEbookPopupData,
            private val activity: PurchaseActivity
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.openWeb(data.buttonLink)
        }
    }

    class PopupConsumer(
            private val activity: PurchaseActivity
    ) : Consumer<ArrayList<Any>> {

        override fun accept(fourthMaps: ArrayList<Any>) {
            val datas = (fourthMaps as ArrayList<Map<String, String>>).map { ResEbookPopupData(it) }
            // first() throws NoSuchElementException when no entry has appName "android_5", so the
            // rest of this block is skipped.
            datas.first { it.appName == "android_5" }.let {
                val last = PreferenceManager2.getObject(AppConstants.KEY_LAST_EBOOK_POPUP_DATA, ResEbookPopupData::class)
                // "N" never shows the popup; "O" hides it when unchanged; "D" hides it on the same day of month
                var visible = it.display != "N"
                if (last != null) {
                    if(it.display == "O") {
                        // Compared with the stored popup; an unchanged "O" popup is shown at most
                        // once.
                        if (it == last) {
                            visible = false
                        }
                    } else if(it.display == "D") {
                        try {
                            val then = DateTime(last.lastVisibleDate)
                            val now = DateTime.now()
                            // Only the day of month is compared, so a popup last shown on the 3rd
                            // stays hidden on the 3rd of any later month too.
                            if (then.dayOfMonth().get() == now.dayOfMonth().get()) {
                                visible = false
                            }
                        } catch (e: Exception) {}
                        // The date is stamped only for "D" popups with an earlier stored popup;
                        // this copy is what the next call reads back.
                        it.lastVisibleDate = DateTime.now().toString()
                    }
                }

                // Stored on every call, even when hidden, so the next "O" or "D" check compares
                // against this popup.
                PreferenceManager2.setObject(AppConstants.KEY_LAST_EBOOK_POPUP_DATA, it)

                if (visible) {
                    AlertDialog.Builder(activity)
                            .setTitle(it.title)
                            .setMessage(it.body)
                            .setPositiveButton(it.buttonName, PopupClickListener(it, activity))
                            .setNegativeButton("취소", null)
                            .show()
                }
            }
        }
    }

    class PurchaseResultConsumer(
            private val ebookCode: Int,
            private val sellerOrderCd: String,
            private val saleType: SaleType,
            private val activity: PurchaseActivity,
            private val uri: Uri,
            private val user: User
    ): Consumer<Boolean> {

        /**
         * The Boolean result is ignored; the lookup runs either way.
         */
        override fun accept(t: Boolean) {
            // download
            DataRepositories.refreshRealm()
            val purchase = DataRepositories.purchase.getPurchase(ebookCode, sellerOrderCd, saleType, user.userNo)
            if (purchase != null) {
                // The key is kept on the activity before the download starts.
                activity.opneBookPk = purchase.pk
                activity.download(purchase)
            } else {
                Toast.makeText(activity, activity.getString(R.string.bookclub_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * No-op handlers that drop the values or errors they receive.
     */
    object ErrorIgnorer : Function1<Throwable, Unit> { override fun invoke(t: Throwable) {} }
    object SilentBooleanConsumer : Consumer<Boolean> { override fun accept(t: Boolean) {} }
    object SilentErrorConsumer : Consumer<Throwable> { override fun accept(t: Throwable) {} }
    object QuietErrorConsumer: Consumer<Throwable> { override fun accept(t: Throwable) {} }
}
