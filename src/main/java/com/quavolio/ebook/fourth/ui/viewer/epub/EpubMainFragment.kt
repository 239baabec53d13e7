/*
 * Runs the EPUB reader's main overlay screen. On the first onCreateView it inflates a data-bound
 * layout, hands the activity's BDBePubView to the view model, and subscribes to view-model
 * LiveData and to Rx subjects from the finish and share dialogs. navigationCommand events then
 * pick which child fragment goes into which container, or which activity or destination opens. The
 * root view is cached in _rootView, so the observers and subscriptions are set up once per
 * fragment instance. Toolbar listeners are set in onViewCreated, and the TTS control overrides
 * forward to ttsFragment.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.lanbevia.runaengine.epubviewer.BDBePubAnchor
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.lanbevia.runaengine.epubviewer.BDBePubView
import app.audio.share.EpubMainFragmentDirections
import app.audio.share.EpubViewModel
import app.audio.share.ShareDialogFragment
import app.constants.AppConstants
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import com.quavolio.ebook.fourth.api.request.RequestBuilder
import com.quavolio.ebook.fourth.api.response.ResEbookKepubGoodsNo
import app.core.http.RequestExecutor
import app.rx.disposeBy
import app.ui.binding.EpubMainFragmentBinding
import app.preference.PreferenceManager2
import app.ui.ArrowOverlay
import app.ui.ReaderEvent
import app.shelf.purchase.ReadStatus
import app.reader.viewer.ViewerFragment
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.commonshare.SharedByImageActivity
import app.epub.annotation2.AnnotationColorFragment
import ebook.pdf.audio.AudioPlayerFragment as EpubAudioFragment
import app.epub.style.StyleSettingFragment
import app.epub.tts.control.TtsControlFragment as TTSFragment
import app.category2.FinishFragment as EvaluateDialogFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.util.ShareHelper
import app.util2.replaceFragment
import app.util2.setFullScreen
import app.util2.setKeepScreenOn
import app.util2.setRotateLock
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The TtsAirActions overrides at the bottom forward to ttsFragment, so they do nothing until
 * onCreateView has created it.
 */
class EpubMainFragment : ViewerFragment<EpubViewModel>(EpubViewModel::class), TtsAirActions {
    /**
     * Cached root view: null only before the first onCreateView, then reused by every later call
     * instead of inflating again.
     */
    private var _rootView: View? = null
    /**
     * Created once in the first onCreateView; startTTS and the TTS controls are no-ops while it is
     * null.
     */
    private var ttsFragment: TTSFragment? = null
    private var audioFragment: EpubAudioFragment? = null
    /**
     * Holds only the first-page and next-series subscriptions and is cleared in onDestroy; the
     * share subscriptions go to viewModel.disposeBag instead.
     */
    private val disposables = CompositeDisposable()

    /**
     * Looks up the goods number for the current purchase, then passes the text, title, author and
     * the response's GOODS_NO to ShareHelper on the main thread; a failed request is swallowed by
     * ShareTextErrorIgnorer, so nothing is shared and no message is shown.
     */
    private fun shareText(text: String) {
        val disposable =
            RequestExecutor.request(
                RequestBuilder.getGoodsNo(viewModel.purchase.ebookCode, viewModel.purchase.saleType),
                ResEbookKepubGoodsNo::class
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        ShareHelper.share(
                            requireActivity(),
                            text,
                            viewModel.purchase.title,
                            viewModel.purchase.authorName,
                            response.GOODS_NO
                        )
                    },
                    ShareTextErrorIgnorer
                )

        // Kept in the view model's bag, so clearing disposables in onDestroy does not cancel a
        // pending request.
        disposable.disposeBy(viewModel.disposeBag)
    }

    /**
     * The anchor dialog currently shown; the move button dismisses it and sets this back to null.
     */
    private var anchorDialog: Dialog? = null
    /**
     * Shows the anchor's Text and TargetText with a move button that jumps to the anchor through
     * viewModel.gotoAnchor.
     */
    private fun showAnchorDialog(anchorItem: BDBePubAnchor) {
        // Needs an attached activity: if activity is null, the cast of null to LayoutInflater
        // throws.
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentHolder = inflater.inflate(LayoutIds.ancher_alert, null) as LinearLayout
        contentHolder.findViewById<TextView>(ViewIds.TextView_AncherTitle).run {
            text = anchorItem.Text
        }

        contentHolder.findViewById<TextView>(ViewIds.TextView_AncherTitletext).run {
            text = anchorItem.TargetText
        }

        // Reacts only to the move button's id; taps on any other view with this listener are
        // ignored.
        val clickListener = View.OnClickListener { view ->
            if (view.id == ViewIds.tv_anchor_move) {
                anchorDialog?.dismiss()
                anchorDialog = null
                // Reads the anchor back from the tag set below, which holds the same anchorItem.
                val item = view.tag as BDBePubAnchor
                viewModel.gotoAnchor(item)
            }
        }

        contentHolder.findViewById<TextView>(ViewIds.tv_anchor_move).run {
            tag = anchorItem
            setOnClickListener(clickListener)
        }

        // Stays null when the activity is gone, and then the show and full-screen calls below are
        // skipped.
        anchorDialog = activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setView(contentHolder).create()
        }
        anchorDialog?.show()
        // Full-screen mode follows the KEY_FULL_SCREEN preference, which defaults to true, and is
        // applied after show().
        anchorDialog?.let {
            it.setFullScreen(PreferenceManager2.getBoolean("KEY_FULL_SCREEN", true))
        }
    }

    private fun showStyleSettingDialog(){
        val fragment = StyleSettingFragment()
        replaceFragment(this, ViewIds.other_container, fragment)
    }

    /**
     * Returns without effect while autoScrollFragment is null; otherwise it asks for the menu to
     * be shown and swaps the fragment in.
     */
    private fun startAutoScroll() {
        val fragment = autoScrollFragment ?: return
        // postValue applies the value later on the main thread, so observers see it after this
        // method returns.
        viewModel.isShowMenu.postValue(true)
        replaceFragment(this, ViewIds.auto_scroll_container, fragment)
    }

    /**
     * Returns without effect while ttsFragment is null; otherwise it marks TTS as running before
     * showing its controls.
     */
    private fun startTTS() {
        val fragment = ttsFragment ?: return

        viewModel.isTTSing = true
        viewModel.isShowMenu.postValue(true)
        replaceFragment(this, ViewIds.tts_container, fragment)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Only the first call builds the view and registers observers; later calls reuse the
        // cached root.
        if (_rootView == null) {
            val binding = DataBindingUtil.inflate<EpubMainFragmentBinding>(
                inflater,
                LayoutIds.epub_main_fragment,
                container,
                false
            )
            val rootView = binding.root
            binding.epubViewModel = viewModel
            binding.lifecycleOwner = this

            // Looked up in the activity's layout, not this fragment's, and null if the activity is
            // detached.
            val epubView = activity?.findViewById<BDBePubView>(ViewIds.epubview)
            viewModel.epubView = epubView
            viewModel.initEpubPosition()
            viewModel.initView()
            syncAnnotation(true)
            _rootView = rootView

            // Both child fragments are made once here and later reused by their events.
            ttsFragment = TTSFragment()
            audioFragment = EpubAudioFragment()

            // The tag is the class's toString(), for example "class com.quavolio...EpubMainFragment",
            // not the simple name.
            autoScrollFragment = AutoScrollFragment.newInstance(EpubMainFragment::class.java.toString())

            //영속변수 구독

            //화면 켜짐 유지 구현시
            viewModel.isKeepScreenOn.observe(this) { isKeep ->
                val activity = requireActivity()
                // Applies every isKeepScreenOn change to the activity window.
                setKeepScreenOn(activity, isKeep)
            }

            //화면 회전잠금 구현시
            viewModel.isRotateLock.observe(this) { lockInfo ->
                val activity = requireActivity()
                // lockInfo is a Pair whose two parts go to setRotateLock as separate arguments.
                setRotateLock(activity, lockInfo.first, lockInfo.second)
            }

            //자동넘김 상태 변경시
            viewModel.useAutoScrollChange.observe(this){ info->
                info?:return@observe
                // START keeps the screen on whatever the user setting. STOP restores the user's
                // isKeepScreenOn choice.
                when(info){
                    AutoScrollFragment.AutoScrollStatus.START->run {
                        activity?:return@observe
                        setKeepScreenOn(requireActivity(),true)
                    }
                    AutoScrollFragment.AutoScrollStatus.STOP->run {
                        val activity = activity?:return@observe
                        // Requires isKeepScreenOn to already hold a value, since the `!!` throws
                        // on null.
                        setKeepScreenOn(activity,viewModel.isKeepScreenOn.value!!)
                    }
                    else -> null
                }
            }
            //자동넘김 시작 요청시
            viewModel.isAutoScroll.observe(this){ isAutoScroll->
                if(isAutoScroll){
                    // Only true starts auto scroll; false is ignored here.
                    autoScrollFragment?.let { startAutoScroll() }
                }

            }

            // Any value emitted here is treated as a fatal load message: it is toasted and the
            // activity is finished.
            viewModel.initBookResult.observe(this) { message ->
                Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
                requireActivity().finish()
            }

            viewModel.touchArea.observe(this) { direction ->
                viewModel.changeTouchArea(direction)
            }


            // brightNess is a step added to the window brightness. A negative window value is
            // first replaced by the system setting scaled from 0–255, e.g. 128 gives about 0.502.
            // The step is applied only if the sum stays in 0..1, so 0.95 + 0.1 = 1.05 is dropped
            // rather than clamped. If the setting is missing, the value stays negative, so a step
            // such as -1 + 0.1 is also dropped.
            viewModel.brightNess.observe(this) { brightNess ->
                val activity = activity
                if (activity != null) {
                    val layoutParams: WindowManager.LayoutParams =
                        activity.getWindow().getAttributes()

                    if (layoutParams.screenBrightness < 0) {
                        try {
                            val systemBrightness = Settings.System.getInt(
                                activity.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS
                            )
                            layoutParams.screenBrightness = systemBrightness / 255.0f
                        } catch (e: SettingNotFoundException) {
                            // Nothing to do
                        }
                    }
                    val targetVal = layoutParams.screenBrightness + brightNess
                    if (targetVal >=0 && targetVal<=1) {
                        layoutParams.screenBrightness += brightNess
                        activity.getWindow().attributes = layoutParams
                    }
                }
            }

            // Ignored unless result.first is true; then result.second chooses READ_ALL over
            // READING before the view jumps to page 1.
            val disposableFirstPage = EvaluateDialogFragment.firstPageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if (result.first) {
                            val readStatus = if (result.second) ReadStatus.READ_ALL else ReadStatus.READING
                            viewModel.updateFinishRead(readStatus)
                            viewModel.epubView?.GotoPage(1)
                        }
                    },
                    FirstPageErrorIgnorer
                )

            disposableFirstPage.disposeBy(disposables)

            // result.first is the next book's pk: its last-read state is set up, annotations are
            // synced, and a new EpubActivity opens with it as KEY_PK.
            val disposableSeries = EvaluateDialogFragment.otherSeriesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        viewModel.initNextSeriesLastRead(result.first)
                        syncAnnotation(false, Pair(true, result.second))
                        val intent = Intent(context, EpubActivity::class.java).apply {
                            putExtra("KEY_PK", result.first)
                        }
                        startActivity(intent)
                    },
                    SeriesErrorIgnorer
                )

            disposableSeries.disposeBy(disposables)

            // Dispatches by share type: TEXT goes through the goods-number request in shareText,
            // IMAGE opens SharedByImageActivity with the text, title and author.
            val disposableShare = ShareDialogFragment.shareSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        val text = result.second
                        when (result.first) {
                            ShareDialogFragment.ShareType.TEXT -> shareText(text)
                            ShareDialogFragment.ShareType.IMAGE -> {
                                val intent = Intent(context, SharedByImageActivity::class.java).also { intent ->
                                    intent.putExtra(AppConstants.SHARE_TEXT, text)
                                    intent.putExtra(AppConstants.SHARE_TITLE, viewModel.purchase.title)
                                    intent.putExtra(AppConstants.SHARE_AUTHOR, viewModel.purchase.authorName)
                                }

                                startActivity(intent)
                            }
                        }
                    },
                    ShareErrorIgnorer // 공유 오류 무시
                )
            disposableShare.disposeBy(viewModel.disposeBag)



            // Central dispatch for view-model reader events; each branch opens a fragment, a
            // dialog, a destination or an activity.
            viewModel.navigationCommand.observe(this) { event ->
                when (event) {
                    is ReaderEvent.MenuBoundsEvent -> {
                        activity?.let {
                            // The arrow overlay is shown at the reported menu bounds for every
                            // menu type.
                            ArrowOverlay.show(it, event.left, event.top, event.width, event.height)
                        }
                        activity?.let { activity ->
                            val fragment = when (event.menuType.ordinal) {
                                0, 1, 4 -> AnnotationColorFragment.newInstance(event.menuType)
                                else -> null
                            }

                            fragment?.let {
                                // Replaced through the activity, not this fragment.
                                replaceFragment(activity, ViewIds.popup_fragment_container, it)
                            }
                        }
                    }
                    is ReaderEvent.MenuEvent -> {
                        // Only TTS_MENU is handled; other menu events do nothing.
                        if (event.menuType == BDBePubMenuType.TTS_MENU) {
                            startTTS()
                        }
                    }
                    is ReaderEvent.NavigationEvent -> {
                        findNavController().navigate(event.directions)
                    }
                    is ReaderEvent.TextEvent -> {
                        val fragment = ShareDialogFragment.newInstance(event.text)
                        // A null result from newInstance shows nothing.
                        fragment?.let {
                            replaceFragment(this, ViewIds.other_container, it)
                        }
                    }
                    is ReaderEvent.AnchorEvent -> {
                        showAnchorDialog(event.anchor)
                    }
                    is ReaderEvent.PageEvent -> {
                        val activity = activity ?: return@observe
                        val fragmentManager = activity.supportFragmentManager ?: return@observe
                        val fragment = EvaluateDialogFragment.newInstance(event.isFirstPage, event.pk)

                        fragment?.let {
                            // The fragment is added only when no fragment with the
                            // EvaluateDialogFragment simple-name tag is found in the activity's
                            // fragment manager, so repeated page events do not stack duplicates.
                            val existingFragment = fragmentManager.findFragmentByTag(EvaluateDialogFragment::class.java.simpleName)
                            if (existingFragment == null) {
                                replaceFragment(this, ViewIds.other_container, it)
                            }
                        }
                    }
                    is ReaderEvent.PathEvent -> {
                        val context = context ?: return@observe
                        val intent = Intent(context, CollectImageActivity::class.java).apply {
                            putExtra(AppConstants.CUR_IMAGE_PATH, event.path)
                            // The viewer gets a one-item list holding the same path as the current
                            // image.
                            val images = arrayListOf(event.path)
                            putStringArrayListExtra(AppConstants.IMAGE_LIST, images)
                        }
                        context.startActivity(intent)
                    }
                    is ReaderEvent.EmptyEvent -> {
                        audioFragment?.let {
                            replaceFragment(this, ViewIds.audio_container, it)
                        }
                    }
                    is ReaderEvent.CloseEvent -> {
                        // Finishes the TTS fragment if one exists; nothing happens otherwise.
                        ttsFragment?.finish()
                    }
                }
            }
        } else {
            // The cached view may still belong to the previous container, and a view that has a
            // parent cannot be added again, so it is detached first.
            val parent = _rootView?.parent
            parent?.let { (it as ViewGroup).removeView(_rootView) }
        }

        return _rootView
    }


    /**
     * Subscriptions are cleared before super, and the view model's reference to the activity's
     * view is dropped afterwards.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
        viewModel.epubView = null
    }

    override fun onPause() {
        super.onPause()
        // Resizing of the EPUB view is blocked while paused and allowed again in onResume.
        viewModel.epubView?.setPreventResize(true)

    }

    override fun onResume() {
        super.onResume()
        viewModel.epubView?.setPreventResize(false)
    }

    /**
     * Runs on every view creation, so the listeners are set again on the cached root each time.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        //목차
        requireView().findViewById<Button>(ViewIds.btn_toc).setOnClickListener {
            findNavController().navigate(ViewIds.epubTocFragment)
        }

        //노트
        requireView().findViewById<Button>(ViewIds.btn_note).setOnClickListener {
            findNavController().navigate(ViewIds.epubAnnotationtFragment)
        }

        //나가기
        requireView().findViewById<ImageButton>(ViewIds.ib_toolbar_back).setOnClickListener {
            // The back button only syncs annotations here with false; it does not close anything
            // directly.
            syncAnnotation(false)
        }

        //한줄평
        requireView().findViewById<ImageButton>(ViewIds.ib_oneline_evaluation).setOnClickListener {
            val intent = Intent(context, ReviewActivity::class.java)
            // Uses the same KEY_PK extra that the next-series launch uses.
            intent.putExtra("KEY_PK", viewModel.pk)
            startActivity(intent)
        }

        //화면설정
        requireView().findViewById<Button>(ViewIds.btn_style_setting).setOnClickListener {
            showStyleSettingDialog()
        }

        //설정 Fragment
        requireView().findViewById<Button>(ViewIds.btn_setting).setOnClickListener {
            findNavController().navigate(ViewIds.epubSettingFragment)
        }

        //어노테이션 토글
        requireView().findViewById<ImageButton>(ViewIds.ib_annotate).setOnClickListener {
            viewModel.toggleAnnotate()
        }

        //북마크 추가/제거
        requireView().findViewById<ImageButton>(ViewIds.ib_menu_bookmark).setOnClickListener {
            viewModel.toggleBookmark()
        }
        requireView().findViewById<ImageView>(ViewIds.iv_bookmark).setOnClickListener {
            viewModel.toggleBookmark()
        }

        //검색 Fragment 전환
        requireView().findViewById<ImageButton>(ViewIds.ib_search).setOnClickListener {
            // Opens search in main-text mode with an empty query.
            val action = EpubMainFragmentDirections
                .actionEpubMainFragmentToEpubSearchFragment(AppConstants.SEARCH_MODE_MAIN_TEXT, "")
            findNavController().navigate(action)
        }

        //TTS
        requireView().findViewById<Button>(ViewIds.btn_tts).setOnClickListener { button ->
            if (!button.isActivated){
                Toast.makeText(context,StringIds.msg_tts_not_support,Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }else{
                // Calls the view model's startTTS; this fragment's own startTTS runs only when a
                // TTS_MENU MenuEvent arrives.
                viewModel.startTTS()
            }
        }


        //undo
        requireView().findViewById<ImageButton>(ViewIds.ib_undo).setOnClickListener {
            // A null result from the undo stack leaves the page where it is; otherwise the popped
            // value is converted to Int and used as the page to move to.
            val pageIndex = viewModel.popUndoStack()?.toInt()
            pageIndex?.let { index ->
                viewModel.movePage(index)
            }
        }
    }


    //tts 재생/정지 전환
    override fun playNStopTTS(){
        // Like the two methods below, this is a no-op until ttsFragment exists.
        ttsFragment?.playToggle()
    }

    //tts 다음 문장으로 이동
    override fun playNextSentence(){
        ttsFragment?.playNext()
    }

    //tts 이전 문장으로 이동
    override fun playPreviousSentence(){
        ttsFragment?.playPrev()
    }
}
