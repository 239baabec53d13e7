/*
 * Drives an image-page book viewer for one purchase. The init block loads the purchase record,
 * prepares the UNDRM helper and opens the book, then builds theme configs and picks scroll or
 * reverse mode from the read direction. initBook must run before any method that touches
 * controller: it creates the ImagePager, which reads page bytes through cpubDrmHelper. Page turns
 * from touch or volume keys go through pageListener to changePage, which moves the pager index,
 * pushes the undo stack and loads the bitmap. Bookmarks are annotations whose chapterNo is the
 * zero-based page index plus one, and savePageState stores reading progress.
 */
package app.audio.content

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.drm.DrmManager
import app.epub.annotation.AlignMode
import app.epub.annotation.EpubViewConfig
import app.epub.annotation.PageTurnMode
import app.epub.annotation.ThemeItem
import app.epub.annotation.ViewerConfig
import app.constants.AppLogger
import app.constants.AppConstants.KEY_SYNC_STATUS_DELETE
import app.ebook.reader.core.R
import app.data.model.DataRepositories
import app.preference.PreferenceManager2
import app.reader.viewer.ViewerViewModel
import app.util2.CommonUtil
import app.util2.DeviceInfo2
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.comic.BDBImageView
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer

class CpubViewerViewModel(pk: String, application: Application) : ViewerViewModel(pk, application) {
    var drmType = DrmManager.DRM_TYPE_UNDRM
    /**
     * These start from saved preferences, and the init block may still override useScrollMode and
     * isReverse from the purchase's read direction.
     */
    var useScrollMode = MutableLiveData(PreferenceManager2.getBoolean("KEY_CPUB_SCROLL_MODE", false)) // 연속보기
    var useDualPage = MutableLiveData(PreferenceManager2.getBoolean("KEY_CPUB_HORIZONTAL_2PAGE", false)) // 펼쳐보기
    var useFixZoomPosition = MutableLiveData(PreferenceManager2.getBoolean("KEY_COMIC_FIX_ZOOM_POSITION", false)) // 현재 화면 유지
    var isReverse = MutableLiveData(false) // 오른쪽으로 읽기

    var savePath: String
    var chapterNo = 0
    var readDirection = 0
    var loadFinished = MutableLiveData<Int>()
    /**
     * Posted only when drmType is DRM_TYPE_UNDRM, because only then does init call initBook on the
     * helper.
     */
    var initBookResult = MutableLiveData<Long>()
    var autoScrollSpeedChange = MutableLiveData<Int>()
    var timer = Timer()
    var countDownTimer: CountDownTimer? = null
    var useDualPageCorrection = MutableLiveData(purchase.doublePage)
    /**
     * Content source handed to ImagePager in initBook; it returns page bytes only for the UNDRM
     * type and returns null for an empty path or any other type.
     */
    private val cpubDrmHelper : ContentSource = object : ContentSource() {
        override fun isDrm(): Boolean {
            return drmType == DrmManager.DRM_TYPE_UNDRM
        }

        override fun getFileContent(path: String): ByteArray? {
            if (path.isEmpty()) {
                return null
            }
            if (drmType == DrmManager.DRM_TYPE_UNDRM) {
                val unDRM = drmInterface.unDrmHelperInstance
                // Each page read also overwrites btRet with the bytes last returned.
                btRet = unDRM.getFileContent(path)
                return btRet
            }
            return null
        }

        override fun getFailImage(): ByteArray {
            // Builds the placeholder by re-encoding the drawable as PNG at quality 100 on every
            // call; the cast requires the resource to resolve to a BitmapDrawable.
            val drawable = ContextCompat.getDrawable(application.applicationContext, R.drawable.comic_fail_image_load)
            val bitmap = (drawable as BitmapDrawable).bitmap
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            return stream.toByteArray()
        }
    }

    init {
        disposeBag = CompositeDisposable()
        // The !! throws if no purchase exists for pk, so construction fails before drmType and
        // savePath are set.
        purchase = DataRepositories.purchase.select(pk)!!
        drmType = purchase.drmType
        savePath = purchase.savePath

        // Context and device ID are set on the helper before initBook, so they are in place when
        // the book is opened.
        val unDRM = drmInterface.unDrmHelperInstance
        unDRM.context = getApplication()
        unDRM.deviceID = DeviceInfo2.deviceId

        if (drmType == DrmManager.DRM_TYPE_UNDRM) {
            val result = drmInterface.unDrmHelperInstance.initBook(savePath, "CPUB", false, false, false)
            initBookResult.postValue(result)
        }

        this.title.postValue(purchase.title)
        this.readDirection = purchase.readDirection

        // direction 2 or the scroll setting turns on continuous scrolling; direction 1 reads in reverse
        val scrollFromSetting = PreferenceManager2.getBoolean("KEY_CPUB_SCROLL_MODE", false)
        // Worked case: readDirection 1 with the scroll preference on takes the else branch, so
        // scrolling is enabled and isReverse stays false.
        if (readDirection != 2 && !scrollFromSetting) {
            useScrollMode.postValue(false)
            if (readDirection == 1) {
                isReverse.value = true
            }
        } else {
            useScrollMode.postValue(true)
        }

        // Must run before the next two lines, since mConfig is lateinit and its theme picks the
        // tint and background colors.
        initThemeConfig()
        tintColor.value = CommonUtil.getThemeTintColor(CommonUtil.getThemeIndex(mConfig.theme))
        bgTheme.value = CommonUtil.getThemeBackColor(CommonUtil.getThemeIndex(mConfig.theme))
    }

    private lateinit var mGlobalConfig: ViewerConfig
    lateinit var mConfig: EpubViewConfig
    private fun initThemeConfig() {
        viewerTheme.Add(ThemeItem("theme01", "#ffffff", "#000000"))
        viewerTheme.Add(ThemeItem("theme02", "#f0f0f0", "#000000"))
        viewerTheme.Add(ThemeItem("theme03", "#dddddd", "#000000"))
        viewerTheme.Add(ThemeItem("theme04", "#f9f5da", "#1f1c0c"))
        viewerTheme.Add(ThemeItem("theme05", "#e4f2e1", "#171e16"))
        viewerTheme.Add(ThemeItem("theme06", "#f6eeea", "#1f1c1b"))
        viewerTheme.Add(ThemeItem("theme07", "#477256", "#ffffff"))
        viewerTheme.Add(ThemeItem("theme08", "#555555", "#ffffff"))
        viewerTheme.Add(ThemeItem("theme09", "#000000", "#ffffff"))
        // The "noTheme" entry has empty colors and is the theme name both configs below start
        // with.
        viewerTheme.Add(ThemeItem("noTheme", "", ""))

        mGlobalConfig = ViewerConfig(
            getApplication(),
            "swage",
            "",
            "",
            120,
            "",
            1.8f,
            1.0f,
            1.0f,
            0.1f,
            AlignMode.NONE_ALIGN,
            1.0f,
            PageTurnMode.NONE,
            viewerTheme,
            "noTheme"
        )

        // local
        mConfig = EpubViewConfig(
            getApplication(),
            "YOUR_VIEWER_APP_ID",
            this.purchase.ebookCode.toString(),
            "",
            "",
            0,
            "",
            0.0f,
            1.0f,
            1.0f,
            0.1f,
            null,
            1.0f,
            null,
            viewerTheme,
            "noTheme",
            PreferenceManager2.getBoolean("KEY_EPUB_COMMON_STYLE", false),
            mGlobalConfig
        )

        mConfig.keepBookStyle = false

        // Runs after keepBookStyle is set, so the saved theme is loaded into the finished local
        // config.
        mConfig.readThemeConfig()
    }

    /**
     * Assigned only in initBook; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var controller: ImagePager
    lateinit var btRet: ByteArray

    fun getThumbnail(index: Int, thumbnailSize: Int): Bitmap? {
        return controller.LoadThumbBitmap(index, thumbnailSize)
    }

    fun initBook(readType: Int, listener: ImagePager.LoadFinishListener) {
        chapterNo = purchase.syncInfo?.syncLastPage_chapterNo ?: 0
        var assetRootPath = ""
        val scrollMode = ImagePager.SupportMode.DIRECTORY
        // assetRootPath is always empty here, so the pager root is always the absolute form of
        // savePath.
        if (TextUtils.isEmpty(assetRootPath)) {
            assetRootPath = File(savePath).absolutePath
        }
        // JOIN_PAGE is used only when readType is 2 and dual page is on; every other case uses
        // TWO_PAGE.
        controller = ImagePager(assetRootPath, "", scrollMode, if (readType == 2 && useDualPage.value == true) ImagePager.DisplayMode.JOIN_PAGE else ImagePager.DisplayMode.TWO_PAGE, chapterNo, cpubDrmHelper, listener)

        var index : Int
        // The synced page is one-based: a synced value of 5 gives the pager chapterNo 5 and index
        // 4, and no sync info gives index 0.
        index = (purchase.syncInfo?.syncLastPage_chapterNo ?: 1) - 1
        controller.setUseDualPageCorrection(purchase.doublePage)
        controller.setIndex(index)
        controller.setScrollMode(useScrollMode.value!!)
        loadFinished.postValue(index)
    }

    /**
     * The target is pushed to the undo stack before the index changes, and observers of
     * loadFinished receive the new index.
     */
    override fun movePage(pagination: Int) {
        pushUndoStack(pagination)
        controller.currentIndex = pagination
        loadFinished.postValue(pagination)
    }

    override fun moveServerPage(pageNum: Int, cfi: String, ratio: Double) {
        // Server page numbers are one-based, so page 10 becomes index 9; cfi and ratio are not
        // used.
        movePage(pageNum - 1)
    }

    override fun setUseAutoScroll(state: AutoScrollFragment.AutoScrollStatus) {
        useAutoScrollChange.value = state
    }

    fun getAutoScrollTime(): Int {
        val speed = PreferenceManager2.getInt("KEY_AUTO_SCROLL_COMIC_SPEED", AutoScrollFragment.COMIC_DEFAULT_SPEED)
        // Each speed step removes one second from 30 s: speed 1 gives 30000 ms and speed 10 gives
        // 21000 ms.
        return ((30f - (speed-1) * 1) * 1000).toInt()
    }

    override fun setAutoScrollSpeed(value: Int) {
        PreferenceManager2.setInt("KEY_AUTO_SCROLL_COMIC_SPEED", value)
        autoScrollSpeedChange.postValue(getAutoScrollTime())
    }

    var autoScrollTime: Long = 0

    override fun toggleBookmark() {
        val current = currentBookmark.value as? Annotation
        // An existing bookmark is deleted from storage only if it is valid, but it is always
        // cleared from the UI.
        if (current != null) {
            if (current.isValid()) {
                DataRepositories.annotation.delete(current.annotationId)
            }
            currentBookmark.postValue(null)
        } else {
            // With no bookmark shown, a new one is inserted for the current pager index and
            // posted.
            currentBookmark.postValue(DataRepositories.annotation.insertBookmark(purchase, controller.currentIndex))
        }
    }

    fun checkBookmark() {
        val typeDual = controller.displayMode == ImagePager.DisplayMode.JOIN_PAGE
        val currentIndex = controller.currentIndex
        // A joined spread shows two pages, so a bookmark on the current page wins, then one on the
        // next page, otherwise none.
        if (typeDual) {
            val annotation1 = getBookAnnotation(currentIndex)
            if (annotation1 != null) {
                currentBookmark.postValue(annotation1)
                return
            }

            val annotation2 = getBookAnnotation(currentIndex + 1)
            if (annotation2 != null) {
                currentBookmark.postValue(annotation2)
                return
            }

            currentBookmark.postValue(null)
        } else {
            val annotation = getBookAnnotation(currentIndex)
            currentBookmark.postValue(annotation)
        }
    }

    override fun clearBookmark(cfi: String?) {
        // A null cfi clears any bookmark; otherwise it is cleared only when its annotationId
        // matches cfi.
        if (cfi == null) {
            currentBookmark.value = null
        } else {
            if ((currentBookmark.value as? Annotation)?.annotationId == cfi) {
                currentBookmark.value = null
            }
        }
    }

    override fun toggleAnnotate() {

    }

    override fun onCleared() {
        super.onCleared()
        timer.cancel()
        drmInterface.unDrmHelperInstance.unInitBook(savePath, "CPUB", false)
    }

    override fun onMedia(keyEvent: KeyEvent): Boolean {
        // Media keys are not handled, so the event is left to other handlers.
        return false
    }

    override fun onPreviousPage(): Boolean {
        // Returns true even when volume paging is turned off, so the key event is consumed either
        // way.
        if (PreferenceManager2.getBoolean("KEY_USE_VOLUME_PAGING", true)) {
            pageListener.onLeftToRight()
        }
        return true
    }

    override fun onNextPage(): Boolean {
        if (PreferenceManager2.getBoolean("KEY_USE_VOLUME_PAGING", true)) {
            pageListener.onRightToLeft()
        }
        return true
    }

    val pageListener = object : BDBImageView.PageListener {
        override fun onOverlay() {
            // Posts true only when the menu value is false; a null value posts false.
            isShowMenu.postValue(isShowMenu.value == false)
        }

        override fun onRightToLeft() {
            val current = controller.currentIndex
            val total = controller.total

            // Example with total 10: index 9 ends the book, and in JOIN_PAGE mode index 8 does
            // too, because the spread already shows the last page.
            if (current+1 == total) {
                navigateEvaluate(false, purchase.pk)
            } else if (controller.displayMode == ImagePager.DisplayMode.JOIN_PAGE && current + 2 == total) {
                navigateEvaluate(false, purchase.pk)
            } else {
                changePage(false)
            }
        }

        override fun onLeftToRight() {
            // Turning back from index 0 goes to the evaluate navigation with true instead of
            // changing page.
            if (controller.currentIndex == 0) {
                navigateEvaluate(true, purchase.pk)
            } else {
                changePage(true)
            }
        }
    }

    private fun changePage(isBackward: Boolean) {
        AppLogger.e(">>>>", "ChanagePage")
        // In scroll mode this does nothing; paging happens only in paged mode.
        if (!useScrollMode.value!!) {
            if (isBackward) {
                controller.setDecreaseIndex()
            } else {
                controller.setIncreaseIndex()
            }
            if (!useScrollMode.value!!) {
                controller.getBitmapFromMemCache(controller.currentIndex)
            }
            // Order: the index moves first, the cache is checked at the new index, and then the
            // undo stack and bitmap load use that new index.
            pushUndoStack(controller.currentIndex)
            controller.loadBitmap(isBackward)
        }
    }

    /**
     * Unlike the private overload, this jumps to an absolute index and also runs in scroll mode,
     * always loading in the forward direction.
     */
    fun changePage(index: Int) {
        controller.setIndex(index)
        if (!useScrollMode.value!!) {
            controller.getBitmapFromMemCache(controller.currentIndex)
        }
        pushUndoStack(index)
        controller.loadBitmap(false)
    }

    fun savePageState() {
        // Progress is the one-based page over the total: index 4 of 10 gives 50.0.
        val progress = ((controller.currentIndex + 1) / controller.total.toDouble() * 100)
        DataRepositories.purchase.renewLastReadInfo(purchase.pk,
            controller.currentIndexToNumber,
            "",
            progress,
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())))
    }

    override fun recalAnnotation() {
        // Recalculating annotations here only refreshes the bookmark for the visible page.
        checkBookmark()
    }

    private fun getBookAnnotation(chapter: Int): Annotation? {
        // Every call queries all annotations for the ebook and returns the first match, or null
        // when the query returns null or nothing matches.
        DataRepositories.annotation.selectByEbookId(purchase.ebookId)?.let {
            it.forEach { annotation ->
                if (annotation.statusCd != KEY_SYNC_STATUS_DELETE) {
                    // Stored chapterNo is one-based: index 0 matches chapterNo 1, and negative or
                    // deleted entries are skipped.
                    if (annotation.chapterNo > -1 && annotation.chapterNo == chapter+1) {
                        return annotation
                    }
                }
            }
        }
        return null
    }

}
