package app.pdf.settings

import android.app.Application
import android.graphics.RectF
import android.view.KeyEvent
import android.view.MotionEvent
import annotation.AnnotationChange
import annotation.AnnotationListener
import annotation.AnnotationSelection
import app.constants.AppConstants
import com.quavolio.ebook.fourth.db.data.Annotation
import io.realm.Realm
import pdf.annotation.AnnotationData
import pdf.xfdf.XfdfCodec
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.annotation.quiz.LinkArea
import app.constants.PlaybackState2
import app.data.model.AnnotationType
import app.data.model.DataRepositories
import app.epub.annotation.AlignMode
import app.epub.annotation.EpubViewConfig
import app.epub.annotation.PageTurnMode
import app.epub.annotation.ViewerConfig
import app.preference.PreferenceManager2
import app.reader.toc.TableOfContents
import app.reader.viewer.ViewerThemes
import app.reader.viewer.ViewerViewModel
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import udk.android.reader.pdf.PDF
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import udk.android.reader.view.pdf.PDFView

/**
 * The PDF viewer's view model (PDFActivity's screens share it through the activity). Pages are 1-based, as
 * the PDF engine counts them. The main fragment hands it the open PDFView (pdfViewer); the table of contents
 * comes from the document's outline, the full-text search runs page by page over the document's text, and
 * bookmarks are the purchase's BOOKMARK annotations whose chapterNo is the page.
 */
class PdfViewModel(pk: String, application: Application) : ViewerViewModel(pk, application) {

    /** The viewer showing the book; null until the main fragment has opened it. */
    var pdfViewer: PDFView? = null
        set(value) {
            field = value
            value?.let { if (it.isOpened) onOpened(it.getPDF()) }
        }

    /** The page's context menu: what it is for, and where (page coordinates) it stands. */
    val contextMenu = MutableLiveData<Pair<PDFActivity.ContextMenuState, RectF>>()

    init {
        // The style screen's themes, as every viewer lists them.
        ViewerThemes.theme.mThemes.forEach { viewerTheme.Add(it) }
    }

    /** Theme settings: the EPUB viewer's config, kept per book, over the global one (the style screen's "every book"). */
    val mConfig: EpubViewConfig by lazy {
        EpubViewConfig(
            getApplication<Application>(), "client_example", purchase.ebookCode.toString(), "", "",
            120, "", 1.8f, 1.0f, 1.0f, 0.1f, AlignMode.NONE_ALIGN, 1.0f, PageTurnMode.NONE, viewerTheme, "noTheme",
            PreferenceManager2.getBoolean("KEY_EPUB_COMMON_STYLE", false),
            ViewerConfig(getApplication<Application>(), "swage", "", "", 120, "", 1.8f, 1.0f, 1.0f, 0.1f, AlignMode.NONE_ALIGN, 1.0f, PageTurnMode.NONE, viewerTheme, "noTheme")
        ).apply { readThemeConfig() }
    }

    /** The outline, flattened in reading order (depth 0 at the top level); empty when the PDF has none. */
    var tocList: List<TableOfContents.TocEntry>? = null

    /** Audio links of the document (the audio list screen). */
    val audioData = MutableLiveData<List<LinkArea>>(emptyList())

    //region search
    val searchState = MutableLiveData<PlaybackState2>()
    private val searchedPages = ArrayList<Int>()
    private var searchJob: Job? = null

    val searchedPageCount: Int
        get() = synchronized(searchedPages) { searchedPages.size }

    fun getSearchedPageForPositon(position: Int): Int = synchronized(searchedPages) { searchedPages[position] }

    /**
     * Lists the pages that hold the text (any case), in page order: PREPARING, then LOADED as pages come in,
     * then DONE. A new search drops the last one.
     */
    fun startSearch(text: String) {
        disposeSearch()
        val pdf = pdfViewer?.getPDF() ?: return
        // Each state reaches the screen in turn (postValue would keep only the last one of a quick run).
        searchState.value = PlaybackState2.PREPARING
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            val count = pdf.pageCount
            for (page in 1..count) {
                if (!isActive) return@launch
                if (pdf.fastFindTextInPage(page, text, false, false, 0)) {
                    withContext(Dispatchers.Main) {
                        synchronized(searchedPages) { searchedPages.add(page) }
                        searchState.value = PlaybackState2.LOADED
                    }
                }
            }
            withContext(Dispatchers.Main) { searchState.value = PlaybackState2.DONE }
        }
    }

    fun disposeSearch() {
        searchJob?.cancel()
        searchJob = null
        synchronized(searchedPages) { searchedPages.clear() }
    }
    //endregion

    private fun onOpened(pdf: PDF?) {
        title.postValue(purchase.title)
        if (pdf == null) return
        totalPage.postValue(pdf.pageCount)
        tocList = readOutline(pdf)
        pdf.annotationService.addListener(annotationSaver)
        // The theme kept from the style screen colours the bars.
        CommonUtil.getThemeIndex(mConfig.getTheme()).let { bgTheme.postValue(CommonUtil.getThemeBackColor(it)); tintColor.postValue(CommonUtil.getThemeTintColor(it)) }
        // The page bar takes the page once it knows the page count (else it clamps it to 0). The document
        // is still on page 1 here (the view turns it to the page asked for next): the page kept stays.
        currentPage.value?.let { currentPage.postValue(it) }
    }

    private fun readOutline(pdf: PDF): List<TableOfContents.TocEntry> {
        val entries = ArrayList<TableOfContents.TocEntry>()
        fun walk(id: String, depth: Int) {
            for (kid in pdf.instantOutlineGetKids(id)) {
                entries.add(TableOfContents.TocEntry().apply {
                    this.depth = depth
                    text = pdf.instantOutlineGetTitle(kid) ?: ""
                    pageno = pdf.instantOutlineGetDestPage(kid)
                    startPage = pageno.toString()
                })
                if (pdf.instantOutlineHasKids(kid)) walk(kid, depth + 1)
            }
        }
        walk("", 0)
        return entries
    }

    /** The index of the outline entry the page falls in: the last one starting at or before it (0 if none). */
    fun getTocIndex(page: Int): Int {
        var index = 0
        tocList?.forEachIndexed { i, entry -> if (entry.pageno in 1..page) index = i }
        return index
    }

    //region pages
    override fun movePage(page: Int) {
        val viewer = pdfViewer ?: return
        if (page < 1 || page > viewer.getPageCount()) return
        viewer.getPage().let { if (it > 0) pushUndoStack(it) }
        viewer.page(page)
        onPageChanged(page)
    }

    /** The viewer turned to a page by itself (a swipe, a link). */
    fun onPageChanged(page: Int) {
        currentPage.postValue(page)
        refreshBookmark(page)
        saveLastRead(page)
    }

    /** The last-read position is the page (chapterNo and startPath) and its share of the book in percent. */
    private fun saveLastRead(page: Int) {
        val total = pdfViewer?.getPageCount() ?: 0
        val percent = if (total > 0) page * 100.0 / total else 0.0
        DataRepositories.purchase.renewLastReadInfo(
            purchase.pk, chapterNo = page, startPath = page.toString(), percent = percent,
            lastReadDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        )
    }

    override fun moveServerPage(chapterNo: Int, procelId: String, percent: Double) {
        movePage(chapterNo)
    }

    /** Past the last page the rating screen comes up instead. */
    override fun onNextPage(): Boolean {
        val viewer = pdfViewer ?: return false
        val page = viewer.getPage()
        if (page >= viewer.getPageCount()) navigateEvaluate(false, purchase.pk) else movePage(page + 1)
        return true
    }

    override fun onPreviousPage(): Boolean {
        val viewer = pdfViewer ?: return false
        val page = viewer.getPage()
        if (page <= 1) navigateEvaluate(true, purchase.pk) else movePage(page - 1)
        return true
    }

    override fun onMedia(event: KeyEvent): Boolean {
        mediaSubject.onNext(event)
        // A pause (the sleep timer's end among them) stops reading aloud.
        if (event.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            pdfViewer?.endReading()
            setTTsIsPlaying(false)
        }
        return true
    }

    /** Reads the page aloud through the viewer (Android's TextToSpeech); a sleep timer counts while it reads. */
    fun startReading() {
        pdfViewer?.startReading()
        setTTsIsPlaying(true)
    }

    /** Fills audioData with the document's audio links (each with its clip's name and 1-based page). */
    fun loadAudioData() {
        pdfViewer?.asyncGetMultimediaList { areas -> audioData.postValue(areas?.toList().orEmpty()) }
    }

    /** Goes to the page and plays its audio links' clips, one after the other, stopping what plays first. */
    fun playAudioPage(page: Int) {
        movePage(page)
        val viewer = pdfViewer ?: return
        viewer.mediaAllStop() // else the engine's one player takes the new clip as a second tap on the playing one and stops it
        audioData.value?.filter { it.page == page }?.takeIf { it.isNotEmpty() }?.let { viewer.uiPlayMultimedia(viewer.getContext(), it.toTypedArray(), null) }
    }

    /** The menu's page bar (bound two-way to currentPage): while dragged it shows the page; let go, the viewer goes there. */
    fun onProgressValChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) currentPageCalc.value = "$progress / ${totalPage.value ?: 0}"
    }

    fun onStopTracking(seekBar: SeekBar) {
        movePage(seekBar.progress.coerceAtLeast(1))
    }
    //endregion

    //region bookmarks and annotations
    private fun bookmarkAt(page: Int) = DataRepositories.annotation
        .getAnnotationEbookList(purchase.ebookId ?: "", AnnotationType.BOOKMARK.type)
        ?.firstOrNull { it.chapterNo == page }

    private fun refreshBookmark(page: Int) {
        currentBookmark.postValue(bookmarkAt(page))
    }

    override fun toggleBookmark() {
        val page = currentPage.value ?: return
        if (page < 1) return
        if (bookmarkAt(page) != null) {
            DataRepositories.annotation.deleteBookmark(purchase, page)
        } else {
            // insertBookmark takes the 0-based index and stores the page.
            DataRepositories.annotation.insertBookmark(purchase, page - 1)
        }
        refreshBookmark(page)
    }

    fun removeBookmarkAtPage(page: Int) {
        DataRepositories.annotation.deleteBookmark(purchase, page)
        currentPage.value?.let { refreshBookmark(it) }
    }

    override fun clearBookmark(chapFileStart: String?) {
        currentBookmark.postValue(null)
    }

    /** Reloads the current page's bookmark state after the annotation list changed things. */
    fun loadAnnotation() {
        currentPage.value?.let { refreshBookmark(it) }
    }

    override fun toggleAnnotate() {
        currentAnnotate.postValue(currentAnnotate.value != true)
    }

    override fun recalAnnotation() {
        loadAnnotation()
    }
    //endregion

    /**
     * Keeps what the viewer's annotations become in the data store, where the annotation list reads them:
     * each one as its XFDF record (AnnotationData), under its name, on its 1-based page.
     */
    private val annotationSaver = object : AnnotationListener {
        override fun onAnnotationAdded(annotationSelection: AnnotationSelection?) = store(annotationSelection) { data ->
            val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            DataRepositories.annotation.insertAnnotation(Annotation().apply {
                annotationId = data.name
                ebookId = purchase.ebookId.toString()
                type = data.getType() // the kind its annotation type gives (the field keeps NONE)
                chapterNo = data.page + 1
                startPath = chapterNo.toString()
                backColor = data.backColor
                memo = data.contentsText
                ezpdfAnnotation = data.toString()
                statusCd = AppConstants.KEY_SYNC_STATUS_CREATE
                syncType = 1
                regDt = now
                lastUpdateDate = now
                setPrimaryKey()
            })
        }

        override fun onAnnotationUpdated(annotationSelection: AnnotationSelection?) =
            store(annotationSelection) { data -> Realm.getDefaultInstance().use { it.executeTransaction(AnnotationUpdateTransaction(data)) } }

        override fun onAnnotationRemoved(annotationSelection: AnnotationSelection?) =
            store(annotationSelection) { data -> Realm.getDefaultInstance().use { it.executeTransaction(AnnotationDeleteTransaction(data)) } }

        private fun store(selection: AnnotationSelection?, save: (AnnotationData) -> Unit) {
            val annotations = selection?.current?.let { listOf(it) } ?: selection?.currents ?: return
            val xml = pdfViewer?.getPDF()?.annotationService?.exportToXFDF(annotations) ?: return
            // The record keeps the kind its annotation type gives (the list's tabs read it; the update reads the field).
            XfdfCodec.parse(xml)?.forEach { data -> data.setType(data.getType()); save(data) }
        }

        override fun onAnnotationAppearenceChanged(annotationSelection: AnnotationSelection?) {}
        override fun onAnnotationFlattened(annotationSelection: AnnotationSelection?) {}
        override fun onAnnotationImported(annotationSelection: AnnotationSelection?) {}
        override fun onAnnotationLookuped(annots: AnnotationSelection?) {}
        override fun onAnnotationTapped(annotationSelection: AnnotationSelection?, e: MotionEvent?) {}
        override fun onAnnotationsAllInvalidated() {}
        override fun onModifiedCallack(ac: AnnotationChange?) {}
        override fun onPredrawnAnnotationBitmapInvalidated(annotationSelection: AnnotationSelection?) {}
        override fun onSelectedAnnotationChanged(annotationSelection: AnnotationSelection?) {}
        override fun onSelectedAnnotationChanging(annotationSelection: AnnotationSelection?) = false
    }

    //region drawing settings (indexes into the drawing screen's rows; opacity 0..255)
    fun setDrawingColor(index: Int) = PreferenceManager2.setInt("KEY_PDF_DRAWING_COLOR", index)
    fun setDrawingOpacity(opacity: Int) = PreferenceManager2.setInt("KEY_PDF_DRAWING_OPACITY", opacity)
    fun setDrawingStrokeWidth(index: Int) = PreferenceManager2.setInt("KEY_PDF_DRAWING_WIDTH", index)
    //endregion

    // A PDF has no auto scroll: the bar is the EPUB and comic viewers'.
    override fun setUseAutoScroll(status: AutoScrollFragment.AutoScrollStatus) {
        isAutoScroll.postValue(status == AutoScrollFragment.AutoScrollStatus.START)
    }

    override fun setAutoScrollSpeed(speed: Int) {}

    override fun onCleared() {
        disposeSearch()
        super.onCleared()
    }
}
