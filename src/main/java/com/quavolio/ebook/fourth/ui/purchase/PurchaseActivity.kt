/*
 * Hosts the library screen, a three-tab pager of all books, reading-now books and shelves with
 * toolbar buttons, and coordinates the work done at startup. onCreate wires LiveData and Rx
 * observers, then shows the remote-config popup, runs at most one pending migration and handles
 * the launching intent. Syncs and migrations run on io threads; the nested consumer classes return
 * to the main thread, reset allViewModel.doingSync and hide the progress dialog. A shortcut or
 * web-shop link opens its book at once if it is downloaded; otherwise its pk waits in opneBookPk
 * until the download-status stream reports success. Each Rx subscription made here is added to
 * compositeDisposable.
 */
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
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.bookclub.PurchaseAllFragment
import app.bookshelf.list.ShelfListFragment
import app.purchase.list.BannerViewModel
import app.purchase.reading.PurchaseReadingFragment
import app.rx.disposeBy
import app.ui.ImageTextDialog
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class PurchaseActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any observer or the back handler can read it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bannerViewModel: BannerViewModel

    /** The library's tabs: all books, reading now, bookshelves. */
    val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        Pair(com.quavolio.ebook.fourth.R.string.library_tab_all, { PurchaseAllFragment() }),
        Pair(com.quavolio.ebook.fourth.R.string.library_tab_reading, { PurchaseReadingFragment() }),
        Pair(com.quavolio.ebook.fourth.R.string.library_tab_shelf, { ShelfListFragment() })
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.quavolio.ebook.fourth.R.layout.activity_purchase)
        bannerViewModel = ViewModelProvider(this)[BannerViewModel::class.java]

        val pager = findViewById<ViewPager>(com.quavolio.ebook.fourth.R.id.view_pager)
        // With three tabs the limit is 2, so every tab's fragment stays attached while the user
        // swipes between them.
        pager.offscreenPageLimit = tabs.size - 1
        // Only the visible tab's fragment reaches the resumed state; the others stay started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabs.size
            // The factory builds a new fragment each time, but the adapter calls getItem only when
            // no fragment exists yet for that position.
            override fun getItem(position: Int) = tabs[position].second()
        }
        val tabLayout = findViewById<TabLayout>(com.quavolio.ebook.fourth.R.id.tab_layout)
        tabLayout.setupWithViewPager(pager)
        // Custom tab views are set after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        tabs.forEachIndexed { i, tab -> tabLayout.getTabAt(i)?.customView = createTabView(getString(tab.first)) }

        listOf(com.quavolio.ebook.fourth.R.id.iv_toolbar_notice,
            com.quavolio.ebook.fourth.R.id.iv_toolbar_search).forEach { findViewById<android.view.View>(it)?.setOnClickListener(this) }

        bannerViewModel.bannerData.observe(this, BannerObserver(this))
        allViewModel.isDeviceAvailable.observe(this, DeviceAuthObserver(this))
        // Every login change re-syncs (or shows the free books when logged out).
        loginViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoginStateConsumer(loginViewModel, this), SilentErrorConsumer)
            .disposeBy(compositeDisposable)

        // A book downloaded for a shortcut or a web-shop link opens when its download succeeds.
        app.download.list.DownloadManager.statusSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.pk == opneBookPk && it.downloadStatus == app.download.list.DownloadStatus.SUCCESS }
            .subscribe({
                // Cleared before opening, so a later success event for the same pk does not open
                // the viewer a second time.
                opneBookPk = null
                com.quavolio.ebook.fourth.ui.PasswordCheckerActivity.openViewer(this, it.pk)
            }, SilentErrorConsumer)
            .disposeBy(compositeDisposable)

        // Order matters: the popup is requested first, then at most one migration runs, and the
        // launching intent is handled last.
        showPopup()
        migrate()
        openFromIntent(intent)
    }

    /**
     * The shop's pop-up notices (remote config "ebook_popup", a JSON array of objects with
     * appName, display, title, body, buttonName, buttonLink); PopupConsumer picks this app's one.
     */
    private fun showPopup() {
        // The remote-config read and JSON parsing run on an io thread; malformed JSON fails the
        // Single, and SilentErrorConsumer drops that error, so no popup appears.
        io.reactivex.Single.fromCallable {
            // An empty config value becomes "[]", which yields an empty list and so no popup.
            val array = org.json.JSONArray(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("ebook_popup").ifEmpty { "[]" })
            ArrayList<Any>().apply {
                for (i in 0 until array.length()) {
                    val o = array.getJSONObject(i)
                    // Each object becomes a string map; optString turns numbers and booleans into
                    // their text form.
                    add(HashMap<String, String>().apply { o.keys().forEach { put(it, o.optString(it)) } })
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PopupConsumer(this), SilentErrorConsumer)
            .disposeBy(compositeDisposable)
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent, so later calls to getIntent return this one and
        // not the launch intent.
        setIntent(intent)
        openFromIntent(intent)
    }

    /** Exit asks first, in the dialog with the end banner. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The dialog is created once and reused; super is not called, so the back press alone
        // never closes the activity.
        dialog = dialog ?: ImageTextDialog(this)
        // Requesting banner data pushes a new value to bannerData, which the BannerObserver
        // registered in onCreate handles.
        bannerViewModel.getBannerData()
    }

    /**
     * Runs the pending migrations one at a time: the legacy (sqlite) book info after a full sync,
     * the pk format, a full sync when the server names a newer version; otherwise checks the token.
     */
    private fun migrate() {
        // Only the first matching branch of the when runs, so one launch performs at most one
        // migration, and the token check runs only when none is due.
        val user = loginViewModel.loginedUser()
        val progress = android.app.ProgressDialog(this).apply {
            setMessage(getString(R.string.purchase_mig_ing))
            // Not cancelable, so the user cannot dismiss it while a migration is running; the
            // consumers hide it when they finish.
            setCancelable(false)
        }
        when {
            user != null && !PreferenceManager2.getBoolean(AppConstants.KEY_LEGACY_MIG, false) && getDatabasePath(SqliteHelper.LEGACY_DB_NAME).exists() -> {
                progress.show()
                // Set before syncing; every consumer of the sync clears it again, whether it
                // succeeds or fails.
                allViewModel.doingSync = true
                fullSync()
                    .subscribe(LegacyMigrationConsumer(this, progress), MigrationErrorConsumer(this, progress))
                    .disposeBy(compositeDisposable)
            }
            // Unlike the other branches, the pk migration does not need a logged-in user.
            !PreferenceManager2.getBoolean(AppConstants.KEY_PK_MIG, false) && allViewModel.checkOldPk() -> {
                progress.show()
                allViewModel.migPk(PkMigrationCallback(this, progress))
            }
            // A stored version of 0 (the default) with a fullSyncVersion of 1 triggers the sync;
            // the consumer writes the new version only when both syncs succeed.
            user != null && PreferenceManager2.getInt(AppConstants.KEY_FULL_SYNC_VERSION, 0) < fullSyncVersion -> {
                progress.show()
                allViewModel.doingSync = true
                fullSync()
                    .subscribe(FullSyncConsumer(this, progress), FullSyncErrorConsumer(this, progress))
                    .disposeBy(compositeDisposable)
            }
            else -> checkAuthToken()
        }
    }

    /**
     * Syncs all purchases and all book-club books from scratch; the pair tells whether each
     * sync succeeded.
     */
    private fun fullSync(): io.reactivex.Single<Pair<Boolean, Boolean>> =
        io.reactivex.Single.zip(
            allViewModel.sync(true).subscribeOn(Schedulers.io()),
            bookClubViewModel.sync(true).subscribeOn(Schedulers.io()),
            io.reactivex.functions.BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { purchases, bookClub -> Pair(purchases, bookClub) })

    /**
     * Logs in again with the stored token; when the server refuses it, the password dialog asks
     * for the password of the stored id.
     */
    fun checkAuthToken() {
        // Does nothing when no user is logged in. A successful login is ignored; any error,
        // network failures included, shows the re-login dialog on the main thread.
        val user = loginViewModel.loginedUser() ?: return
        loginViewModel.login(user.auth_Token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { showReLoginDialog(user) })
            .disposeBy(compositeDisposable)
    }

    private fun showReLoginDialog(user: User) {
        val view = layoutInflater.inflate(com.quavolio.ebook.fourth.R.layout.dialog_relogin, null)
        // The dialog cannot be cancelled, so the only way out is the login button.
        val reLogin = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        // The user goes into a mutable holder shared with LoginClickListener, which receives the
        // dialog and the password field as well.
        val ref = Ref.ObjectRef<Any?>().apply { element = user }
        view.findViewById<android.widget.TextView>(com.quavolio.ebook.fourth.R.id.tv_user_id).text = user.userId
        view.findViewById<android.view.View>(com.quavolio.ebook.fourth.R.id.btn_login).setOnClickListener(
            LoginClickListener(this, ref, reLogin, view.findViewById<EditText>(com.quavolio.ebook.fourth.R.id.et_password)))
        reLogin.show()
    }

    /**
     * KEY_PK opens a book from a shortcut; a link from the web shop (ebookCode, sellerOrderCd,
     * sale type) fetches that purchase and downloads it.
     */
    private fun openFromIntent(intent: android.content.Intent?) {
        // A single intent can trigger both paths below: the KEY_PK extra and the link in its data.
        intent ?: return
        intent.getStringExtra("KEY_PK")?.takeIf { it.isNotEmpty() }?.let { pk ->
            val purchase = DataRepositories.purchase.select(pk)
            when {
                // An unknown pk is ignored without any message.
                purchase == null -> Unit
                purchase.isDownload -> com.quavolio.ebook.fourth.ui.PasswordCheckerActivity.openViewer(this, pk)
                else -> {
                    // The pk is stored before the download starts, so even a quick SUCCESS event
                    // matches the filter set up in onCreate.
                    opneBookPk = pk
                    download(purchase)
                }
            }
        }
        // The link path stops without a message when there is no data URI, no logged-in user, or
        // an ebookCode that is missing or not numeric.
        val uri = intent.data ?: return
        val user = loginViewModel.loginedUser() ?: return
        val ebookCode = uri.getQueryParameter("ebookCode")?.toIntOrNull() ?: return
        // A sale type that is missing or not numeric falls back to SALE_TYPE_ORDER.
        val saleType: SaleType = uri.getQueryParameter(AppConstants.PARAMETER_SALE_TYPE)?.toIntOrNull() ?: AppConstants.SALE_TYPE_ORDER
        if (saleType == AppConstants.SALE_TYPE_BOOK_CLUB) {
            bookClubViewModel.sync(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookClubPurchaseConsumer(ebookCode, this, uri, user), SilentErrorConsumer)
                .disposeBy(compositeDisposable)
        } else {
            // A missing sellerOrderCd becomes an empty string before the purchase lookup.
            val sellerOrderCd = uri.getQueryParameter("sellerOrderCd") ?: ""
            // doFinally clears doingSync after success, error or disposal alike.
            allViewModel.sync(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { allViewModel.doingSync = false }
                .subscribe(PurchaseResultConsumer(ebookCode, sellerOrderCd, saleType, this, uri, user), QuietErrorConsumer)
                .disposeBy(compositeDisposable)
        }
    }

    class FullSyncErrorConsumer(
        private val activity: PurchaseActivity,
        private val dialog: Dialog
    ): Consumer<Throwable> {

        override fun accept(t: Throwable) {
            activity.allViewModel.doingSync = false
            // The zipped sync is never moved back to the main thread, so this callback runs on an
            // io thread; the Toast and the dialog need the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                // No version is stored here, so the full-sync condition in migrate still holds on
                // the next launch.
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

                // The version is stored only when both syncs succeed; for example (true, false)
                // shows the failure message and leaves the stored version unchanged.
                val resId = if (result.first) {
                    if (result.second) {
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

        /**
         * The purchase and book-club sync results are not checked; the legacy book info migration
         * runs whenever the sync completes without an error.
         */
        override fun accept(result: Pair<Boolean, Boolean>) {
            activity.allViewModel.doingSync = false
            SqliteHelper.migBookInfo {
                // The migBookInfo callback goes back to the main thread before it touches the UI.
                CoroutineScope(Dispatchers.Main).launch {
                    if (it) {
                        PreferenceManager2.setBoolean("KEY_LEGACY_MIG", true)
                        Toast.makeText(activity, activity.getString(R.string.purchase_mig_success), Toast.LENGTH_LONG).show()
                        // After a successful legacy migration the token check runs, just as
                        // migrate's else branch would.
                        activity.checkAuthToken()
                    } else {
                        FirebaseCrashlytics.getInstance().log("legacyMirgrate return false")
                        // Recording a bare Exception sends the log line above along with a
                        // Crashlytics report.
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
                // The Crashlytics log includes the error message, the user number and the device
                // id; a null user prints as "null".
                FirebaseCrashlytics.getInstance().log("legacyMirgrate exception = " + t.message + " userNo = " + activity.loginViewModel.loginedUser()?.userNo + " deviceId = " + DeviceInfo2.deviceId)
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
            // The positive button passes the popup's buttonLink to openWeb.
            activity.openWeb(data.buttonLink)
        }
    }

    class PopupConsumer(
            private val activity: PurchaseActivity
    ) : Consumer<ArrayList<Any>> {

        override fun accept(fourthMaps: ArrayList<Any>) {
            // The unchecked cast relies on showPopup, which adds only HashMap<String, String>
            // elements.
            val datas = (fourthMaps as ArrayList<Map<String, String>>).map { ResEbookPopupData(it) }
            // Without an entry whose appName is "android_5" (or with no popup at all) nothing is
            // shown. (A throw here would not reach the error consumer: RxJava hands it to the
            // thread's uncaught-exception handler, which ends the app.)
            datas.firstOrNull { it.appName == "android_5" }?.let {
                // The popup stored on the previous run, or null the first time, when only the "N"
                // rule applies.
                val last = PreferenceManager2.getObject(AppConstants.KEY_LAST_EBOOK_POPUP_DATA, ResEbookPopupData::class)
                // "N" never shows the popup; "O" hides it when unchanged; "D" hides it on the same day of month
                var visible = it.display != "N"
                if (last != null) {
                    if(it.display == "O") {
                        // Uses ResEbookPopupData equality, so any difference from the stored popup
                        // shows it again.
                        if (it == last) {
                            visible = false
                        }
                    } else if(it.display == "D") {
                        try {
                            val then = DateTime(last.lastVisibleDate)
                            val now = DateTime.now()
                            if (then.dayOfMonth().get() == now.dayOfMonth().get()) {
                                visible = false
                            }
                        } catch (e: Exception) {}
                        // The current popup is stamped with now before it is saved, so the next
                        // launch compares against today.
                        it.lastVisibleDate = DateTime.now().toString()
                    }
                }

                // The popup is saved even when it is hidden or marked "N", so it becomes the
                // "last" one for the next comparison.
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

        override fun accept(t: Boolean) {
            // download
            DataRepositories.refreshRealm()
            // The sync's Boolean result is ignored; the purchase is looked up by code, order code,
            // sale type and user number.
            val purchase = DataRepositories.purchase.getPurchase(ebookCode, sellerOrderCd, saleType, user.userNo)
            if (purchase != null) {
                activity.opneBookPk = purchase.pk
                // The pk is stored before the download starts so that the status stream opens the
                // book when it succeeds.
                activity.download(purchase)
            } else {
                Toast.makeText(activity, activity.getString(R.string.bookclub_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * These handlers do nothing; an error passed to them is dropped with no log or message.
     */
    object ErrorIgnorer : Function1<Throwable, Unit> { override fun invoke(t: Throwable) {} }
    object SilentBooleanConsumer : Consumer<Boolean> { override fun accept(t: Boolean) {} }
    object SilentErrorConsumer : Consumer<Throwable> { override fun accept(t: Throwable) {} }
    object QuietErrorConsumer: Consumer<Throwable> { override fun accept(t: Throwable) {} }
}
