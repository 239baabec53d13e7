/*
 * Drives an embedded EPUB viewer for one purchased book and turns its callbacks into LiveData and
 * navigation events for the screen. Construction loads the purchase, builds the view configuration
 * and unlocks the DRM copy. When that succeeds, initView hands the book path, start position,
 * configuration, stored annotations and the EpubListener to the view. From then on the view calls
 * back through EpubListener, which updates page, percent, search, TTS and media state and posts
 * ReaderEvent commands. Annotations flow from the repository through mAnnotationList into the
 * view, and come back through EpubAnnotationMapper when the view creates them.
 */
package app.audio.share

import android.app.Application
import android.graphics.Rect
import android.view.KeyEvent
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import app.audio.SpineItem
import f.n.a.a.o0.f0.j.bottominfo.BottomInfoStyle
import app.constants.AppConstants
import app.data.model.AnnotationType as AnnotationDataType
import app.data.model.DataRepositories
import app.epub.annotation.AlignMode
import app.epub.annotation.AnchorItem
import app.epub.annotation.AnnotationType
import app.epub.annotation.EpubViewConfig
import app.epub.annotation.EpubViewListener
import app.epub.annotation.HighlightData
import app.epub.annotation.PageTurnMode
import app.epub.annotation.PositionMode
import app.epub.annotation.ReadingPosition
import app.epub.annotation.SelectionRange
import app.epub.annotation.ThemeItem
import app.epub.annotation.ViewerConfig
import app.epub.annotation2.EpubAnnotationItem
import app.epub.annotation2.EpubAnnotationMapper
import app.preference.PreferenceManager2
import app.reader.toc.TableOfContents
import app.reader.viewer.ViewerViewModel
import app.reader.viewer.ViewerViewModel.MediaState
import app.reader.viewer.ViewerViewModel.TtsCondition
import app.rx.disposeBy
import app.ui.PageTouchHandler
import app.ui.ReaderEvent
import app.ui.SingleLiveEvent
import app.util2.openWeb
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.lanbevia.runaengine.epubviewer.BDBePubView
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.util.FileUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.io.UnsupportedEncodingException
import kotlin.math.floor

open class EpubViewModel(pk: String, application: Application) : ViewerViewModel(pk, application) {

    /**
     * Defaults passed into both viewer configurations built in initControl.
     */
    companion object {
        const val DEFAULT_FONT_SIZE = 120
        const val FONT_WEIGHT_ORIGIN = ""
        const val DEFAULT_LINE_SPACE = 1.8f
    }

    /**
     * Stays null until assigned from outside; every call on it uses ?., so actions taken before
     * then do nothing.
     */
    var epubView: BDBePubView? = null
    var isDualPage = false
    var isTTSing = false
    /**
     * Shared by createAnnotation and toggleAnnotate; toggleAnnotate flips it, and the new value is
     * both posted to currentAnnotate and passed to highLightHide.
     */
    private var toggleAnnotationBool = false
    val epubTocModel = TableOfContents()

    var tocTile = MutableLiveData<String>()
    var isReadyContent = MutableLiveData(false)
    /**
     * True only after the view reports that page counting is done. End-of-book navigation and
     * isCheckFinishStatus both wait for it.
     */
    var endOfPageCal = MutableLiveData(false)

    /**
     * Set only by initEpubPosition, which must run before initView reads it, or the lateinit
     * access throws.
     */
    lateinit var mBdBePubPosition: ReadingPosition

    var pageAnimEffect = PageTurnMode.NONE
    lateinit var mConfig: EpubViewConfig
    private lateinit var mGlobalConfig: ViewerConfig

    var annotationLiveData = MutableLiveData<EpubAnnotationItem>()
    var searchResult = SingleLiveEvent<ArrayList<SelectionRange>>()
    var searchStatus = SingleLiveEvent<Boolean>()
    var ttsSentenceSubject = PublishSubject.create<Pair<String, Int>>()
    var isTTSDbEnabled = MutableLiveData<Boolean>()
    var epubImages: MutableList<String> = mutableListOf()

    /**
     * The preference stores an enum ordinal; a missing value (-1) or any negative value maps to
     * NONE.
     */
    var bottomPageInfo = MutableLiveData(PreferenceManager2.preference.getInt("KEY_EPUB_BOTTOM_STYLE", -1).let {
        if (it >= 0) BottomInfoStyle.values()[it] else BottomInfoStyle.NONE
    })

    init {
        // The bag must exist before initDrm, which adds its subscription to it.
        disposeBag = CompositeDisposable()
        title.postValue(purchase.title)
        // purchase has to be loaded before initControl and initDrm, which read ebookCode and pk
        // from it.
        purchase = DataRepositories.purchase.select(pk)!!
        // initControl comes before initDrm because the DRM success path calls initView, which
        // passes the lateinit mConfig to the view.
        initControl()
        initDrm()
    }

    private fun initControl() {
        // Any stored value other than "CURL", including a missing one, gives no page animation.
        pageAnimEffect = when (PreferenceManager2.getString("KEY_EPUB_ANIM")) {
            "CURL" -> PageTurnMode.CURL
            else -> PageTurnMode.NONE
        }

        // Both configurations below share this same theme list and start on the "noTheme" entry,
        // whose colours are empty.
        viewerTheme.Add(ThemeItem("theme01", "#ffffff", "#000000"))
        viewerTheme.Add(ThemeItem("theme02", "#f0f0f0", "#000000"))
        viewerTheme.Add(ThemeItem("theme03", "#dddddd", "#000000"))
        viewerTheme.Add(ThemeItem("theme04", "#f9f5da", "#1f1c0c"))
        viewerTheme.Add(ThemeItem("theme05", "#e4f2e1", "#171e16"))
        viewerTheme.Add(ThemeItem("theme06", "#f6eeea", "#1f1c1b"))
        viewerTheme.Add(ThemeItem("theme07", "#477256", "#ffffff"))
        viewerTheme.Add(ThemeItem("theme08", "#555555", "#ffffff"))
        viewerTheme.Add(ThemeItem("theme09", "#000000", "#ffffff"))
        viewerTheme.Add(ThemeItem("noTheme", "", ""))

        // The global configuration always uses PageTurnMode.NONE; only mConfig takes the animation
        // chosen from the preference.
        mGlobalConfig = ViewerConfig(
            getApplication<Application>(),
            "swage",
            "",
            "",
            DEFAULT_FONT_SIZE,
            "",
            DEFAULT_LINE_SPACE,
            1.0f,
            1.0f,
            0.1f,
            AlignMode.NONE_ALIGN,
            1.0f,
            PageTurnMode.NONE,
            viewerTheme,
            "noTheme"
        )

        mConfig = EpubViewConfig(
            getApplication<Application>(),
            "client_example",
            purchase.ebookCode.toString(),
            "",
            "",
            DEFAULT_FONT_SIZE,
            FONT_WEIGHT_ORIGIN,
            DEFAULT_LINE_SPACE,
            1.0F,
            1.0F,
            0.1F,
            AlignMode.NONE_ALIGN,
            1.0F,
            pageAnimEffect,
            viewerTheme,
            "noTheme",
            PreferenceManager2.getBoolean("KEY_EPUB_COMMON_STYLE", false),
            mGlobalConfig
        )
        // Set after construction, so it overrides whatever the constructor chose for this field.
        mConfig.keepBookStyle = false
    }


    private fun initDrm() {
        // On success the decrypted path is stored and initView runs on the main thread. initView
        // does nothing while epubView is null or the path is empty, so the path stays in
        // drmBookPath for a later initView call. Failures post only the error message.
        drmInterface.initDrm(purchase.pk)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                drmBookPath = it
                initView()
            }, {
                initBookResult.postValue(it.message)
            })
            .disposeBy(disposeBag)
    }

    override fun isCheckFinishStatus(): Boolean {
        // Finishing counts only when page counting is done and the base class check also passes.
        return endOfPageCal.value == true && super.isCheckFinishStatus()
    }

    /**
     * Adds the absolute paths of matching files under the purchase's save folder. Errors are
     * printed and swallowed, and whatever was collected is still sorted.
     */
    private fun loadFileListFromDir() {
        try {
            FileUtil.getFileList(purchase.savePath, ImageFileFilter)?.forEach { image ->
                epubImages.add(image.absolutePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            epubImages.sort()
        }
    }

    private var mAnnotationList = ArrayList<HighlightData>()

    /**
     * Reads the folder only while the list is empty, so later calls return the cached list.
     * Sorting keeps the order stable across calls.
     */
    fun loadImages(): List<String> {
        if (epubImages.isEmpty()) {
            epubImages.clear()
            loadFileListFromDir()
        }
        return epubImages
    }

    /**
     * Rebuilds mAnnotationList in place. The same list object is what initView, recalAnnotation
     * and toggleAnnotate hand to the view. Records with syncType 0 and bad paths are deleted from
     * the repository for good. Records marked deleted are skipped, and the rest are mapped. Any
     * mapped item that the mapper flags is then written back with updateColor.
     */
    private fun makeAnnotationList() {
        mAnnotationList.clear()
        val updateList = arrayListOf<HighlightData>()

        DataRepositories.annotation.selectByEbookId(purchase.ebookId)?.forEach { annotation ->
            if (annotation.syncType == 0 && !isAvailableXpathData(annotation)) {
                DataRepositories.annotation.delete(annotation.annotationId)
            } else if (annotation.statusCd != AppConstants.KEY_SYNC_STATUS_DELETE) {
                EpubAnnotationMapper.makeEpubAnnotationItem(annotation).let { (hData, isNeedUpdate) ->
                    mAnnotationList.add(hData)
                    if(isNeedUpdate) updateList.add(hData)
                }
        }
        }

        DataRepositories.annotation.updateColor(updateList)
    }

    var touchAreaHelper = PageTouchHandler()

    /**
     * Runs on the main thread. When the view cannot turn (it returns false, or the view is null)
     * and page counting is finished, control passes to navigateEvaluate with false.
     * movePreviousPage does the same with true.
     */
    private fun moveNextPage() {
        CoroutineScope(Dispatchers.Main).launch {
            if (epubView?.GotoNextPage() != true) {
                if (endOfPageCal.value == true) {
                    navigateEvaluate(false, purchase.pk)
                }
            }
        }
    }

    private fun movePreviousPage() {
        CoroutineScope(Dispatchers.Main).launch {
            if (epubView?.GotoPreviousPage() != true) {
                if (endOfPageCal.value == true) {
                    navigateEvaluate(true, purchase.pk)
                }
            }
        }
    }

    fun setTocTile(pageIndex: Int) {
        epubTocModel.getTocTitle(pageIndex).let { title ->
            tocTile.postValue(title)
        }
    }


    /**
     * The stored ordinal picks the touch layout, with LTOR when the value is missing. The two
     * vertical layouts, TTOB and BTOT, switch the view's portrait touch handling off.
     */
    private fun setTouchAreaHelper() {
        val touchArea = PreferenceManager2.preference.getInt(AppConstants.KEY_TOUCH_AREA, -1).let {
            if (it >= 0) PageTouchHandler.TouchDirection.values()[it] else PageTouchHandler.TouchDirection.LTOR
        }
        touchAreaHelper.setTouchArea(touchArea)

        when(touchArea) {
            PageTouchHandler.TouchDirection.TTOB, PageTouchHandler.TouchDirection.BTOT -> epubView?.setTouchPortrait(false)
            else -> epubView?.setTouchPortrait(true)
        }

        // Taps on the next or previous area go through the same moveNextPage and movePreviousPage
        // used for keys and scrolling. Centre taps are ignored.
        touchAreaHelper.setPageHandleListener(object : PageTouchHandler.PageTurnListener {
            override fun onClickedNextPageArea() {
                moveNextPage()
            }

            override fun onClickedPreviousPageArea() {
                movePreviousPage()
            }

            override fun onClickedCenter() {
                return
            }
        })
    }


    /**
     * Order is repository, then view, then preference. The saved colour becomes the default that
     * OnSelectionData reads for the next selection.
     */
    fun updateMemo(annotationId: String, memo: String, color: String, isSync: Boolean= false) {
        DataRepositories.annotation.updateMemo(annotationId, memo, color, isSync)
        epubView?.ChangeAnnotationColor(annotationId, color)
        PreferenceManager2.setString(AppConstants.KEY_HIGHLIGHT_COLOR, color)
    }

    fun changeAnnotationColor(annotationId: String, color: String) {
        DataRepositories.annotation.updateColor(annotationId, color)
        epubView?.ChangeAnnotationColor(annotationId, color)
        PreferenceManager2.setString(AppConstants.KEY_HIGHLIGHT_COLOR, color)
    }

    fun changeTouchArea(touchArea: PageTouchHandler.TouchDirection) {
        // Re-reads the touch area from the preference, so the passed direction is not used here.
        setTouchAreaHelper()
    }

    fun checkBookmark(): Boolean {
        return false
    }


    fun checkNeedChangeSetupFont() {
      // The font is cleared only when the current font is in the unused list. It is kept if a font
      // record exists and its fontPosType is not 1. It is cleared if the record is missing or its
      // fontPosType is 1. Clearing empties the name and path in mConfig and in the view.
      DataRepositories.font.unusedFontList.let { list ->
          list.filter { f -> f == mConfig.font }.map {
              val keepFont = DataRepositories.font.getFont(mConfig.font)?.let {font->
                  (font.fontPosType != 1) // PurchaseType.DOWNLOAD
              } ?: false

              if(!keepFont) {
                  mConfig.font = ""
                  mConfig.fontPath = ""
                  epubView?.changeFont("", "")
              }
          }
      }
    }

    override fun clearBookmark(annotationId: String?) {
        // A null id clears the bookmark unconditionally. A non-null id clears it only when it
        // matches the id of the bookmark currently shown.
        if (annotationId != null && (currentBookmark.value as? HighlightData)?.AnnotationId != annotationId) {
            return
        }
        currentBookmark.value = null
    }

    fun createAnnotation(version: String, type: AnnotationType, spineId: String, start: String, end: String, startXPath: String,
        startOffset: Int, endXPath: String, endOffset: Int, color: String, text: String, memo: String) {

        // Setting the flag to true before toggleAnnotate makes it end at false. The list is
        // rebuilt and redrawn, even for types rejected just below.
        toggleAnnotationBool = true
        toggleAnnotate()
        // only the annotation types at ordinal 2 and 3 are created in the view
        when (type.ordinal) {
            2, 3 -> { }
            else -> {
                return
            }
        }
        epubView?.CreateAnnotation(version, type, spineId, start, end, startXPath, startOffset, endXPath, endOffset, color, text, memo)
        PreferenceManager2.setString(AppConstants.KEY_HIGHLIGHT_COLOR, color)
    }

    fun gotoAnchor(anchor: AnchorItem) {
        var strRef = ""
        var strAnchor = ""
        // Splitting "text%2001.xhtml#note1" gives two parts, which are decoded separately.
        // "a.xhtml#" keeps one part after the trailing empty piece is dropped. That input, and any
        // href with no '#' or with several, goes to the AnchorItem overload unchanged.
        anchor.Href.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().let {
            if (it.size == 2) {
                try {
                    // URLDecoder turns '+' into a space, so a literal plus is first escaped as %2B
                    // to keep it in the file reference.
                    strRef = URLDecoder.decode(it[0].replace("+", "%2B"), "UTF-8")
                    try {
                        strAnchor = URLDecoder.decode(it[1], "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                // Collapses doubled slashes left in the reference, so "a//b.xhtml" becomes
                // "a/b.xhtml".
                strRef = strRef.replace("//", "/")

                epubView?.GotoPageByAnchor(strRef, strAnchor)
            } else {
                epubView?.GotoPageByAnchor(anchor)
            }
        }
    }

    fun initBackColor(color: String?) {
        // Null or empty falls back to white.
        bgTheme.postValue(if(color == null || color.isEmpty()) "#ffffff" else color)
    }

    fun initEpubPosition() {
        mBdBePubPosition = ReadingPosition()
        // syncType 0 starts at the beginning of the first spine item, and syncType 1 restores a
        // CFI position and its chapter. Any other type, or no syncInfo, leaves the default
        // ReadingPosition.
        purchase.syncInfo?.let {
            if (it.syncLastPage_syncType == 0) {
                mBdBePubPosition.LastReadPosition = ""
                mBdBePubPosition.lastReadPosiStringXPath = ""
                mBdBePubPosition.SpineIdx = 0
            } else if (it.syncLastPage_syncType == 1) {
                mBdBePubPosition.Type = PositionMode.CFI
                mBdBePubPosition.LastReadPosition = it.syncLastPage_startPath
                mBdBePubPosition.SpineIdx = it.syncLastPage_chapterNo
            }
        }
    }

    fun initView() {
        val pageAnimEffect = pageAnimEffect
        // Works only when a view is attached and the DRM path is known. The annotation list is
        // built first, so the view receives it already filled.
        epubView?.let { ePubView ->
            if (drmBookPath.isEmpty()) return
            makeAnnotationList()
            val displayMargin = Rect(0, 0, 0, 0)

            ePubView.setUseSytemShareMenu(true)
            ePubView.setUseGestureBrightness(PreferenceManager2.getBoolean("KEY_USE_GESTURE_BRIGHTNESS", true))
            ePubView.setHighlightColor(PreferenceManager2.getString(AppConstants.KEY_HIGHLIGHT_COLOR, AppConstants.KEY_COLOR_YELLOW))

            ePubView.InitView(drmBookPath,
                mBdBePubPosition,
                mConfig,
                displayMargin,
                drmInterface.getDrmHelper(),
                epubListener,
                mAnnotationList,
                true,
                PreferenceManager2.getBoolean("KEY_EPUB_HORIZONTAL_2PAGE", false),
                purchase.contentsType,
                PreferenceManager2.getBoolean("KEY_EPUB_SCROLL_MODE", false))

            ePubView.setPageEffect(pageAnimEffect)
        }
    }

    /**
     * A record is usable only when the chapter number is not negative and its start path contains
     * "HTML" in any case. Any record type other than a bookmark also needs an end path containing
     * "HTML". Any exception, such as a missing path, counts as unusable.
     */
    fun isAvailableXpathData(annotation: Annotation): Boolean {
        try {
            if (annotation.chapterNo < 0) {
                return false
            }
            if (annotation.startPath.uppercase().indexOf("HTML") < 0) {
                return false
            }
            // bookmarks carry no end path
            if (annotation.type != AnnotationDataType.BOOKMARK.type) {
                if (annotation.endPath.uppercase().indexOf("HTML") < 0) {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    override fun movePage(page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            epubView?.GotoPage(page)
        }
    }

    override fun moveServerPage(page: Int, startPath: String, percent: Double) {
        if (purchase.isValid) {
            // The repository is updated only for a valid purchase. The view still jumps by CFI
            // either way, with the page passed as a string.
            DataRepositories.purchase.renewLastReadInfo(purchase.pk, page, startPath, percent, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())))
        }
        epubView?.GotoPageByCfi(page.toString(), startPath, true)
    }

    /**
     * Each navigate overload, and the navigate* helpers below, only posts a ReaderEvent. The
     * observer of navigationCommand does the actual work.
     */
    fun navigate(menuType: BDBePubMenuType) {
        navigationCommand.postValue(ReaderEvent.MenuEvent(menuType))
    }

    fun navigate(directions: NavDirections) {
        navigationCommand.postValue(ReaderEvent.NavigationEvent(directions))
    }

    fun navigateAnchor(anchor: AnchorItem) {
        navigationCommand.postValue(ReaderEvent.AnchorEvent(anchor))
    }

    fun navigateAudio() {
        navigationCommand.postValue(ReaderEvent.EmptyEvent())
    }

    fun navigateImage(path: String) {
        navigationCommand.postValue(ReaderEvent.PathEvent(path))
    }

    fun navigateShare(text: String) {
        navigationCommand.postValue(ReaderEvent.TextEvent(text))
    }

    override fun onCleared() {
        // The view saves its state before it is torn down, and DRM is released last, after the
        // view no longer uses the book.
        super.onCleared()
        epubView?.saveState()
        epubView?.UnInitView()
        drmInterface.unInitDrm(purchase)
    }

    override fun onMedia(keyEvent: KeyEvent): Boolean {
        // Media keys are consumed and forwarded to mediaSubject only while TTS is running;
        // otherwise they are left for the caller.
        if (isTTSing) {
            mediaSubject.onNext(keyEvent)
            return true
        }
        return false
    }

    override fun onNextPage(): Boolean {
        // During TTS the key is not consumed. Otherwise it is consumed even when volume paging is
        // off or content is not ready, so no page turn happens. onPreviousPage follows the same
        // rule.
        if(isTTSing) return false
        if (PreferenceManager2.getBoolean("KEY_USE_VOLUME_PAGING", true)
            && isReadyContent.value == true) {
            moveNextPage()
        }
        return true
    }

    override fun onPreviousPage(): Boolean {
        if(isTTSing) return false
        if (PreferenceManager2.getBoolean("KEY_USE_VOLUME_PAGING", true)
            && isReadyContent.value == true) {
            movePreviousPage()
        }
        return true
    }

    fun onProgressValChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Keeps the slider at page 1 or above, so movePage never receives 0 from it.
        if (progress < 1) {
            seekBar.progress = 1
        }
    }

    fun onStopTracking(seekBar: SeekBar) {
        movePage(seekBar.progress)
    }

    /**
     * Realm is refreshed first so the rebuild sees changes made elsewhere. The view is only
     * re-sent a non-empty list.
     */
    override fun recalAnnotation() {
        DataRepositories.refreshRealm()
        makeAnnotationList()
        if (mAnnotationList.isNotEmpty()) {
            epubView?.RecalAnnotation(mAnnotationList)
        }
    }

    fun remove(annotationId: String) {
        epubView?.DeleteAnyAnnotation(annotationId)
        DataRepositories.annotation.delete(annotationId)
    }


    /**
     * Removes the annotations from the view only; the repository is not changed here.
     */
    fun removeAll(dataArr: List<Annotation>?) {
        dataArr?.let {
            for (d in dataArr) {
                epubView?.DeleteAnyAnnotation(d.annotationId)
            }
        }
    }


    fun repeatTTs(condition: TtsCondition.Page) {
        // movePage launches its own coroutine and is not awaited. The 100 ms delay comes before
        // TTS starts from the last read position, and then the page timer is set for the requested
        // range.
        viewModelScope.launch {
            movePage(condition.startPage)
            delay(100)
            startTTS()
            setTTsPageTimer(condition.startPage, condition.lastPage, condition.isRepeat)
        }
    }

    fun savePageState() {
        // Example: page 50 of 200 gives 25.0. A total of 0 gives 0.0. The write itself runs on the
        // main thread, using the view's last read position.
        val percent = if (totalPage.value != 0) {
                currentPage.value!!.toDouble() / totalPage.value!!.toInt().toDouble() * 100
            } else 0.0
        CoroutineScope(Dispatchers.Main).launch {
            epubView?.run {
                DataRepositories.purchase.renewLastReadInfo(purchase.pk, lastReadPosition.SpineIdx,
                    lastReadPosition.LastReadPosition, percent, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                )
            }
        }

    }

    override fun setAutoScrollSpeed(speed: Int) {
        PreferenceManager2.setInt("KEY_AUTO_SCROLL_EPUB_SPEED", speed)
        // Maps a speed setting to the view's value: 1 becomes 100, 5 becomes 80 and 21 becomes 0,
        // dropping by 5 per step.
        val autoSpeed = 100-((speed -1) * 5)
        epubView?.setAutoScrollSpeed(autoSpeed)
    }

    override fun setUseAutoScroll(state: AutoScrollFragment.AutoScrollStatus) {
        // Only START turns scrolling on; every other status turns it off.
        epubView?.setUseAutoScroll(state == AutoScrollFragment.AutoScrollStatus.START)
        useAutoScrollChange.value = state
    }

    fun showArrowDown(left: Int, top: Int, right: Int, bottom: Int, menuType: BDBePubMenuType) {
        navigationCommand.postValue(ReaderEvent.MenuBoundsEvent(left, top, right, bottom, menuType))
    }


    fun startTTS() {
        // Nothing happens without a view. Otherwise the TTS menu is shown and rotation state
        // posted, and reading starts from the view's last read position in green.
        epubView?.let { ePubView ->
            navigate(BDBePubMenuType.TTS_MENU)
            isRotateLock.postValue(true to false)
            ePubView.StartTTSSpine(ePubView.lastReadPosition.LastReadPosition,
                AppConstants.KEY_COLOR_GREEN, false)
        }
    }

    /**
     * Each call flips the flag, posts it, rebuilds the annotation list from the repository and
     * passes both to the view.
     */
    override fun toggleAnnotate() {
        toggleAnnotationBool = !toggleAnnotationBool
        currentAnnotate.postValue(toggleAnnotationBool)
        makeAnnotationList()
        epubView?.highLightHide(mAnnotationList, toggleAnnotationBool)
    }

    override fun toggleBookmark() {
        (currentBookmark.value as? HighlightData?)?.let {
            epubView?.DeleteBookmark(it.AnnotationId)
            DataRepositories.annotation.delete(it.AnnotationId)
            currentBookmark.postValue(null)
        }
        ?: run {
            epubView?.CreateBookmark()
        }
    }

    var multiMediaItem = MutableLiveData<SpineItem>()

    /**
     * Receives every event from the viewer. Most handlers only post LiveData or navigation events;
     * annotation, TTS and page-counting events also update the repository or the view.
     */
    inner class EpubListener : EpubViewListener {
        override fun OnSelectionData(
            menuType: BDBePubMenuType,
            spineIndex: Int,
            start: String,
            end: String,
            startXPath: String,
            startOffset: Int,
            endXPath: String,
            endOffset: Int,
            text: String,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        ) {
            val color = PreferenceManager2.getString(AppConstants.KEY_HIGHLIGHT_COLOR, "")
            // Each selection gets a fresh UUID and the last used highlight colour, which is empty
            // if none was ever saved. Handlers and later screens read this through
            // selectedEpubAnnotation.
            selectedEpubAnnotation = EpubAnnotationItem(
                AnnotationType.NONE,
                UUID.randomUUID().toString(),
                spineIndex,
                start,
                end,
                startXPath,
                startOffset,
                endXPath,
                endOffset,
                text,
                left,
                top,
                right,
                bottom,
                color,
                ""
            )
            // branches follow the ordinals of BDBePubMenuType
            when (menuType.ordinal) {
                0 -> {
                    // With a saved colour, the highlight is created at once as version "1".
                    // Without one, the selection is marked as a highlight and the colour menu is
                    // shown at the selection bounds.
                    if (!color.isNullOrEmpty()) {
                        val annotationType = AnnotationType.HIGHLIGHT
                        createAnnotation(
                            1.toString(),
                            annotationType,
                            spineIndex.toString(),
                            start,
                            end,
                            startXPath,
                            startOffset,
                            endXPath,
                            endOffset,
                            color,
                            text,
                            ""
                        )
                        return
                    }
                    selectedEpubAnnotation.type = AnnotationType.HIGHLIGHT
                    showArrowDown(left, top, right, bottom, menuType)
                }
                13 -> {
                    // Starts reading the selected text aloud in green and shows the TTS menu.
                    navigate(BDBePubMenuType.TTS_MENU)
                    isRotateLock.postValue(true to false)
                    epubView?.StartTTSWithSelection(
                        spineIndex.toString(), start, end, text, left, top, right, bottom, AppConstants.KEY_COLOR_GREEN
                    )
                    return
                }
                1 -> {
                    selectedEpubAnnotation.type = AnnotationType.MEMO
                    // The memo item is posted before navigation, so the memo screen can read it
                    // from annotationLiveData. Without a saved colour the menu bounds are shown
                    // instead.
                    annotationLiveData.postValue(selectedEpubAnnotation)
                    if (!color.isNullOrEmpty()) {
                        navigate(
                            EpubMainFragmentDirections.actionEpubMainFragmentToEpubMemoFragment(
                                menuType
                            )
                        )
                        return
                    }
                    showArrowDown(left, top, right, bottom, menuType)
                }
                2 -> {
                    // Opens the search screen in main-text mode with the selected text as the
                    // query.
                    navigate(
                        EpubMainFragmentDirections.actionEpubMainFragmentToEpubSearchFragment(
                            AppConstants.SEARCH_MODE_MAIN_TEXT, text
                        )
                    )
                    return
                }
                3 -> {
                    navigateShare(text)
                    return
                }
                else -> return
            }
        }

        override fun OnFileError() {

        }

        override fun OnCurrentEpubPosition(bdBePubPosition: ReadingPosition) {
            // The position argument is not used; savePageState reads the view's own last read
            // position.
            savePageState()
        }

        override fun OnNextPage(byUser: Boolean) {
            // Page-turn events from the view go to touchAreaHelper together with the byUser flag.
            touchAreaHelper.onClickedNextPageArea(byUser)
        }

        override fun OnPreviousPage(byUser: Boolean) {
            touchAreaHelper.onClickedPreviousPageArea(byUser)
        }

        override fun OnPrepareContent() {
            // Page counting is marked unfinished as soon as new content starts loading, which
            // holds back end-of-book navigation until the count finishes again.
            endOfPageCal.postValue(false)
            CoroutineScope(Dispatchers.Main).launch {
                onPrepareContent()
                isReadyContent.postValue(false)

            }
        }

        // When ready, the synced position and last CFI are restored. Back-press persistence is
        // switched off when ready and on otherwise. Then the contents are read and isReadyContent set;
        // pages already counted (a chapter loaded anew, e.g. from the contents) count as calculated again.
        override fun OnReadyContent(isReady: Boolean, path: String) {
            // Counting is taken as done only when the content is ready and the view also reports
            // loading finished.
            if (isReady && epubView?.m_bLoadFinished == true) endOfPageCal.postValue(true)
            CoroutineScope(Dispatchers.Main).launch {
                if(isReady) {
                    initEpubPosition()
                    purchase.searchLastCfi()?.let {
                        epubView?.checkCurrentCfi = it
                    }
                }
                navigationCommand.postValue(if(isReady)ReaderEvent.BackPersistEvent(false) else ReaderEvent.BackPersistEvent(true))
                if(isReady) onReadyContent()
            }
        }

        override fun OnPageChanged(pageNo: Int, pageCount: Int) {
            if (epubView != null) {
                isDualPage = false
                if (pageNo <= pageCount) {
                    // A negative page shows as 1. Nothing is posted when the page number is
                    // greater than the count.
                    currentPage.postValue(if(pageNo < 0)1 else pageNo)
                    totalPage.postValue(pageCount)
                }
            }
            pushUndoStack(pageNo)
            setTocTile(pageNo)
            // Example: page 37 of 200 gives 18.5, shown as 18%. Page 1 gives 0.5, whose floor 0 is
            // shown as 1%. Pages 197 to 200 show 100% because they are within the last four pages.
            val percent = (pageNo.toDouble()/pageCount.toDouble())*100.0
            val percentResult = if (floor(percent).toInt().toString() == "0") "1" else floor(percent).toInt().toString()
            currentPageCalc.postValue("${if((pageCount-4)<pageNo)"100" else percentResult }%")

            // If the view reports that the remembered media spine no longer applies, playback
            // state is set to inactive.
            multiMediaItem.value?.let {
                if(epubView?.checkSpineMedia(it.Spine) == false) {
                    mediaState.postValue(MediaState.DEACTIVE)
                }
            }
        }

        override fun OnDualPageChanged(leftPage: Int, rightPage: Int, totalPage: Int) {
            if (epubView != null) {
                isDualPage = true
                // The right page is shown unless the left page is itself the last page. For
                // example, left 9 and right 10 of 20 gives 10; left 21 of 21 gives 21. The percent
                // follows the same rules as in OnPageChanged.
                val page = if (leftPage > 0 && leftPage == totalPage) leftPage else rightPage
                this@EpubViewModel.currentPage.postValue(page)
                pushUndoStack(page)
                this@EpubViewModel.totalPage.postValue(totalPage)
                setTocTile(page)
                val percent = (page.toDouble()/totalPage.toDouble())*100.0
                val percentResult = if (floor(percent).toInt().toString() == "0") "1" else floor(percent).toInt().toString()
                currentPageCalc.postValue("${if((totalPage-4)<page)"100" else percentResult }%")

                multiMediaItem.value?.let {
                    if(epubView?.checkSpineMedia(it.Spine) == false) {
                        mediaState.postValue(MediaState.DEACTIVE)
                    }
                }
            }
        }

        override fun OnPausedMultiMedia(bdBePubMultimediaItem: SpineItem) {
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun OnShowMenu() {
            isShowMenu.run {
                // Toggles the menu: true is posted only when the current value is exactly false,
                // so a null value posts false.
                postValue(value == false)
            }
        }

        override fun OnGotoPage(spineFile: String, anchor: String) {
            epubView?.GotoPageByAnchor(spineFile, anchor)
        }

        override fun OnAnchorFired(anchor: AnchorItem, isCrossPage: Boolean) {
            // A remark anchor pointing to the same or an earlier spine item is followed directly.
            // Every other anchor is sent to the screen as an AnchorEvent.
            if (anchor.SpineIdx >= anchor.TargetSpineIdx && anchor.isRemark) {
                gotoAnchor(anchor)
            } else {
                navigateAnchor(anchor)
            }
        }

        override fun OnSelectImage(path: String) {
            navigateImage(path)
        }

        override fun OnStartBrowseWithLink(links: String) {
            openWeb(getApplication<Application>(), links)
        }

        override fun OnSearchStatus(
            searchIdx: Int,
            searchTotal: Int,
            arrResult: Any
        ) {

            (arrResult as ArrayList<*>).run {
                if (isNotEmpty()) {
                    if (epubView?.isSearch == true) {
                        searchResult.postValue(this as ArrayList<SelectionRange>?)
                    }
                }
            }
        }

        override fun OnSearchStart() {
            searchStatus.postValue(true)
        }

        override fun OnSearchEnd() {
            searchStatus.postValue(false)
        }

        override fun OnStartMultiMedia(bdBePubMultimediaItem: SpineItem) {
            // Starting media opens the audio screen, marks playback active and stores the current
            // item. Time updates and the end event below replace the stored item too.
            navigateAudio()
            mediaState.postValue(MediaState.ACTIVE)
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun OnMultimediaTimeUpdate(bdBePubMultimediaItem: SpineItem) {
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun OnEndedMultiMedia(bdBePubMultimediaItem: SpineItem) {
            mediaState.postValue(MediaState.DEACTIVE)
            multiMediaItem.postValue(bdBePubMultimediaItem)
        }

        override fun OnBookmarkExist(bdBePubAnnotationItem: HighlightData?) {
            currentBookmark.postValue(bdBePubAnnotationItem)
        }

        override fun OnGetSentenceForTTS(sentence: String, highlightIdx: Int) {
            ttsSentenceSubject.onNext(sentence to highlightIdx)
        }

        override fun OnXPathToCfiError(xPath: String) {  }

        override fun OnEndPageForTTS(isFirstPage: Boolean, isLastPage: Boolean) {
            // TTS is stopped first. Nothing else happens unless this was the last page. If it was
            // also the first page, reading restarts at once. Otherwise, after 200 ms, the view
            // tries to go to the next sentence, and reading restarts with true when that succeeds
            // and with false when it fails.
            epubView?.EndTTS()
            viewModelScope.launch {
                if (isLastPage) {
                    if (!isFirstPage) {
                        delay(200)
                        if (!epubView?.GotoNextSentenceForTTS(true)!!) {
                            navigate(BDBePubMenuType.TTS_MENU)
                            isRotateLock.postValue(false to true)
                            epubView?.StartTTSSpine(epubView?.lastReadPosition?.LastReadPosition, AppConstants.KEY_COLOR_GREEN, false)
                        } else {
                            navigate(BDBePubMenuType.TTS_MENU)
                            isRotateLock.postValue(false to true)
                            epubView?.StartTTSSpine(epubView?.lastReadPosition?.LastReadPosition, AppConstants.KEY_COLOR_GREEN, true)
                        }
                    }
                    else {
                        epubView?.StartTTSSpine(epubView?.lastReadPosition?.LastReadPosition, AppConstants.KEY_COLOR_GREEN, true)
                    }
                }
            }
        }

        override fun OnGetBookmarkInfo(bdBePubAnnotationItem: HighlightData) {
            // Stored with create status and the current page count, which must already be known.
            // The bookmark is then posted so the screen shows it.
            EpubAnnotationMapper.renewEpubAnnotation(purchase, bdBePubAnnotationItem, totalPage.value!!.toInt(), AppConstants.KEY_SYNC_STATUS_CREATE)
            currentBookmark.postValue(bdBePubAnnotationItem)
        }

        override fun OnAnnotationCreated(annIndex: Int, bdBePubAnnotationItem: HighlightData) {
            EpubAnnotationMapper.renewEpubAnnotation(purchase, bdBePubAnnotationItem, totalPage.value!!.toInt(), AppConstants.KEY_SYNC_STATUS_CREATE)
        }

        override fun OnAnnotationDeleted(annIndex: Int, id: String) {
        }

        override fun OnAnnotationData(bdBePubAnnotationItem: HighlightData) {

        }

        override fun OnPageCalcStart() {
            endOfPageCal.postValue(false)
        }

        override fun OnPageCalcEnd(spinePage: Int, totalPage: Int) {
            // The contents are rebuilt from the view before counting is marked done, so setTocTile
            // can use the new TOC as soon as end-of-book checks open.
            epubTocModel.setTocArray(epubView?.GetToc())
            endOfPageCal.postValue(true)
        }

        override fun OnPageCalcStatus(spinePage: Int, spineTotal: Int) {
            endOfPageCal.postValue(false)
            // The style is read again from the preference, not from bottomPageInfo. Example: spine
            // 3 of 12 gives 25. PERCENT_ALL and PERCENT put the fixed prefix before it, and other
            // styles show just "25", before the "%" is added.
            var text = when(PreferenceManager2.preference.getInt("KEY_EPUB_BOTTOM_STYLE", -1).let {
                if (it >=0) BottomInfoStyle.values()[it] else BottomInfoStyle.NONE
            }) {
                BottomInfoStyle.PERCENT_ALL -> {
                    "페이지 계산 중 - " + ((spinePage.toFloat() / spineTotal.toFloat()) * 100).toInt()
                }
                BottomInfoStyle.PERCENT -> {
                    "페이지 계산 중 - " + ((spinePage.toFloat() / spineTotal.toFloat()) * 100).toInt()
                }
                else -> {((spinePage.toFloat() / spineTotal.toFloat()) * 100).toInt().toString()}
            }
            text += "%"
            percentCalc.postValue(text)
        }

        override fun OnTypingErrorReportMenuSelected(text: String, paragraph: String, fileName: String) {
            navigate(EpubMainFragmentDirections.actionEpubMainFragmentToEpubErrorReportFragment(text, paragraph, fileName))
        }

        override fun OnAnnotationSelected(
            menuType: BDBePubMenuType,
            annotationId: String,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            text: String
        ) {
            var color =""
            var saveMemo =""
            // Colour and memo come from the stored record. If no record is found, both become the
            // text "null".
            DataRepositories.annotation.select(annotationId).let { annotation ->
                color = annotation?.backColor.toString()
                saveMemo = annotation?.memo.toString()
            }
            selectedEpubAnnotation = EpubAnnotationItem(
                AnnotationType.NONE,
                annotationId,
                0,
                "",
                "",
                "",
                0,
                "",
                0,
                text,
                left,
                top,
                right,
                bottom,
                color,
                saveMemo
            )
            // branches follow the ordinals of BDBePubMenuType
            when (menuType.ordinal) {
                // Branches: 3 shares the text, 4 shows the menu at the bounds, 6 and 8 open the
                // memo screen after posting the item, and 5 and 9 delete the annotation from the
                // repository and then the view.
                3 -> {
                    navigateShare(text)
                }
                4 -> {
                    showArrowDown(left, top, right, bottom, menuType)
                }
                6, 8 -> {
                    annotationLiveData.postValue(selectedEpubAnnotation)
                    navigate(EpubMainFragmentDirections.actionEpubMainFragmentToEpubMemoFragment(menuType))
                }
                5, 9 -> {
                    DataRepositories.annotation.delete(annotationId)
                    epubView?.DeleteAnnotation(annotationId)
                }
                else -> {
                }
            }
        }

        override fun onSelection(hasSelection: Boolean) {
        }

        override fun onToggleBtn() {
            // Tapping the view's toggle button uses the same path as toggleAnnotate.
            toggleAnnotate()
        }

        override fun onChangedBrightness(brightness: Float) {
            brightNess.postValue(brightness)
        }

        override fun onCheckPlayStateMedia(multiMediaItems: MutableList<SpineItem>?) {
            TODO("Not yet implemented")
        }

        override fun onNextPageOnScroll() {
            // Scroll-mode page ends use the same move functions, so end-of-book handling is the
            // same as for taps and keys.
            moveNextPage()
        }

        override fun onPreviousPageOnScroll() {
            movePreviousPage()
        }

        fun OnGetLastCfi(cfi: String) {
        }

    }

    /**
     * Created once and passed to the view in initView. All callbacks come through this instance.
     */
    val epubListener = EpubListener()
    /**
     * Set by both selection handlers before any branch runs. Reading it before the first selection
     * throws.
     */
    lateinit var selectedEpubAnnotation: EpubAnnotationItem

    /**
     * Stays empty until DRM unlock succeeds. initView does nothing while it is empty.
     */
    var drmBookPath = ""
    var brightNess = MutableLiveData<Float>()
    var initBookResult = MutableLiveData<String>()

}
