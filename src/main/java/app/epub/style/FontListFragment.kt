/*
 * Shows a list of fonts that the user can pick as the reader's font family, and lets the user
 * download or delete font files. Rows come straight from a FontListModel made by a custom factory,
 * and its dataChange stream redraws the whole RecyclerView. The adapter draws header rows and font
 * rows by view type. Picking a usable font updates fontFamily and emits the font on the shared
 * companion fontSubject. Each font row listens to DownloadManager's download stream for its own
 * font's progress, and all subscriptions go to compositeDisposable from ViewerFragment2.
 */
package app.epub.style

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.share.EpubViewModel
import app.constants.AppLogger
import app.constants.ContentKind
import app.constants.AppConstants.KEY_FONT_FAMILY
import app.constants.LayoutIds
import app.constants.LayoutRes
import app.constants.StringIds
import app.constants.ViewIds
import app.constants.ViewType
import app.data.model.PurchaseType
import app.device.manage.FontListModel as FontViewModel
import app.download.list.DownloadManager
import app.reader.viewer.ViewerFragment2
import app.rx.disposeBy
import app.util2.finish
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.setting.UserFileAddActivity
import com.quavolio.ebook.fourth.ui.setting.ViewPagerInfoActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class FontListFragment : ViewerFragment2() {

    companion object {
        /**
         * Stores the font family now in use under KEY_FONT_FAMILY. onCreate reads it back, and a
         * fragment built without arguments calls finish() there.
         */
        fun newInstance(fontFamily: String): FontListFragment {
            return FontListFragment().apply {
                val bundle = Bundle()
                bundle.putString(KEY_FONT_FAMILY, fontFamily)
                arguments = bundle
            }
        }

        /**
         * Lives in the companion, so it is shared by every instance. As a PublishSubject it
         * replays nothing, so only subscribers attached before a pick receive that font.
         */
        val fontSubject = PublishSubject.create<Font>()
    }

    /**
     * The family drawn as selected. It is set from the arguments in onCreate, replaced when a row
     * is tapped and compared against each row on every bind.
     */
    lateinit var fontFamily: String
    lateinit var fontViewModel: FontViewModel
    private lateinit var rootView: View
    lateinit var viewModel: EpubViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if arguments exist but lack the key; finish() runs only when arguments are
        // null.
        arguments?.let { this.fontFamily = it.getString(KEY_FONT_FAMILY)!! } ?: finish()

        // Scoped to the activity, so other fragments of the same activity get the same instance.
        viewModel = ViewModelProviders.of(requireActivity())[EpubViewModel::class.java]

        // The factory ignores modelClass and always builds FontViewModel(true). The provider keeps
        // the instance in this fragment's store, so the factory runs only when none exists yet.
        fontViewModel = ViewModelProviders.of(this,
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return FontViewModel(true) as T
                    }
                }
        )[FontViewModel::class.java]

        // Subscribed before the view exists. Events arrive on the main thread and redraw every row
        // through the RecyclerView's adapter.
        fontViewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view!!.findViewById<RecyclerView>(ViewIds.rc_font_list).adapter?.notifyDataSetChanged()
                }, {}
            ).disposeBy(compositeDisposable)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so no container layout params are applied to the root.
        rootView = inflater.inflate(LayoutIds.epub_font_fragment, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<ImageView>(ViewIds.iv_toolbar_back).setOnClickListener { finish() }

        this.view!!.findViewById<TextView>(ViewIds.tv_toolbar_title).apply {
            text = getString(StringIds.font_family)
        }

        // The is-check is false when findViewById returns null, so the list is set up only when
        // the layout holds the RecyclerView.
        if (this.view!!.findViewById<RecyclerView>(ViewIds.rc_font_list) is RecyclerView) {
            this.view!!.findViewById<RecyclerView>(ViewIds.rc_font_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = FontAdapter()
            }
        }
    }

    /**
     * Reads rows from fontViewModel.data on every call instead of keeping its own copy, so a
     * notifyDataSetChanged is enough to show new data.
     */
    inner class FontAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A null data list shows as an empty list.
         */
        override fun getItemCount() = fontViewModel.data?.size ?: 0

        override fun getItemViewType(position: Int): Int {
            // The row type is the ordinal of the item's ViewType. A missing item or type falls
            // back to TYPE_ITEM, which onCreateViewHolder turns into a font row.
            return fontViewModel.data?.get(position)?.viewType?.ordinal ?: ViewType.TYPE_ITEM.ordinal
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var item = fontViewModel.data?.get(position)
            item?.let {
                if (holder is HeaderViewHolder) {
                    // A header at position 0 shows the default-fonts section. A header anywhere
                    // else shows the user-fonts section, with its info and add buttons.
                    if (position == 0) {
                        holder.mView.findViewById<LinearLayout>(ViewIds.ll_font_header_default).visibility = View.VISIBLE
                        holder.mView.findViewById<LinearLayout>(ViewIds.ll_font_header_user).visibility = View.GONE
                    } else {
                        holder.mView.findViewById<LinearLayout>(ViewIds.ll_font_header_default).visibility = View.GONE
                        holder.mView.findViewById<LinearLayout>(ViewIds.ll_font_header_user).visibility = View.VISIBLE
                        holder.mView.findViewById<ImageView>(ViewIds.iv_user_file_add_info).setOnClickListener {
                           val intent = Intent(context, ViewPagerInfoActivity::class.java)
                            // Opens the info pager with the font info layout passed under
                            // KEY_VIEWPAGER_INFO.
                            intent.putExtra("KEY_VIEWPAGER_INFO", LayoutRes.viewpager_font_info)
                            startActivity(intent)
                        }

                        holder.mView.findViewById<TextView>(ViewIds.tv_user_font_add).setOnClickListener {
                            Intent(context, UserFileAddActivity::class.java).also {
                                // Opens the file add screen with ContentKind.FONT as the kind of
                                // file to add.
                                it.putExtra("KEY_USER_FILE_TYPE", ContentKind.FONT)
                                startActivity(it)
                            }
                        }

                    }

                } else if (holder is FontViewHolder) {
                    // A font row whose item has no font returns here, so the rest of the bind is
                    // skipped and the recycled views keep their old state.
                    val font = it.font ?: return@let

                    holder.mView.findViewById<TextView>(ViewIds.tv_font_list).text = font.fontName

                    // The download button is disabled when fontPosType equals the INAPP ordinal.
                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).isEnabled =
                        font.fontPosType != PurchaseType.INAPP.ordinal

                    // Selected means a font file path is present; the download button's listener
                    // uses this to choose between delete and download.
                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).isSelected = font.path.isNotEmpty()

                    // Each bind hides the progress group first because holders are recycled. The
                    // download subscription shows it again when a job for this font reports.
                    holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.GONE

                    // For example, with fontFamily "A", the row whose font family is "A" shows the
                    // check mark and hides the download button, while every other row shows the
                    // download button.
                    if (font.fontFamily == fontFamily) {
                        holder.mView.findViewById<TextView>(ViewIds.tv_font_list).isSelected = true
                        holder.mView.findViewById<ImageView>(ViewIds.iv_font_check).visibility = View.VISIBLE
                        holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility = View.GONE
                    } else {
                        holder.mView.findViewById<TextView>(ViewIds.tv_font_list).isSelected = false
                        holder.mView.findViewById<ImageView>(ViewIds.iv_font_check).visibility = View.GONE
                        holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility = View.VISIBLE
                    }

                    // Tapping a row logs the font's fields, then selects the font unless the check
                    // below rejects it.
                    holder.mView.setOnClickListener {
                        AppLogger.e(
                            ">>>>",
                            StringBuilder("font name = ").append(font.fontName)
                                .append(" path = ").append(font.path)
                                .append(" family - ").append(font.fontFamily)
                                .append(" type - ").append(font.fontPosType)
                                .append(" url - ").append(font.url)
                                .toString()
                        )

                        // Fonts other than in-app ones can only be chosen once downloaded
                        if (font.fontPosType != PurchaseType.INAPP.type && font.path.isNullOrEmpty()) {
                            return@setOnClickListener
                        }

                        // fontFamily is set before notifyDataSetChanged so that the redraw moves
                        // the check mark to this row. fontSubject tells listeners outside this
                        // fragment.
                        fontFamily = font.fontFamily
                        fontSubject.onNext(font)
                        this@FontAdapter.notifyDataSetChanged()
                    }

                    // If the button is selected (file present), the file is deleted. Otherwise the
                    // host activity's checkNetworkDialog wraps the download request.
                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).setOnClickListener { v ->
                        if (v.isSelected) {
                            fontViewModel.deleteFontFille(font)
                        } else {
                            (activity as Yes24Activity).apply { checkNetworkDialog { fontViewModel.downloadFont(font) } }
                        }
                    }

                    // The tag holds the font family this holder is bound to now. The filter
                    // compares against the current tag, so progress for another font never lands
                    // on this row.
                    holder.mView.tag = font.fontFamily
                    // The holder's previous subscription is disposed before a new one is added to
                    // compositeDisposable.
                    holder.downloadDisposable?.dispose()
                    // Every event from DownloadManager is a job. Only jobs whose getPk() equals
                    // this row's font family pass the filter, and each one sets the progress bar.
                    holder.downloadDisposable = DownloadManager.downloadSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { it.getPk() == holder.mView.tag }
                        .subscribe { job ->
                            holder.mView.findViewById<ProgressBar>(ViewIds.pb_download).progress =
                                job.downloadProgress
                            // The cancel listener is set again on each event, so it always refers
                            // to the latest job. Confirming disposes that job's disposable and
                            // swaps the progress group back for the download button.
                            holder.mView.findViewById<ImageView>(ViewIds.iv_font_download_cancel).setOnClickListener {
                                AlertDialog.Builder(
                                    context!!
                                ).setMessage(StringIds.msg_font_download_cancel).setPositiveButton(
                                    StringIds.yes
                                ) { dialog, which ->
                                    job.disposable?.dispose()
                                    holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility =
                                        View.GONE
                                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility =
                                        View.VISIBLE
                                    dialog.dismiss()
                                }.setNegativeButton(StringIds.no, null).show()
                            }
                            // Download state is matched by its position in the status enum
                            when (job.downloadStatus.ordinal) {
                                // Status ordinal 1 shows the progress group and makes the download
                                // button INVISIBLE, so the button keeps its space. Ordinals 3 and
                                // 4 hide the group and show the button, and any other ordinal only
                                // updates the progress bar.
                                1 -> {
                                    holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.VISIBLE
                                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility =
                                        View.INVISIBLE
                                }
                                3 -> {
                                    holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.GONE
                                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility =
                                        View.VISIBLE
                                }
                                4 -> {
                                    holder.mView.findViewById<Group>(ViewIds.group_font_downloading).visibility = View.GONE
                                    holder.mView.findViewById<ImageView>(ViewIds.iv_font_download).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                    // The subscription also goes to compositeDisposable through disposeBy, so it
                    // is tied to the fragment as well as to the holder's next rebind.
                    holder.downloadDisposable?.disposeBy(compositeDisposable)
                }
            }

        }

        /**
         * TYPE_HEADER inflates the header layout; every other type, including the TYPE_ITEM
         * fallback, inflates a font row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ViewType.TYPE_HEADER.ordinal -> HeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.list_item_font_header, parent, false))
                else -> FontViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.list_item_font, parent, false))
            }
        }

        inner class HeaderViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)
        /**
         * Holds its current download subscription so that a rebind can dispose it before
         * subscribing for the new font.
         */
        inner class FontViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            var downloadDisposable: Disposable? = null
        }
    }
}
