/*
 * Shows the details of one purchased book and lets the user act on it. onCreate reads the intent
 * extras and builds the view model before anything else runs. bindSubject, bindUI and
 * bindClickListener then tie the screen to the view model's purchase and to DownloadManager's
 * progress and status streams. Every view model change re-runs bindUI, and a status event for the
 * same pk updates the download button. The view model's observer is set up in onResume and removed
 * in onPause, and the lock checkbox finishes its flow through PasswordActivity and
 * onActivityResult.
 */
package com.quavolio.ebook.fourth.ui.purchase.detail

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.app.PendingIntent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.android.schedulers.AndroidSchedulers

import app.constants.AppConstants.CONTENT_TYPE_AUDIO
import app.constants.AppConstants.CONTENT_TYPE_COMIC
import app.constants.AppConstants.CONTENT_TYPE_CPUB
import app.constants.AppConstants.CONTENT_TYPE_EPUB
import app.constants.AppConstants.CONTENT_TYPE_EPUB_KPC
import app.constants.AppConstants.CONTENT_TYPE_EPUB_LWD
import app.constants.AppConstants.CONTENT_TYPE_PDF
import app.constants.AppConstants.CONTENT_TYPE_PDF_EDU
import app.constants.AppConstants.CONTENT_TYPE_PDF_KPC
import app.constants.AppConstants.CONTENT_TYPE_TXT
import app.constants.AppConstants.CONTENT_TYPE_USER_ZIP
import app.constants.AppConstants.IS_DOWNLOADED
import app.constants.AppConstants.IS_NOT_DOWNLOADED
import com.quavolio.ebook.fourth.MainActivity
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResEbookKepubGoodsNo
import com.quavolio.ebook.fourth.network.API
import app.rx.disposeBy
import app.ui.DialogHelper
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import app.download.list.DownloadManager
import app.download.list.PurchaseDownloadItem as PurchaseDownloadJob
import app.purchase.filter.PurchaseFilter
import app.bookclub.PurchaseListViewModel
import app.shelf.purchase.PurchaseItem as PurchaseDetailViewModel
import app.shelf.purchase.ReadStatusDialog
import app.shelf.purchase.ShelfSelectDialog
import com.quavolio.ebook.fourth.ui.purchase.meta.PurchaseMetaActivity
import app.purchase.reading.ReadingDetailDialog
import com.quavolio.ebook.fourth.ui.setting.PasswordActivity
import app.util2.DateUtils
import app.util2.RentExpiryChecker
import com.quavolio.ebook.fourth.util.ShareHelper
import app.util2.clearWordWrap
import app.util2.fixCheckStateOnIcon
import app.util2.getMetaName
import app.util2.getNumberFormat
import app.util2.isFakeRentPurchase
import app.util2.isFree
import app.util2.isMeta
import app.util2.isUserBook
import app.util2.loadCoverImage
import app.util2.setTooltip


class PurchaseDetailActivity : Yes24Activity() {
    // The views of purchase_detail_activity, looked up by id (kotlinx.android.synthetic is gone).
    private val app_toolbar get() = findViewById<androidx.appcompat.widget.Toolbar>(R.id.app_toolbar)
    /**
     * Each of these getters runs findViewById again on every read, so they only return views after
     * setContentView in onCreate has run.
     */
    private val iv_cover get() = findViewById<android.widget.ImageView>(R.id.iv_cover)
    private val tv_title get() = findViewById<android.widget.TextView>(R.id.tv_title)
    private val tv_author get() = findViewById<android.widget.TextView>(R.id.tv_author)
    private val tv_publisher get() = findViewById<android.widget.TextView>(R.id.tv_publisher)
    private val tv_file_size get() = findViewById<android.widget.TextView>(R.id.tv_file_size)
    private val tv_contents_type get() = findViewById<android.widget.TextView>(R.id.tv_contents_type)
    private val tv_order_date_label get() = findViewById<android.widget.TextView>(R.id.tv_order_date_label)
    private val tv_order_date get() = findViewById<android.widget.TextView>(R.id.tv_order_date)
    private val tv_read_status get() = findViewById<android.widget.TextView>(R.id.tv_read_status)
    private val tv_enable_password get() = findViewById<android.widget.TextView>(R.id.tv_enable_password)
    private val group_purcase_meta_area get() = findViewById<View>(R.id.group_purcase_meta_area)
    private val btn_download get() = findViewById<android.widget.Button>(R.id.btn_download)
    private val pb_download_percent get() = findViewById<android.widget.ProgressBar>(R.id.pb_download_percent)
    private val btn_read_status get() = findViewById<android.widget.Button>(R.id.btn_read_status)
    private val btn_add_shelf get() = findViewById<android.widget.Button>(R.id.btn_add_shelf)
    private val btn_note get() = findViewById<View>(R.id.btn_note)
    private val btn_add_shortcut get() = findViewById<View>(R.id.btn_add_shortcut)
    private val cb_password get() = findViewById<android.widget.CheckBox>(R.id.cb_password)
    private val ll_delete_download_file get() = findViewById<View>(R.id.ll_delete_download_file)
    private val btn_delete_download_file_tooltip get() = findViewById<View>(R.id.btn_delete_download_file_tooltip)
    private val ll_hide_purchase get() = findViewById<View>(R.id.ll_hide_purchase)
    private val btn_hide_purchase_tooltip get() = findViewById<View>(R.id.btn_hide_purchase_tooltip)
    /**
     * Assigned only inside onCreate's intent block; every handler and lifecycle callback below
     * reads it, so they all rely on that assignment having succeeded.
     */
    lateinit var viewModel: PurchaseDetailViewModel

    /**
     * Called after bindUI in onCreate, and it attaches the checkbox listener last, so the initial
     * isChecked that bindUI sets does not start the lock flow.
     */
    private fun bindClickListener() {
        btn_read_status.setOnClickListener {
            // Inside run, tag resolves to the dialog's own fragment tag, not the activity's.
            ReadStatusDialog().run {
                show(supportFragmentManager, tag)
            }
        }

        btn_add_shelf.setOnClickListener {
            if (!viewModel.isPurchaseShelfExist()) {
                DialogHelper.showEmptyShelf(this)
            } else {
                ShelfSelectDialog().apply {
                    // The qualified this is needed because inside apply plain this is the dialog;
                    // the dialog gets a one-item list holding the current purchase.
                    setPurchaseList(listOf(this@PurchaseDetailActivity.viewModel.purchase))
                }.run {
                    show(supportFragmentManager, tag)
                }
            }
        }

        btn_add_shortcut.setOnClickListener { createShortcut() }

        ll_delete_download_file.setOnClickListener {
            // The file is deleted only from the confirm callback, so dismissing the dialog leaves
            // the download in place.
            DialogHelper.showDeleteAlertDialog(this) {
                viewModel.deleteDownloadFile()
            }
        }

        ll_hide_purchase.setOnClickListener {
            showHideAlertDialog()
        }

        btn_hide_purchase_tooltip.setOnClickListener {
            it.setTooltip(getString(R.string.purchase_hide_tooltip))
        }

        btn_delete_download_file_tooltip.setOnClickListener {
            it.setTooltip(getString(R.string.purchase_delete_tooltip))
        }

        btn_download.setOnClickListener {
            // Downloaded items open the viewer even if they are also meta items, because this
            // branch is checked first. Meta items open PurchaseMetaActivity with the same four
            // extra keys that onCreate reads. Everything else starts a download.
            when {
                viewModel.purchase.isDownload -> {
                    PasswordCheckerActivity.openViewer(this, viewModel.purchase.pk)
                }
                viewModel.purchase.isMeta() -> {
                    startActivity(Intent(this, PurchaseMetaActivity::class.java).apply {
                        putExtra("KEY_PK", viewModel.purchase.pk)
                        putExtra("KEY_FILTER", viewModel.purchaseFilter)
                        putExtra("KEY_CALLER", viewModel.caller)
                        putExtra("KEY_IS_DEFAULT_SHELF_CALLER", viewModel.isDefaultShelfCaller)
                    })
                }
                else -> {
                    download(viewModel.purchase)
                }
            }
        }

        btn_note.setOnClickListener {
            startActivity(Intent(this, NoteActivity::class.java).apply {
                putExtra("KEY_PK", viewModel.purchase.pk)
            })
        }

        bindSwitchListener()
    }

    private fun bindSubject() {
        // All three subscriptions deliver on the main thread and are added to compositeDisposable.
        // The pk filter drops events for other purchases, so one shared stream can serve every
        // open detail screen.
        DownloadManager.downloadSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.pk == viewModel.purchase.pk }
                .subscribe {
                    // Only PurchaseDownloadJob events carry progress; other event types pass the
                    // filter but do not touch the bar.
                    if (it is PurchaseDownloadJob) {
                        pb_download_percent.progress = it.downloadProgress
                    }
                }.disposeBy(compositeDisposable)

        DownloadManager.statusSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.pk == viewModel.purchase.pk }
                .subscribe {
                    // Status changes go through the same button logic that bindUI uses for the
                    // current job.
                    initStatus(it)
                }.disposeBy(compositeDisposable)

        viewModel.dataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The listener is removed before bindUI sets cb_password.isChecked, so a
                    // refresh does not run the lock flow; bindSwitchListener puts it back
                    // afterwards. The error consumer below does nothing, which silently ends this
                    // subscription.
                    cb_password.setOnCheckedChangeListener(null)
                    bindUI()
                    bindSwitchListener()
                }) {
                }.disposeBy(compositeDisposable)
    }

    /**
     * Checking the box never enables the lock here. It only opens PasswordActivity, and
     * onActivityResult enables it. Unchecking calls isLockEnable(false) right away.
     */
    private fun bindSwitchListener() {
        cb_password.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (viewModel.isLockPasswordExist()) showPassword()
                else {
                    showAlertDialog(R.string.ml_alert_004) {
                        if (it) {
                            showPassword()
                        } else {
                            // Setting isChecked to false fires this same listener with false, so a
                            // declined alert also ends in isLockEnable(false).
                            cb_password.isChecked = false
                        }
                    }
                }
            } else {
                viewModel.isLockEnable(isChecked)
            }
        }
    }

    /**
     * Rebuilds the whole screen from viewModel.purchase and is re-run on every dataChange event.
     * Later blocks overwrite labels set by earlier ones: the saleType labels come first, then free
     * or user-book labels, then meta labels, so the meta texts win.
     */
    private fun bindUI() {
        if (viewModel.purchase.isMeta()) {
            // A meta purchase shows the cover of its last-ordered child; if there is none, the
            // cover is left as it was.
            viewModel.getLastOrderChild(viewModel.purchase)?.run {
                iv_cover.loadCoverImage(this)
            }
        } else {
            iv_cover.loadCoverImage(viewModel.purchase)
        }

        tv_title.text = viewModel.purchase.title?.clearWordWrap()
        tv_author.text = viewModel.purchase.authorName
        tv_publisher.text = viewModel.purchase.publishingName

        tv_file_size.text = viewModel.getFileSizeString(viewModel.purchase.fileSize)

        setReadStatus()

        // Variants collapse into one shown label. For example, CONTENT_TYPE_EPUB_LWD displays the
        // CONTENT_TYPE_EPUB value, and CONTENT_TYPE_USER_ZIP displays the CONTENT_TYPE_COMIC
        // value. The edu PDF type uses a string resource, and an unknown type shows an empty text.
        tv_contents_type.text = when (viewModel.purchase.contentsType) {
            CONTENT_TYPE_EPUB,
            CONTENT_TYPE_EPUB_KPC,
            CONTENT_TYPE_EPUB_LWD
            -> CONTENT_TYPE_EPUB
            CONTENT_TYPE_CPUB,
            CONTENT_TYPE_COMIC,
            CONTENT_TYPE_USER_ZIP
            -> CONTENT_TYPE_COMIC
            CONTENT_TYPE_PDF,
            CONTENT_TYPE_PDF_KPC
            -> CONTENT_TYPE_PDF
            CONTENT_TYPE_PDF_EDU -> getString(R.string.edu_pdf)
            CONTENT_TYPE_AUDIO -> CONTENT_TYPE_AUDIO
            CONTENT_TYPE_TXT -> CONTENT_TYPE_TXT
            else -> ""
        }

        // saleType 1 uses the rent view only when isFakeRentPurchase holds and otherwise shows the
        // order date. Values 2 and 3 always use the rent view. Any other value leaves the date
        // views as they are.
        when (viewModel.purchase.saleType) {
            1 -> {
                if (viewModel.purchase.isFakeRentPurchase()) {
                    setRentView()
                } else {
                    tv_order_date_label.text = getString(R.string.order_date_label)
                    tv_order_date.text = DateUtils.getOderDateString(viewModel.purchase.orderDate ?: "", DateUtils.ORDER_DATE_PATTERN)
                }
            }
            2, 3 -> {
                setRentView()
            }
        }

        if (isFree(viewModel.purchase)) {
            tv_order_date_label.text = getString(R.string.free_book)
            // INVISIBLE keeps the date view's space in the layout, unlike the GONE used for meta
            // items.
            tv_order_date.visibility = View.INVISIBLE

            setFreeView()
        } else if (isUserBook(viewModel.purchase)) {
            tv_order_date_label.text = getString(R.string.add_date_label)
            tv_order_date.text = DateUtils.getOderDateString(viewModel.purchase.orderDate ?: "", DateUtils.ORDER_DATE_PATTERN)

            setUserView()
        }

        btn_add_shelf.text = "책장에 ${viewModel.purchase.getMetaName()} 추가"

        if (viewModel.purchase.isMeta()) {
            tv_order_date_label.text = viewModel.purchase.getMetaName()
            tv_order_date.visibility = View.GONE
            group_purcase_meta_area.visibility = View.GONE

            setMetaView()

            // For a meta item the button shows the formatted child count and the open tint instead
            // of a download state.
            btn_download.text = getString(R.string.purchase_detail_count, viewModel.childCount.getNumberFormat())
            ViewCompat.setBackgroundTintList(btn_download,
                    ContextCompat.getColorStateList(
                            this,
                            R.color.purchase_detail_open))

            tv_enable_password.text = "${viewModel.purchase.getMetaName()} 잠금"
        } else {
            if (viewModel.purchase.isDownload) {
                btn_download.text = getString(R.string.open)
                ll_delete_download_file.isEnabled = true
                ViewCompat.setBackgroundTintList(btn_download,
                        ContextCompat.getColorStateList(
                                this,
                                R.color.purchase_detail_open))
            } else {
                ll_delete_download_file.isEnabled = false
                ViewCompat.setBackgroundTintList(btn_download,
                        ContextCompat.getColorStateList(
                                this,
                                R.color.purchase_detail_download))
                // A null job means no download is known for this pk; initStatus then picks the
                // download or ready text from isCdnUpload.
                initStatus(DownloadManager.getDownloadJob(viewModel.purchase.pk))
            }
            // A non-zero seriesCode hides the add-to-shelf button for non-meta items; the options
            // menu hides favorite under the same condition.
            if(viewModel.purchase.seriesCode != 0) {
                btn_add_shelf.visibility = View.GONE
            }
        }

        // This is safe during the first bind because the checkbox listener is not attached yet; on
        // later binds bindSubject detaches it first.
        cb_password.isChecked = viewModel.purchase.isLock

        // A shortcut can only be made for a downloaded item, and the shortcut's intent carries its
        // pk to MainActivity.
        btn_add_shortcut.isEnabled = viewModel.purchase.isDownload
    }

    private fun createShortcut() {
        // Glide loads the thumbnail as a Bitmap asynchronously, and the shortcut is built only in
        // onResourceReady. If no bitmap arrives, no shortcut is made.
        Glide.with(this)
                .asBitmap()
                .load(viewModel.purchase.thumbnailUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        createShortcutIntent(resource)
                    }
                })
    }

    private fun createShortcutIntent(bitmap: Bitmap) {
        // The title is used as the pinned shortcut's short label, or as an empty label when the
        // title is null.
        val longLabel = viewModel.purchase.title

        // Tapping the shortcut opens MainActivity with ACTION_VIEW and the purchase pk, which is
        // the same KEY_PK extra key used elsewhere on this screen.
        val shortcutIntent = Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_DEFAULT)

            putExtra("KEY_PK", viewModel.purchase.pk)
        }

        // On Android O and later the launcher's pin request is used; older versions fall back to
        // the legacy install broadcast in showAddShortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(ShortcutManager::class.java).run {
                // When the launcher does not support pinning, nothing happens and the user gets no
                // message.
                if (isRequestPinShortcutSupported) {
                    try {
                        // The purchase pk is the shortcut id, so pinning the same purchase again
                        // reuses that id.
                        val pinShortcutInfo = ShortcutInfo.Builder(this@PurchaseDetailActivity, viewModel.purchase.pk)
                                .setShortLabel(longLabel ?: "")
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setIntent(shortcutIntent)
                                .build()

                        // createShortcutResultIntent comes from ShortcutManager, and the broadcast
                        // goes out when the user confirms the pin. FLAG_IMMUTABLE is required for
                        // PendingIntents on recent Android versions.
                        val pinnedShortcutCallbackIntent =
                                PendingIntent.getBroadcast(this@PurchaseDetailActivity,
                                        0,
                                        createShortcutResultIntent(pinShortcutInfo),
                                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )

                        requestPinShortcut(pinShortcutInfo, pinnedShortcutCallbackIntent.intentSender)
                    } catch (e: Exception) {
                        // Any failure while building or requesting the shortcut is logged to
                        // Crashlytics with the purchase and bitmap, and the user sees a short
                        // toast.
                        FirebaseCrashlytics.getInstance().log("shortcut not create purchase = ${viewModel.purchase}, bitmap = $bitmap")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Toast.makeText(this@PurchaseDetailActivity, "바로가기를 만들지 못했습니다.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            showAddShortcut(shortcutIntent, bitmap)
        }

    }

    /**
     * Maps a download job's status ordinal to the button. Ordinals 2 and 4 only change the text
     * and keep the current tint. Ordinal 3 restores the open tint, and ordinal 1 makes the tint
     * transparent. Ordinal 0 or an unlisted ordinal changes nothing.
     */
    private fun initStatus(item: PurchaseDownloadJob?) {
        if (item != null) {
            // branches follow the declaration order of the download status values
            when (item.downloadStatus.ordinal) {
                1 -> {
                    ViewCompat.setBackgroundTintList(btn_download,
                            ContextCompat.getColorStateList(
                                    this,
                                    R.color.transparent))
                    btn_download.text = getString(R.string.downloading)
                }
                2 -> {
                    btn_download.text = getString(R.string.download_pending)
                }
                3 -> {
                    ViewCompat.setBackgroundTintList(btn_download,
                            ContextCompat.getColorStateList(
                                    this,
                                    R.color.purchase_detail_open))
                    btn_download.text = getString(R.string.open)
                }
                4 -> {
                    btn_download.text = getString(R.string.download)
                }
            }
        } else {
            // With no job, an isCdnUpload of 1 shows the download text; any other value shows the
            // ready text.
            if (viewModel.purchase.isCdnUpload == 1) {
                btn_download.text = getString(R.string.download)
            } else {
                btn_download.text = getString(R.string.ready)
            }
        }
    }

    private fun initViewByCaller(caller: String) {
        when (caller) {
            // Class.toString yields "class " followed by the qualified name, so the caller extra
            // must have been built the same way for this branch to match.
            ReadingDetailDialog::class.java.toString() -> {
                ll_hide_purchase.visibility = View.GONE
            }
        }
    }

    /**
     * Free books drop the note, shelf and hide options.
     */
    private fun setFreeView() {
        btn_note.visibility = View.GONE
        btn_add_shelf.visibility = View.GONE
        ll_hide_purchase.visibility = View.GONE
    }

    /**
     * Meta items hide every control that acts on a single book: read status, note, shortcut, hide
     * and delete.
     */
    private fun setMetaView() {
        tv_read_status.visibility = View.GONE
        btn_read_status.visibility = View.GONE

        btn_note.visibility = View.GONE
        btn_add_shortcut.visibility = View.GONE

        ll_hide_purchase.visibility = View.GONE
        ll_delete_download_file.visibility = View.GONE
    }

    private fun setReadStatus() {
        // branches follow the declaration order of the read status values
        when (viewModel.getReadStatus().ordinal) {
            0 -> {
                btn_read_status.text = getString(R.string.read_status_reading)
            }
            1 -> {
                btn_read_status.text = getString(R.string.read_status_read_all)
            }
            2 -> {
                btn_read_status.text = getString(R.string.read_status_unread)
            }
        }
    }

    private fun setRentView() {
        // Called from bindUI for saleType 1 (only for fake-rent purchases), 2 and 3.
        when (viewModel.purchase.saleType) {
            1,
            2 -> {
                tv_order_date_label.text = getString(R.string.rent_date_label)

                tv_order_date.text =
                        if (viewModel.purchase.isDownload && RentExpiryChecker.isRentExpire(viewModel.purchase)) {
                            btn_download.isEnabled = false
                            iv_cover.setColorFilter(ContextCompat.getColor(this, R.color.cover_dim))

                            getString(R.string.remain_date_over)
                        } else if (!viewModel.purchase.isDownload) {
                            getString(R.string.period_label_not_downloaded, viewModel.purchase.rentPeriod)
                        } else {
                            getString(R.string.limit_date_label, RentExpiryChecker.getRentRemainDate(viewModel.purchase))
                        }
            }
            3 -> {
                tv_order_date_label.text = getString(R.string.bookclub)
                // Unlike saleType 1 and 2, expiry here is checked whether or not the item is
                // downloaded, and the hide option is removed in both cases.
                if (RentExpiryChecker.isRentExpire(viewModel.purchase)) {
                    btn_download.isEnabled = false
                    iv_cover.setColorFilter(ContextCompat.getColor(this, R.color.cover_dim))

                    tv_order_date.text = getString(R.string.remain_date_over)
                } else {
                    tv_order_date.text = getString(R.string.limit_date_label, RentExpiryChecker.getRentRemainDate(viewModel.purchase))
                }

                ll_hide_purchase.visibility = View.GONE
            }
        }
    }

    /**
     * User-added books hide the shelf, hide, delete and note controls.
     */
    private fun setUserView() {
        btn_add_shelf.visibility = View.GONE
        ll_hide_purchase.visibility = View.GONE
        ll_delete_download_file.visibility = View.GONE
        btn_note.visibility = View.GONE
    }

    private fun share() {
        // The message is the title and the author name on two lines.
        val msg = StringBuilder().apply {
            append(viewModel.purchase.title)
            append("\n")
            append(viewModel.purchase.authorName)
        }.toString()

        // The goods number comes from the server for this ebookCode and saleType, and the share
        // sheet opens on the main thread once the reply arrives.
        API.request(RequestBuilder.getGoodsNo(viewModel.purchase.ebookCode, viewModel.purchase.saleType), ResEbookKepubGoodsNo::class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ShareHelper.share(
                            this,
                            msg,
                            viewModel.purchase.title,
                            viewModel.purchase.authorName,
                            it.GOODS_NO)
                }.disposeBy(compositeDisposable)
    }

    private fun showAddShortcut(shortcutIntent: Intent, bitmap: Bitmap) {
        // Pre-O shortcut path. A custom dialog previews the icon and title before the user
        // confirms.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.add_shortcut_view, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()

        with(dialogView) {
            // These lookups run on dialogView inside with, so they find the dialog's own iv_cover
            // and tv_title, not the activity's views.
            findViewById<android.widget.ImageView>(R.id.iv_cover).setImageBitmap(bitmap)

            findViewById<android.widget.TextView>(R.id.tv_title).text = viewModel.purchase.title

            findViewById<View>(R.id.btn_close).setOnClickListener {
                dialog.dismiss()
            }

            findViewById<View>(R.id.btn_add_shortcut).setOnClickListener {
                // The legacy launcher broadcast carries the launch intent, the title as the name
                // and the bitmap as the icon, and the dialog closes right after sending it.
                val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT").apply {
                    putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                    putExtra(Intent.EXTRA_SHORTCUT_NAME, viewModel.purchase.title)
                    putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
                }

                sendBroadcast(intent)
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    private fun showHideAlertDialog() {
        // The dialog cannot be cancelled by tapping outside. Accepting hides the purchase and
        // closes this screen; cancel only closes the dialog.
        val builder = AlertDialog.Builder(this)
                .setMessage(getString(R.string.purchase_hide_alert))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.accept)) { dialog, _ ->
                    viewModel.hidePurchase()
                    dialog.dismiss()
                    finish()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
        builder.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because every view getter above uses findViewById on this layout.
        setContentView(R.layout.purchase_detail_activity)

        try {
            intent?.run {
                // A missing caller becomes an empty string. A filter that is not a PurchaseFilter
                // becomes null, and the default-shelf flag falls back to false.
                val caller = getStringExtra("KEY_CALLER") ?: ""
                val pk = getStringExtra("KEY_PK").toString()
                val filter = getParcelableExtra<Parcelable>("KEY_FILTER") as? PurchaseFilter
                val isDefaultShelfCaller = getBooleanExtra("KEY_IS_DEFAULT_SHELF_CALLER", false)

                // The factory passes the extras to the view model's constructor.
                // ViewModelProviders keeps the instance across configuration changes, so on
                // recreation the stored model is returned and the factory is not called again.
                viewModel = ViewModelProviders.of(
                        this@PurchaseDetailActivity,
                        object : ViewModelProvider.Factory {
                            override fun <T : ViewModel> create(aClass: Class<T>): T {
                                return PurchaseDetailViewModel(pk, filter, caller, isDefaultShelfCaller) as T
                            }
                        }
                ).get(PurchaseDetailViewModel::class.java)

                initViewByCaller(caller)
            }
        } catch (e: Exception) {
            // If the extras cannot be read or the view model cannot be built, the screen closes
            // before any binding runs.
            finish()
            return
        }

        // bindSubject must run before bindClickListener so that dataChange detaches and
        // re-attaches the checkbox listener in the right order.
        bindSubject()
        bindUI()
        bindClickListener()

        setSupportActionBar(app_toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.detail_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_favorite -> {
                // The item's checked state is flipped locally first, and the new value is passed
                // to the view model.
                item.isChecked = !item.isChecked
                viewModel.updateFavorite(item.isChecked)
            }
            // Sharing runs only inside checkNetworkDialog's callback.
            R.id.action_share -> checkNetworkDialog {
                share()
            }
            android.R.id.home -> {
                finish()
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    fun showPassword() {
        // Request code 8 is matched in onActivityResult.
        startActivityForResult(Intent(this, PasswordActivity::class.java), 8)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK enables the lock only if a lock password now exists. Any other result unchecks
        // the box, which through the listener calls isLockEnable(false).
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                if (viewModel.isLockPasswordExist()) {
                    viewModel.isLockEnable(true)
                }
            } else {
                cb_password.isChecked = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with setModelObserver in onResume, so the view model observes its model only
        // while this screen is in the foreground.
        viewModel.removeModelObserver()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            if (viewModel.purchase.isMeta()) {
                // These menu items are picked by position, so the item order in detail_menu
                // matters: index 0 is treated as the favorite toggle and index 1 is hidden for
                // meta items.
                menu.getItem(1).isVisible = false
            }
            menu.getItem(0).run {
                isChecked = viewModel.purchase.isFavorite
                fixCheckStateOnIcon()
            }

            // The purchase counts as a received book when its userNo equals the userNo of any
            // AccountType value; favorite and share are hidden for such books.
            val isShowingReceivedBook = PurchaseListViewModel.AccountType.values().any {
                it.userNo == viewModel.purchase.userNo
            }

            if (isShowingReceivedBook) {
                menu.findItem(R.id.action_favorite).isVisible = false
                menu.findItem(R.id.action_share).isVisible = false
            }

            if (!viewModel.purchase.isMeta()) {
                if (viewModel.purchase.seriesCode != 0) {
                    menu.findItem(R.id.action_favorite).isVisible = false
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one right after onCreate. The refreshed data
        // reaches the screen through dataChange, which calls bindUI again.
        viewModel.setModelObserver()
        viewModel.refresh()
        viewModel.getEbookSync()
    }
}
