/*
 * Drives the PDF viewer end to end under Robolectric with native graphics. Before each test,
 * makePdf writes a three-page PDF with a form and an outline, the app imports it as a user file,
 * and the newest purchase on the user-file shelf becomes the book. openFromLibrary starts the
 * viewer through the password checker and keeps its ActivityController, so leave or close can tear
 * it down. leave also waits out the store's background writes, so a reopened viewer reads them.
 * Helpers turn points into touches (tapPage, longPress), find list rows by text (tap), reach the
 * shown navigation screen (currentScreen, openScreen) and poll with waitUntil. textPixels measures
 * drawn text, so tests can wait until a page is really painted.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.app.Application
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.category2.FinishFragment
import app.pdf.settings.PdfAudioListFragment
import app.pdf.settings.PdfAudioSettingFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewWriteActivity
import org.apache.pdfbox.Loader
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowTextToSpeech
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.app.AlertDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import android.os.SystemClock
import android.text.Spanned
import android.view.MotionEvent
import android.view.ViewConfiguration
import annotation.HighlightAnnotation
import app.menu.MenuItemSpan
import app.resources2.UiStrings
import udk.android.reader.view.pdf.PDFView
import org.robolectric.annotation.GraphicsMode
import udk.android.reader.env.LibConfiguration
import android.view.View
import android.widget.EditText
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.constants.PlaybackState2
import com.quavolio.ebook.fourth.R
import java.time.Duration
import androidx.navigation.fragment.NavHostFragment
import app.constants.BookSource
import app.data.model.DataRepositories
import app.device.manage.UserFileImporter
import app.util2.StoragePaths
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import io.realm.Realm
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.apache.pdfbox.cos.COSDictionary
import org.apache.pdfbox.cos.COSName
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDResources
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation
import org.robolectric.shadows.ShadowMediaPlayer
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The PDF viewer's screens over a PDF the user imported, opened from the library as the app opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfViewerTest {

    private lateinit var app: Application
    private lateinit var book: Purchase
    /**
     * controller is null after leave() until the next openFromLibrary, so close() tears down only
     * a viewer that is still open.
     */
    private var controller: ActivityController<PDFActivity>? = null

    @Before
    fun importBook() {
        // Robolectric's SurfaceView gives no canvas: the engine's own setting draws into a plain view.
        LibConfiguration.RENDER_WITH_SURFACEVIEW = false
        app = RuntimeEnvironment.getApplication()
        Realm.init(app)
        StoragePaths.initPath(app)
        val file = File(app.cacheDir, "tides.pdf")
        makePdf(file)
        // The import is waited for here, bounded to 20 seconds; blockingGet rethrows any error the
        // import ends with.
        UserFileImporter(app).addUserFile(Uri.fromFile(file)).timeout(20, TimeUnit.SECONDS).blockingGet()
        val realm = RealmRepo.realm()
        // refresh lets this thread's Realm see what the import committed before the shelf is read.
        realm.refresh()
        // The last purchase on the user-file shelf is taken as the one just imported. The !!
        // operators fail the setup when the shelf or the purchase is missing.
        book = DataRepositories.shelf.getShelf(BookSource.USER_FILE.type, realm)!!.purchases.last()!!
    }

    @After
    fun close() {
        // These LibConfiguration settings are static and outlive a single test, so each one is put
        // back to the value the next test starts from.
        LibConfiguration.RENDER_WITH_SURFACEVIEW = true
        LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY = false // the viewer turns it on
        LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = false // likewise
        // With ?. nothing runs when leave() has already ended the viewer and cleared controller.
        controller?.pause()?.stop()?.destroy()
        RealmRepo.realm().close()
    }

    /** Opens the book as a tap in the library does, through the password check, and waits for the page (1 at first). */
    private fun openFromLibrary(page: Int = 1): PDFActivity {
        // openViewer starts PasswordCheckerActivity from the application. Building that activity
        // then starts the viewer, which must be PDFActivity.
        PasswordCheckerActivity.openViewer(app, book.pk)
        val check = shadowOf(app).nextStartedActivity
        val checker = Robolectric.buildActivity(PasswordCheckerActivity::class.java, check).setup().get()
        val viewer: Intent = shadowOf(checker).nextStartedActivity
        assertEquals(PDFActivity::class.java.name, viewer.component!!.className)
        // visible() attaches the activity's window, so the page view is measured and can draw.
        controller = Robolectric.buildActivity(PDFActivity::class.java, viewer).setup().visible()
        val activity = controller!!.get()
        // Ready means the engine has opened the file and shows the wanted page, and the model
        // reports the three pages makePdf wrote.
        waitUntil { activity.model().pdfViewer?.let { it.isOpened && it.page == page } == true && activity.model().totalPage.value == 3 }
        return activity
    }

    /** Leaves the viewer and waits for what it wrote in the background (the store's async writes run one at a time, in order). */
    private fun leave() {
        controller!!.pause().stop().destroy()
        controller = null
        // An empty async transaction is queued behind any earlier writes, and the latch opens when
        // it runs. The wait is bounded to 10 seconds.
        val written = CountDownLatch(1)
        Realm.getDefaultInstance().use { it.executeTransactionAsync { written.countDown() } }
        assertTrue(written.await(10, TimeUnit.SECONDS))
    }

    /** A tap on the page shown, at a point in page space (x from the left, y up from the bottom of the 100-high page). */
    private fun tapPage(view: PDFView, x: Float, y: Float) {
        val zoom = view.getPDF().zoom
        val down = SystemClock.uptimeMillis()
        // Screen x is the page's left edge on screen plus x times the zoom. Screen y flips page
        // space: at zoom 2, y 17 lands (100 − 17) × 2 = 166 pixels below the page's top.
        val sx = PDFView.getPdfInfo(view).x + x * zoom
        val sy = PDFView.getPdfInfo(view).y + (100 - y) * zoom
        // A down and an up 50 ms apart make one tap. Idling past the double-tap timeout lets the
        // gesture detector report a single tap instead of waiting for a second one.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, sx, sy, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, sx, sy, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
    }

    @Test
    fun reopeningLandsOnThePageLeft() {
        var activity = openFromLibrary()
        waitUntil { textPixels(activity.model().pdfViewer!!) > 100 } // the first page shows
        tap((openScreen(activity, R.id.btn_toc) as PDFTocFragment).requireView().findViewById(R.id.recycler_view), "Three")
        // The viewer tells the page it turned to once it shows it.
        waitUntil { textPixels(activity.model().pdfViewer!!) > 100 && activity.model().currentPage.value == 3 }
        leave()
        // openFromLibrary(3) only returns once the reopened viewer stands on page 3, where it was
        // left.
        activity = openFromLibrary(3)
        waitUntil { textPixels(activity.model().pdfViewer!!) > 100 && activity.model().currentPage.value == 3 }
        leave()
        RealmRepo.realm().refresh()
        // The page left is also kept in the purchase's sync info. It is read after refresh, so
        // this thread sees the viewer's write.
        assertEquals(3, DataRepositories.purchase.select(book.pk)!!.syncInfo!!.syncLastPage_chapterNo)
    }

    @Test
    fun theLastPagesNextPageShowsTheFinishPageWhoseReviewOpensTheReviewScreenAndWhoseFirstPageButtonTurnsToPageOne() {
        val activity = openFromLibrary()
        // movePage(3) jumps straight to the last of the three pages. A page-down key there brings
        // up FinishFragment, which is found under its class's simple name as tag.
        activity.model().movePage(3)
        waitUntil { activity.model().pdfViewer!!.page == 3 }
        activity.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN))
        shadowOf(Looper.getMainLooper()).idle()
        val finish = activity.supportFragmentManager.findFragmentByTag(FinishFragment::class.java.simpleName)!!
        assertTrue(finish.requireView().isShown)
        finish.requireView().findViewById<View>(R.id.ll_star_avg).performClick()
        // The star tap must start ReviewWriteActivity; nextStartedActivity consumes that intent.
        assertEquals(ReviewWriteActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The first-page button must take both the view and the model's current page back to 1.
        finish.requireView().findViewById<View>(R.id.btn_move_first_page).performClick()
        waitUntil { activity.model().pdfViewer!!.page == 1 && activity.model().currentPage.value == 1 }
    }

    @Test
    fun theAudioButtonListsTheClipsByPageAndARowPlaysItsPagesClipsInTurnWhateverPlayedBefore() {
        // Page 1 gets a Screen annotation whose rendition plays the embedded "gulls.mp3", page 3 two ("tide.mp3", then "buoy.mp3").
        Loader.loadPDF(File(book.savePath).readBytes()).use { doc ->
            for ((page, name) in listOf(0 to "gulls", 2 to "tide", 2 to "buoy")) {
                // Each clip's bytes are just its name, so playing() can tell the clips apart by
                // reading the file back.
                val clip = name.toByteArray()
                val spec = PDComplexFileSpecification().apply {
                    file = "$name.mp3"
                    embeddedFile = PDEmbeddedFile(doc, clip.inputStream()).apply { subtype = "audio/mpeg"; size = clip.size }
                }
                // A media clip data dictionary (S MCD) holds the embedded file. The screen
                // annotation's rectangle covers page space 150..180 across and 60..90 up.
                val media = COSDictionary().apply { setName(COSName.S, "MCD"); setString(COSName.getPDFName("CT"), "audio/mpeg"); setItem(COSName.D, spec) }
                val screen = COSDictionary().apply { setName(COSName.SUBTYPE, "Screen"); setItem(COSName.RECT, PDRectangle(150f, 60f, 30f, 30f).cosArray) }
                screen.setItem(COSName.A, COSDictionary().apply {
                    // The rendition action points back to its own screen annotation through AN,
                    // and plays the clip through a media rendition (S MR).
                    setName(COSName.S, "Rendition"); setInt(COSName.getPDFName("OP"), 0); setItem(COSName.getPDFName("AN"), screen)
                    setItem(COSName.R, COSDictionary().apply { setName(COSName.S, "MR"); setItem(COSName.C, media) })
                })
                doc.getPage(page).annotations.add(PDAnnotation.createAnnotation(screen))
            }
            doc.save(File(book.savePath))
        }
        // Every clip reports 60 000 ms, so idling the main looper for one minute below ends tide
        // and lets buoy follow.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val activity = openFromLibrary()
        val view = activity.model().pdfViewer!!
        // playing() reads the file behind the controller's current media URI and gives its text,
        // which is the clip's name, or null when no URI is set.
        fun playing() = view.mediaController.currentMediaUri?.let { String(File(it.path!!).readBytes()) }
        // Rows are matched by their page labels, such as "1p" and "3p".
        tap((openScreen(activity, R.id.btn_audio) as PdfAudioListFragment).requireView().findViewById(R.id.audio_list), "1p")
        waitUntil { playing() == "gulls" }
        // While gulls plays, a page 3 row plays that page's first clip; the second follows when it ends (a minute here).
        tap((openScreen(activity, R.id.btn_audio) as PdfAudioListFragment).requireView().findViewById(R.id.audio_list), "3p")
        waitUntil { view.page == 3 && playing() == "tide" }
        // This advances main-looper time only, by exactly the length reported for tide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        waitUntil { playing() == "buoy" }
    }

    @Test
    fun theStyleScreenOpensAndAThemePickedThereColoursTheBars() {
        val activity = openFromLibrary()
        val style = openScreen(activity, R.id.btn_style_setting) as PDFStyleSettingFragment
        // After the theme at iv_tbg_09 is picked and the style screen is closed, the main screen's
        // top bar must be painted black.
        style.requireView().findViewById<View>(R.id.iv_tbg_09).performClick()
        style.requireView().findViewById<View>(R.id.iv_toolbar_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val bar = currentScreen(activity).requireView().findViewById<View>(R.id.cl_top_area)
        assertEquals(Color.BLACK, (bar.background as ColorDrawable).color)
    }

    @Test
    fun aTickedBoxAndTypedTextAreThereOnReopening() {
        var activity = openFromLibrary()
        val view = activity.model().pdfViewer!!
        waitUntil { textPixels(view) > 100 }
        tap((openScreen(activity, R.id.btn_toc) as PDFTocFragment).requireView().findViewById(R.id.recycler_view), "Two")
        waitUntil { textPixels(view) > 100 && activity.model().currentPage.value == 2 }
        // Both points fall inside the widgets made by makePdf: 157,77 lies in the check box
        // (150..165, 70..85) and 60,17 in the text field (20..100, 10..25).
        tapPage(view, 157f, 77f)
        tapPage(view, 60f, 17f)
        // The text is typed through the view's input connection, as a keyboard would type it; !!
        // fails if the view offers no connection.
        view.onCreateInputConnection(EditorInfo())!!.commitText("Ann", 1)
        // Page-space 100,90 is outside both widgets and above the page's line of text.
        tapPage(view, 100f, 90f) // off the field: the text is entered
        // The form service saves the file in the background (a read while it writes finds it half written).
        waitUntil { runCatching { Loader.loadPDF(File(book.savePath)).use { it.documentCatalog.acroForm.getField("name").valueAsString } }.getOrNull() == "Ann" }
        leave()
        activity = openFromLibrary(2)
        // lookupAcroForm loads the form from the reopened file before the fields are read. Yes is
        // the check box's on state, named in makePdf's appearance dictionary.
        val forms = activity.model().pdfViewer!!.getPDF().formService.apply { lookupAcroForm() }
        assertEquals("Yes", forms.getField("agree").value)
        assertEquals("Ann", forms.getField("name").value)
    }

    @Test
    fun readAloudSpeaksPageAfterPageUntilTheSleepTimerEnds() {
        val activity = openFromLibrary()
        assertTrue(openScreen(activity, R.id.btn_tts) is PDFTTSTimerFragment)
        // This waits for the viewer to create its TextToSpeech, so that its init listener can then
        // be called by hand.
        waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS) // the device's engine is up
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the voice's language
        val view = activity.model().pdfViewer!!
        waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).spokenTextList.containsAll(TEXTS.toList()) } == true } // the three pages, one after another
        assertTrue(view.isReadingModeActivated)
        // After the timer is set, the looper idling inside waitUntil lets it run out, and reading
        // mode must end.
        activity.model().setTTsTimeTimer(1000, 1000)
        waitUntil { !view.isReadingModeActivated }
    }

    @Test
    fun theSettingsButtonOpensItsScreenAfterAnotherScreenClosedAndTheReviewButtonOpensTheReviews() {
        val activity = openFromLibrary()
        assertTrue(openScreen(activity, R.id.btn_setting) is PdfAudioSettingFragment)
        // Back closes the settings screen. Opening it a second time checks that the button still
        // works once another screen has closed.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(openScreen(activity, R.id.btn_setting) is PdfAudioSettingFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back on the main screen, the ib_oneline_evaluation button must start ReviewActivity.
        currentScreen(activity).requireView().findViewById<View>(R.id.ib_oneline_evaluation).performClick()
        assertEquals(ReviewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aMemoTypedOnANoteShowsInItsRowAndARectangleInNoTab() {
        val activity = openFromLibrary()
        val view = activity.model().pdfViewer!!
        waitUntil { textPixels(view) > 100 }
        // A long press on the page's empty space: its menu's Note asks for the memo.
        val zoom = view.getPDF().zoom
        // In page units this point is 170 across and 10 below the page's top, that is page-space y
        // 90. That is above the 24-point line of text whose baseline is at 50.
        longPress(view, PDFView.getPdfInfo(view).x + 170 * zoom, PDFView.getPdfInfo(view).y + 10 * zoom)
        menuItem(view, UiStrings.NOTE).onClick(view)
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val memo = ShadowDialog.getLatestDialog() as AlertDialog
        // The memo box is android.R.id.edit when the dialog has that view. Otherwise the first
        // EditText anywhere in the dialog's window is used.
        memo.findViewById<EditText>(android.R.id.edit)?.setText("Ask at the pier") ?: firstEditText(memo.window!!.decorView)!!.setText("Ask at the pier")
        memo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The rectangle annotation is added straight through the view's API rather than by touch.
        view.createAnnotationRectangle(1, 2f, RectF(120f, 20f, 190f, 45f))
        shadowOf(Looper.getMainLooper()).idle()
        val notes = openScreen(activity, R.id.btn_note) as PDFAnnotationFragment
        // The memo tab is chosen, and its row showing the memo is tapped. The notes screen is
        // opened again from the main screen afterwards.
        notes.requireView().findViewById<View>(R.id.fl_memo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(notes.requireView().findViewById(R.id.recycler_view), "Ask at the pier")
        (openScreen(activity, R.id.btn_note) as PDFAnnotationFragment).requireView().findViewById<View>(R.id.fl_drawing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A rectangle is listed in no tab: the drawing tab holds its header alone.
        assertEquals(1, currentScreen(activity).requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    /**
     * The search is depth first. A view that is an EditText is returned; otherwise its children
     * are searched in order and the first hit wins. A leaf of any other type gives null.
     */
    private fun firstEditText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstEditText(g.getChildAt(it)) } }

    @Test
    fun aTapOnThePageShowsAndHidesTheMenuBars() {
        val activity = openFromLibrary()
        val view = activity.model().pdfViewer!!
        val bar = currentScreen(activity).requireView().findViewById<View>(R.id.cl_top_area)
        waitUntil { textPixels(view) > 100 }
        // The top bar starts hidden. Each tap at page-space 100,90, above the text, toggles it.
        assertFalse(bar.isShown)
        tapPage(view, 100f, 90f)
        waitUntil { bar.isShown }
        tapPage(view, 100f, 90f)
        waitUntil { !bar.isShown }
    }

    @Test
    fun anImportedPdfOpensFromTheLibraryOnItsFirstPage() {
        val activity = openFromLibrary()
        assertTrue(currentScreen(activity) is PdfMainFragment)
        val view = activity.model().pdfViewer!!
        assertTrue(view.isShown)
        assertEquals(3, view.pageCount)
        assertEquals(1, activity.model().currentPage.value)
        // The page's text: dark pixels on the rows where the page's white paper shows.
        waitUntil { textPixels(view) > 100 }
    }

    private fun textPixels(view: View): Int {
        // The view is drawn into an ARGB bitmap of its own size; real pixels exist only because
        // the class runs in native graphics mode.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        // light sums the three channels, from 0 for black to 765 for white.
        fun light(x: Int, y: Int) = shot.getPixel(x, y).let { Color.red(it) + Color.green(it) + Color.blue(it) }
        // A row counts only when its leftmost pixel is near white (over 700). On such a row, each
        // pixel darker than 300 adds one: a plain white row adds 0, and a row crossing black
        // glyphs adds its dark pixels.
        return (0 until shot.height).filter { light(0, it) > 700 }.sumOf { y -> (0 until shot.width).count { x -> light(x, y) < 300 } }
    }

    @Test
    fun twoFingersSpreadApartZoomThePage() {
        val view = openFromLibrary().model().pdfViewer!!
        // fit is the zoom the page opened at. The wait asks for more than 1.2 times fit, which is
        // below the 1.5 spread given to pinch.
        val fit = view.getPDF().zoom
        com.quavolio.ebook.fourth.StartApp.pinch(view, 160f, 200f, 1.5f) // the page is drawn between moves
        waitUntil { view.getPDF().zoom > fit * 1.2f }
    }

    @Test
    fun theTocJumpsToAChaptersPage() {
        val activity = openFromLibrary()
        val toc = openScreen(activity, R.id.btn_toc) as PDFTocFragment
        val list = toc.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        tap(list, "Two")
        waitUntil { activity.model().pdfViewer!!.page == 2 }
        assertTrue(currentScreen(activity) is PdfMainFragment)
    }

    @Test
    fun aSearchListsThePagesThatHoldAWordAndATapGoesThere() {
        val activity = openFromLibrary()
        val search = openScreen(activity, R.id.ib_search) as PDFSearchFragment
        val box = search.requireView().findViewById<EditText>(R.id.et_search)
        assertTrue(box.isShown)
        assertEquals("", box.text.toString())
        // zebra is on no page, so after the looper runs 600 ms the empty message must show and
        // name the word.
        box.setText("zebra")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val empty = search.requireView().findViewById<TextView>(R.id.tv_empty)
        waitUntil { empty.isShown && empty.text.contains("zebra") }
        // Search keeps the message while the history takes the word
        search.requireView().findViewById<View>(R.id.btn_search).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The model's search state reaching DONE marks the end of the search started by the
        // button.
        waitUntil { activity.model().searchState.value == PlaybackState2.DONE }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(empty.isShown)
        // Lowercase alpha finds "Hello Alpha" on page 1 and "Alpha again" on page 3 but not "Beta
        // gamma". So two rows show, and positions 0 and 1 map to pages 1 and 3.
        box.setText("alpha")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val hits = search.requireView().findViewById<RecyclerView>(R.id.rv_search)
        // The screen lists the pages found by itself.
        waitUntil { hits.childCount == 2 }
        assertEquals(listOf(1, 3), (0 until hits.adapter!!.itemCount).map { activity.model().getSearchedPageForPositon(it) })
        // The row matches "3" alone or "3" among non-digits (see tap), so a label like "13" could
        // not be taken.
        tap(hits, "3")
        waitUntil { activity.model().pdfViewer!!.page == 3 }
        assertTrue(currentScreen(activity) is PdfMainFragment)
    }

    @Test
    fun aWordSearchedOnTheWikiTabGoesIntoItsAddressWhole() {
        val search = openScreen(openFromLibrary(), R.id.ib_search) as PDFSearchFragment
        search.requireView().findViewById<View>(R.id.layout_tab_wiki).performClick()
        // The ampersand, space and hash are percent-encoded in the loaded address. The whole term
        // therefore stays in the path instead of splitting into a query or a fragment.
        search.requireView().findViewById<EditText>(R.id.et_search).setText("R&D #1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("http://ko.m.wikipedia.org/wiki/R%26D%20%231", shadowOf(search.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun aBookmarkAndAHighlightMadeInTheViewerAreListedAfterReopeningAndTheHighlightIsOnItsPage() {
        var activity = openFromLibrary()
        // The bookmark button marks page 1, the page the viewer opens on.
        currentScreen(activity).requireView().findViewById<View>(R.id.ib_bookmark).performClick()
        val view = activity.model().pdfViewer!!
        // A long press on "Hello" (page 1, page space x 20.., baseline 50 of 100) shows the selection's menu; its Highlight item marks the word.
        val zoom = view.getPDF().zoom
        // This point lies 45 page units below the page's top, that is page-space y 55. That is
        // just above baseline 50, inside the 24-point letters that start at x 20.
        longPress(view, PDFView.getPdfInfo(view).x + 30 * zoom, PDFView.getPdfInfo(view).y + 45 * zoom)
        assertEquals("Hello", view.selectedText)
        menuItem(view, UiStrings.HIGHLIGHT).onClick(view)
        // The highlight is finished once the selection is cleared and the menu panel is no longer
        // registered.
        waitUntil { !view.textSelectionService.hasSelection() && !PDFView.getPdfSearchPanel(view).isRegisted }
        // The viewer is torn down here without clearing controller. The next openFromLibrary
        // replaces it, and close() then tears down the new one.
        controller!!.pause().stop().destroy()
        // The bookmark is written in the background (the store's async writes run one at a time, in order).
        val written = CountDownLatch(1)
        Realm.getDefaultInstance().use { it.executeTransactionAsync { written.countDown() } }
        assertTrue(written.await(10, TimeUnit.SECONDS))

        activity = openFromLibrary()
        // The document kept the highlight on page 1 (the list below reads the store)
        assertEquals(1, activity.model().pdfViewer!!.getPDF().getAnnotations(1).count { it is HighlightAnnotation })
        val list = openScreen(activity, R.id.btn_note) as PDFAnnotationFragment
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        tap(rows, "1p") // the bookmark of page 1 (a tap goes to its page)
        assertTrue(currentScreen(activity) is PdfMainFragment)
        // the tab row shows each tab by its word, side by side; a tap on a word chooses its tab
        val tabs = (openScreen(activity, R.id.btn_note) as PDFAnnotationFragment).requireView().findViewById<ViewGroup>(R.id.ll_tab_area)
        val words = ArrayList<View>().also { tabs.findViewsWithText(it, "Highlights", View.FIND_VIEWS_WITH_TEXT) }
        // The Highlights word must be shown, and its parent tab must begin at or after the first
        // tab's right edge, so the tabs do not overlap.
        assertTrue(words.single().isShown && (words.single().parent as View).left >= tabs.getChildAt(0).right)
        (words.single().parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The highlight's row is found by its text, Hello, and a tap on it returns to the main
        // screen.
        tap(currentScreen(activity).requireView().findViewById(R.id.recycler_view), "Hello")
        assertTrue(currentScreen(activity) is PdfMainFragment)
    }

    private fun longPress(view: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        // A down is followed by idling past the long-press timeout, so the view's long-press
        // callback runs, then an up stamped with the current time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Waits for the view's context menu over the selection and gives its item of that title. */
    private fun menuItem(view: PDFView, title: String): MenuItemSpan {
        val menu = PDFView.getPdfSearchPanel(view)
        waitUntil { textPixels(view) /* the screen draws; each frame may bring the menu up */; menu.isRegisted && menu.contentLayout?.background != null }
        // The menu's text sits in a TextView with id Int.MAX_VALUE, and each item is a
        // MenuItemSpan in that Spanned text. first throws when no item has the title.
        val text = menu.findViewById<TextView>(Int.MAX_VALUE).text as Spanned
        return text.getSpans(0, text.length, MenuItemSpan::class.java).first { it.item.title == title }
    }

    @Test
    fun aTapOnAHighlightShowsItsMenuWhoseDeleteRemovesIt() {
        val view = openFromLibrary().model().pdfViewer!!
        val zoom = view.getPDF().zoom
        val x = PDFView.getPdfInfo(view).x + 30 * zoom
        val y = PDFView.getPdfInfo(view).y + 45 * zoom
        // highlights() reads page 1's cached annotations and gives an empty list when none are
        // cached.
        fun highlights() = view.getPDF().annotationService.getAnnotationsFromCached(1).orEmpty().filterIsInstance<HighlightAnnotation>()
        longPress(view, x, y)
        menuItem(view, UiStrings.HIGHLIGHT).onClick(view)
        waitUntil { highlights().size == 1 && !PDFView.getPdfSearchPanel(view).isRegisted }
        // A tap on the highlight selects it; its menu comes up with Delete (and Open for its memo).
        val down = SystemClock.uptimeMillis()
        // The same point as the long press, now as a short tap, which selects the highlight
        // instead of the text.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
        menuItem(view, UiStrings.DELETE).onClick(view)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // "delete this annotation?"
        waitUntil { highlights().isEmpty() }
    }

    /** Taps the menu's button and gives the screen it opened. */
    private fun openScreen(activity: PDFActivity, button: Int): Fragment {
        // The button is clicked on whichever screen is shown. After the looper runs, the
        // navigation destination that was reached is returned.
        currentScreen(activity).requireView().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return currentScreen(activity)
    }

    private fun currentScreen(activity: PDFActivity): Fragment =
        (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /** Lays the list out and taps the row that shows the text (a row's own text or a text view in it). */
    private fun tap(list: RecyclerView, text: String) {
        var row: View? = null
        waitUntil {
            // The list is measured and laid out at 1080 by 1920 on each try, so rows exist even if
            // the list never got a layout pass of its own.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
                val texts = ArrayList<View>()
                row.findViewsWithText(texts, text, View.FIND_VIEWS_WITH_TEXT)
                // A row matches when a view in it shows exactly the text, or the text among
                // non-digits only. For "3", "3p" matches but "13" does not, because \D* excludes
                // digits.
                texts.any { (it as TextView).text.toString().let { t -> t == text || t.matches(Regex("\\D*$text\\D*")) } }
            }
            row != null
        }
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * viewerViewModel is cast to PDFViewModel, which holds the page and search state the tests
     * wait on.
     */
    private fun PDFActivity.model() = viewerViewModel as PDFViewModel

    private fun waitUntil(condition: () -> Boolean) {
        // The deadline is 15 seconds. Each round advances the main looper 20 ms and also sleeps 20
        // ms of real time, so both posted work and background threads move on.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // The deadline is checked only after a false condition, so the message fails the test
            // on the first miss past 15 seconds.
            assertTrue("not reached in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    companion object {
        /**
         * TEXTS holds the text of pages 1 to 3 in order; the read-aloud test expects all three to
         * be spoken.
         */
        val TEXTS = arrayOf("Hello Alpha", "Beta gamma", "Alpha again")

        /** Three pages of text; an outline "One" (page 1), "Two" (page 2) with the kid "Three" (page 3). */
        fun makePdf(file: File) {
            PDDocument().use { doc ->
                val pages = TEXTS.map { text ->
                    PDPage(PDRectangle(200f, 100f)).also { page ->
                        doc.addPage(page)
                        PDPageContentStream(doc, page).use {
                            it.beginText()
                            it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                            // Each page's text starts 20 points from the left on baseline 50, set
                            // in 24-point Helvetica.
                            it.newLineAtOffset(20f, 50f)
                            it.showText(text)
                            it.endText()
                        }
                    }
                }
                // Page 2 holds a form: a text field "name" (page 20..100, 10..25) and a check box "agree" (150..165, 70..85).
                val form = PDAcroForm(doc).apply {
                    defaultResources = PDResources().apply { put(COSName.getPDFName("Helv"), PDType1Font(Standard14Fonts.FontName.HELVETICA)) }
                    // The default appearance names the Helv font put in the default resources; the
                    // text field's value is drawn with it.
                    defaultAppearance = "/Helv 12 Tf 0 g"
                }
                doc.documentCatalog.acroForm = form
                val name = PDTextField(form).apply { partialName = "name" }
                val agree = PDCheckBox(form).apply { partialName = "agree" }
                // Widget rectangles take x, y, width and height, so 20, 10, 80, 15 covers 20..100
                // across and 10..25 up.
                name.widgets[0].apply { rectangle = PDRectangle(20f, 10f, 80f, 15f); page = pages[1] }
                agree.widgets[0].apply {
                    rectangle = PDRectangle(150f, 70f, 15f, 15f); page = pages[1]
                    appearance = PDAppearanceDictionary().apply {
                        cosObject.setItem(COSName.N, COSDictionary().apply {
                            // The normal appearance has a Yes state and an Off state, so Yes is
                            // the value the check box reads back once ticked.
                            setItem(COSName.getPDFName("Yes"), PDAppearanceStream(doc)); setItem(COSName.Off, PDAppearanceStream(doc))
                        })
                    }
                }
                // The widgets are also set as page 2's annotations so they appear on it, and the
                // fields join the form's list so they can be found by name.
                pages[1].annotations = listOf(name.widgets[0], agree.widgets[0])
                form.fields.addAll(listOf(name, agree))
                fun item(title: String, page: PDPage) = PDOutlineItem().apply {
                    this.title = title
                    // A page-fit destination opens the whole target page.
                    destination = PDPageFitDestination().apply { setPage(page) }
                }
                val outline = PDDocumentOutline()
                doc.documentCatalog.documentOutline = outline
                outline.addLast(item("One", pages[0]))
                val two = item("Two", pages[1])
                outline.addLast(two)
                // Three is added under Two, not at the top level of the outline.
                two.addLast(item("Three", pages[2]))
                doc.save(file)
            }
        }
    }
}
