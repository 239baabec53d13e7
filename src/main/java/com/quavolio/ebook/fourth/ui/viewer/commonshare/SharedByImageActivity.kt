/*
 * Shares a passage as an image card. onCreate fills the card's text from the intent and wires the
 * close, share and pick-image buttons. It also hooks the font list to fontViewModel and reapplies
 * the saved font. A font row tap can lead to setApplyFont, which sets the card's typeface and
 * stores the choice. A picked picture comes back through onActivityResult: it becomes the card's
 * background and goes to a layout listener on the image button. disposeBag holds the font-data
 * subscription and each row's download subscription until onDestroy disposes them all.
 */
package com.quavolio.ebook.fourth.ui.viewer.commonshare

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.AppConstants
import app.constants.LayoutIds
import app.constants.ViewIds
import app.constants.ViewType
import app.device.manage.FontListModel
import app.download.list.DownloadManager
import app.preference.PreferenceManager2
import app.rx.disposeBy
import app.ui.refresh.ViewUtils
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.ui.Yes24Activity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Shares a passage as an image: a card with the passage (SHARE_TEXT) and its source (SHARE_TITLE, SHARE_AUTHOR),
 * in a font picked from the font list (downloaded fonts only; the choice is kept under
 * KEY_IMAGE_SHARE_FONT_FAMILY) over the card colour or a picture of the user's; the share button sends the card
 * as a PNG through the system's share sheet.
 */
class SharedByImageActivity : Yes24Activity() {

    companion object {
        /**
         * onActivityResult matches this code to know the result is the user's picture.
         */
        const val REQUEST_USER_IMAGE = 7301
    }

    val fontViewModel = FontListModel(false)
    /**
     * Holds the dataChange subscription and one download subscription per bound font row;
     * everything in it ends in onDestroy.
     */
    private val disposeBag = CompositeDisposable()
    private lateinit var adapter: FontAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shared_by_image_activity)

        findViewById<TextView>(R.id.tv_share_text).text = intent.getStringExtra(AppConstants.SHARE_TEXT) ?: ""
        // listOfNotNull drops missing extras and filter drops empty ones, so title "A" with author
        // "" gives "A", and no extras give an empty line.
        findViewById<TextView>(R.id.tv_share_source).text =
            listOfNotNull(intent.getStringExtra(AppConstants.SHARE_TITLE), intent.getStringExtra(AppConstants.SHARE_AUTHOR))
                .filter { it.isNotEmpty() }.joinToString(", ")

        findViewById<View>(ViewIds.iv_toolbar_close).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_share_image).setOnClickListener { shareCard() }
        findViewById<ImageButton>(ViewIds.btn_user_image).setOnClickListener {
            // Any app that serves images may answer; the picked item comes back to
            // onActivityResult under REQUEST_USER_IMAGE.
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_USER_IMAGE)
        }

        // The adapter must exist before the dataChange subscription below, which calls its
        // notifyDataSetChanged.
        adapter = FontAdapter(this)
        findViewById<RecyclerView>(ViewIds.rc_font_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SharedByImageActivity.adapter
        }
        // The adapter reads fontViewModel.data afresh on every call, so a full redraw on the main
        // thread is all a data change needs.
        fontViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.notifyDataSetChanged() }, IgnoreErrorConsumer)
            .disposeBy(disposeBag)

        // With no saved family, or one getFont can't find, the card keeps the layout's typeface;
        // setApplyFont stores the same family again.
        PreferenceManager2.getString(AppConstants.KEY_IMAGE_SHARE_FONT_FAMILY)?.let { family ->
            fontViewModel.getFont(family)?.let { setApplyFont(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeBag.dispose()
    }

    /** Writes the card in the chosen font and keeps the choice. */
    fun setApplyFont(font: Font) {
        // A font with no path or a missing file falls back to Typeface.DEFAULT, but its family is
        // still stored below.
        val typeface = if (font.path.isNotEmpty() && File(font.path).exists()) Typeface.createFromFile(font.path) else Typeface.DEFAULT
        findViewById<TextView>(R.id.tv_share_text).typeface = typeface
        findViewById<TextView>(R.id.tv_share_source).typeface = typeface
        PreferenceManager2.setString(AppConstants.KEY_IMAGE_SHARE_FONT_FAMILY, font.fontFamily)
    }

    /** The bitmap cut to the circle inscribed in it (the user image button's face). */
    fun cropCircle(bitmap: Bitmap): Bitmap {
        // The output is a square on the shorter side. For a 200×100 bitmap, size is 100 and the
        // bitmap is drawn at (-50, 0), so its centre sits in the circle. The circle is drawn
        // before the xfermode is set; SRC_IN then keeps the bitmap only where the circle painted.
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, (size - bitmap.width) / 2f, (size - bitmap.height) / 2f, paint)
        return output
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for another request, or a cancelled pick, changes nothing.
        if (requestCode != REQUEST_USER_IMAGE || resultCode != RESULT_OK) return
        val uri = data?.data ?: return
        // If the stream can't be opened or decodeStream returns null, the card is left unchanged.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        findViewById<ImageView>(R.id.iv_share_background).setImageDrawable(BitmapDrawable(resources, bitmap))
        val button = findViewById<ImageButton>(ViewIds.btn_user_image)
        // The listener gets the bitmap and this activity; requestLayout forces a layout pass so a
        // global-layout callback follows.
        button.viewTreeObserver.addOnGlobalLayoutListener(ResizeUserImageOnLayoutListener(bitmap, this))
        button.requestLayout()
    }

    /** Sends the card as a PNG. */
    private fun shareCard() {
        // If captureView gives no URI, nothing is shared.
        val uri = ViewUtils.captureView(findViewById(R.id.fl_share_card)) ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, null))
    }

    /** The font list: a header for the built-in fonts, one for the user's (add, help), then a row per font. */
    inner class FontAdapter(val activity: SharedByImageActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** The row of the applied font; it shows the check mark. */
        var mSelectedItem = -1

        /**
         * Null data reads as an empty list, so the list then has no rows.
         */
        private val items: List<FontListModel.FontListItem> get() = fontViewModel.data ?: emptyList()

        override fun getItemCount() = items.size

        /**
         * The view type is the item's ViewType ordinal; onCreateViewHolder treats only TYPE_HEADER
         * as a header and every other type as a font row.
         */
        override fun getItemViewType(position: Int) = items[position].viewType.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == ViewType.TYPE_HEADER.ordinal) {
                HeaderViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.list_item_font_header, parent, false))
            } else {
                FontViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.list_item_font, parent, false))
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (holder is HeaderViewHolder) {
                // The header at position 0 shows the default-fonts part; a header at any other
                // position shows the user-fonts part.
                val user = position != 0
                holder.mView.findViewById<View>(ViewIds.ll_font_header_default).visibility = if (user) View.GONE else View.VISIBLE
                holder.mView.findViewById<View>(ViewIds.ll_font_header_user).visibility = if (user) View.VISIBLE else View.GONE
                holder.mView.findViewById<View>(ViewIds.iv_user_file_add_info).setOnClickListener(ViewPagerOpenListener(this, holder, position, item))
                holder.mView.findViewById<View>(ViewIds.tv_user_font_add).setOnClickListener(FontAddClickListener(this, holder, position, item))
                return
            }
            val font = item.font ?: return
            holder as FontViewHolder
            // The tag is set before the download subscription below, whose filter gets this holder
            // and position.
            holder.mView.tag = font.fontFamily
            holder.mView.findViewById<TextView>(ViewIds.tv_font_list).text = font.fontName
            // A non-empty path counts as downloaded, shown through the download icon's selected
            // state.
            val downloaded = font.path.isNotEmpty()
            holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).apply {
                isSelected = downloaded
                // The row at mSelectedItem hides its download icon and shows the check mark
                // instead (see iv_font_check below).
                visibility = if (position == mSelectedItem) View.INVISIBLE else View.VISIBLE
                setOnClickListener(FontDownloadClickListener(font, this@FontAdapter, holder, position, item))
            }
            holder.mView.findViewById<View>(ViewIds.iv_font_check).visibility = if (position == mSelectedItem) View.VISIBLE else View.INVISIBLE
            holder.mView.setOnClickListener(FontItemClickListener(font, this, holder, position, item))
            // Holders are recycled, so the subscription from an earlier bind is removed from
            // disposeBag, which also disposes it, before a new one starts.
            holder.progressDisposable?.let { disposeBag.remove(it) }
            // Download events reach this row on the main thread through the per-row filter. The
            // subscription is kept on the holder for the next rebind and in disposeBag for
            // onDestroy.
            holder.progressDisposable = DownloadManager.downloadSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter(MatchesViewTagPredicate<Any>(this, holder, position, item))
                .subscribe(DownloadProgressConsumer<Any>(this, holder, position, item), IgnoreErrorConsumer)
                .also { it.disposeBy(disposeBag) }
        }

        inner class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
        inner class FontViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            /**
             * The row's current download subscription; each bind replaces it.
             */
            var progressDisposable: Disposable? = null
        }
    }
}
