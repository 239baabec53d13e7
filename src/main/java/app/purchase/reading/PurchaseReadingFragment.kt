/*
 * Shows purchase items either as a vertical list or as a horizontal thumbnail strip, backed by a
 * view model shared with the host activity. onViewCreated subscribes to the view model's
 * dataChange stream, binds the adapter for the stored view mode, then wires the mode buttons. Each
 * data change toggles the empty view and pushes fresh items into whichever adapter is current.
 * Switching mode saves it as a preference and rebuilds the adapter, so pAdapter and the visible
 * RecyclerView match the last mode set. Item clicks either open a detail bottom sheet or open or
 * download the purchase.
 */
package app.purchase.reading

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.constants.AppConstants.LIST_MODE_ITEM
import app.constants.LayoutIds
import app.constants.AppConstants.THUMB_1_MODE_ITEM
import app.constants.ViewIds
import app.library.purchase.ui.PurchaseListAdapter
import app.library.purchase.ui.PurchaseThumbAdapter
import app.purchase.snap.SnapPositionListener
import app.purchase.snap.SnapScrollListener
import app.rx.disposeBy
import app.ui.ClickListener
import app.ui.DisposableFragment
import app.ui.UiEvent
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import com.quavolio.ebook.fourth.ui.Yes24Activity
import androidx.recyclerview.widget.LinearSnapHelper
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Serves as the click listener handed to both adapters and as the snap-position listener for the
 * thumbnail strip.
 */
class PurchaseReadingFragment : DisposableFragment(),
    ClickListener,
    SnapPositionListener {

    override fun onSnapPositionChange(position: Int) {

    }

    /**
     * Assigned only in the non-landscape thumbnail branch of bindAdapter; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var snapHelper: SnapHelper

    /**
     * Replaced on every bindAdapter call; setAdapterData reads it, so bindAdapter must have run
     * before any data change reaches setAdapterData.
     */
    lateinit var pAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    lateinit var viewModel: PurchaseReadingViewModel

    /**
     * Shows one of the two RecyclerViews, hides the other, builds a fresh adapter for the mode,
     * attaches it and fills it. Any mode other than LIST_MODE_ITEM takes the thumbnail branch.
     */
    private fun bindAdapter(mode: Int) {

        if (mode == LIST_MODE_ITEM) {
            val rvLayout = requireView().findViewById<ViewGroup>(ViewIds.horizontal_recycler_view)
            rvLayout.visibility = View.GONE

            // The adapter receives the fragment's compositeDisposable, so anything it adds there
            // is disposed together with the fragment's own subscriptions.
            val disposable = compositeDisposable
            pAdapter = PurchaseListAdapter(viewModel, this, disposable)
            val layout = requireView().findViewById<ViewGroup>(ViewIds.recycler_view)
            layout.visibility = View.VISIBLE

            val rv = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
            with(rv) {
                layoutManager = LinearLayoutManager(this@PurchaseReadingFragment.context)
                adapter = pAdapter
            }
        } else {
            val rvLayout = requireView().findViewById<ViewGroup>(ViewIds.horizontal_recycler_view)
            rvLayout.visibility = View.VISIBLE
            val layout = requireView().findViewById<ViewGroup>(ViewIds.recycler_view)
            layout.visibility = View.GONE
            val disposable = compositeDisposable
            pAdapter = PurchaseThumbAdapter(viewModel, this, disposable)
            val rv = requireView().findViewById<RecyclerView>(ViewIds.horizontal_recycler_view)
            with(rv) {

                layoutManager = LinearLayoutManager(this@PurchaseReadingFragment.context, RecyclerView.HORIZONTAL, false)
                adapter = pAdapter
                // Landscape only gets a fixed minimum height; other orientations snap item by item.
                when (resources.configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        minimumHeight = CommonUtil.convertDpToPx(416)
                    }
                    else -> {
                        minimumHeight = 0

                        // attachToRecyclerView throws IllegalStateException when an
                        // OnFlingListener is already set, so this guard keeps a second thumbnail
                        // bind on the same RecyclerView from attaching another snap helper or
                        // scroll listener.
                        if (this.onFlingListener == null) {
                            snapHelper = LinearSnapHelper()
                            snapHelper.attachToRecyclerView(this)
                            // NOTIFY_ON_SCROLL makes the listener report snapped positions to
                            // onSnapPositionChange while scrolling.
                            rv.addOnScrollListener(
                                SnapScrollListener(
                                    snapHelper,
                                    SnapScrollListener.Behavior.NOTIFY_ON_SCROLL,
                                    this@PurchaseReadingFragment
                                )
                            )
                        }
                    }
                }
            }
        }
        // Runs on every bind, so a freshly built adapter gets the current items immediately
        // instead of waiting for the next dataChange.
        setAdapterData()
    }

    private fun bindSubject() {

        // observeOn moves handling to the main thread because the handler changes view visibility
        // and adapter contents.
        viewModel.dataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val items = viewModel.getData()

                // For example, a null list or an empty list shows the empty view; a list with one
                // item hides it.
                requireView().findViewById<View>(ViewIds.reading_empty_view).visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE

                setAdapterData()
            }
            .disposeBy(compositeDisposable)
    }

    private fun bindUI() {

        // Re-applies viewModel.viewMode, which binds the adapter again after onViewCreated's bind
        // and saves that mode as the preference.
        setViewMode(viewModel.viewMode)

        requireView().findViewById<ImageButton>(ViewIds.btn_big_view_mode).setOnClickListener {
            setViewMode(THUMB_1_MODE_ITEM)
        }
        requireView().findViewById<ImageButton>(ViewIds.btn_list_view_mode).setOnClickListener {
            setViewMode(LIST_MODE_ITEM)
        }
        requireView().findViewById<Button>(ViewIds.btn_move_all_purchase).setOnClickListener {
            viewModel.moveViewPagerSubject.onNext(2)
        }
    }

    private fun setAdapterData() {

        val items = viewModel.getData()

        // Inside apply, this is pAdapter, so the casts only narrow it to call the right setItems.
        pAdapter.apply {
            when (pAdapter) {
                is PurchaseThumbAdapter -> {
                    this as PurchaseThumbAdapter
                    // Null items leave the thumbnail adapter's contents as they were, yet
                    // notifyDataSetChanged still runs below.
                    items?.let { this.setItems(it as MutableList<Any>) }
                }
                is PurchaseListAdapter -> {
                    this as PurchaseListAdapter
                    // The list adapter is filled from viewModel.viewData rather than from getData.
                    this.setItems(viewModel.viewData as MutableList<Any>, LIST_MODE_ITEM)
                }
            }
            notifyDataSetChanged()
        }
    }

    private fun setListViewMode(mode: Int) {

        viewModel.setReadingViewModePref(mode)
        bindAdapter(mode)
    }

    /**
     * Only LIST_MODE_ITEM and THUMB_1_MODE_ITEM change the button selection; any other value keeps
     * the selection but is still saved and bound as thumbnails.
     */
    private fun setViewMode(mode: Int) {

        if (mode == LIST_MODE_ITEM) {
            requireView().findViewById<ImageButton>(ViewIds.btn_list_view_mode).isSelected = true
            requireView().findViewById<ImageButton>(ViewIds.btn_big_view_mode).isSelected = false
        } else if (mode == THUMB_1_MODE_ITEM) {
            requireView().findViewById<ImageButton>(ViewIds.btn_list_view_mode).isSelected = false
            requireView().findViewById<ImageButton>(ViewIds.btn_big_view_mode).isSelected = true
        }

        setListViewMode(mode)
    }

    override fun onClicked(clicked: UiEvent) {

        if (clicked is UiEvent.PurchaseStarted) {
            with(ReadingDetailDialog.newInstance(clicked.purchase.pk)) {
                this@PurchaseReadingFragment.activity?.supportFragmentManager?.let {
                    // Inside with, tag resolves to the dialog's own Fragment tag, not this
                    // fragment's. Nothing is shown when the fragment has no activity.
                    this.show(it, tag)
                }
            }
        } else if (clicked is UiEvent.PurchaseFinished) {
            // Downloaded purchases open the viewer by pk; others are passed to the host activity's
            // download, which requires the host to be that activity type.
            if (clicked.purchase.isDownload) {
                PasswordCheckerActivity.openViewer(context, clicked.purchase.pk)
            } else {
                (activity as Yes24Activity).download(clicked.purchase)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to the activity lets other fragments of the same activity share
        // this instance and its subjects.
        viewModel = requireActivity().run {
            ViewModelProviders.of(this).get(PurchaseReadingViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.purchase_reading_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindSubject()
        // Binds from the saved preference first; bindUI then rebinds from viewModel.viewMode.
        bindAdapter(viewModel.geReadingViewModePref())
        bindUI()
    }
}
