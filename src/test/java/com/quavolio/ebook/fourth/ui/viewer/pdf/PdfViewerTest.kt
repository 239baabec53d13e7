package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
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
import java.util.concurrent.TimeUnit
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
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
class PdfViewerTest {

    private lateinit var app: Application
    private lateinit var book: Purchase
    private var controller: ActivityController<PDFActivity>? = null

    @Before
    fun importBook() {
        app = RuntimeEnvironment.getApplication()
        Realm.init(app)
        StoragePaths.initPath(app)
        val file = File(app.cacheDir, "tides.pdf")
        makePdf(file)
        UserFileImporter(app).addUserFile(Uri.fromFile(file)).timeout(20, TimeUnit.SECONDS).blockingGet()
        val realm = RealmRepo.realm()
        realm.refresh()
        book = DataRepositories.shelf.getShelf(BookSource.USER_FILE.type, realm)!!.purchases.last()!!
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        RealmRepo.realm().close()
    }

    /** Opens the book as a tap in the library does, through the password check, and waits for page 1. */
    private fun openFromLibrary(): PDFActivity {
        PasswordCheckerActivity.openViewer(app, book.pk)
        val check = shadowOf(app).nextStartedActivity
        val checker = Robolectric.buildActivity(PasswordCheckerActivity::class.java, check).setup().get()
        val viewer: Intent = shadowOf(checker).nextStartedActivity
        assertEquals(PDFActivity::class.java.name, viewer.component!!.className)
        controller = Robolectric.buildActivity(PDFActivity::class.java, viewer).setup().visible()
        val activity = controller!!.get()
        waitUntil { activity.model().pdfViewer?.let { it.isOpened && it.page == 1 } == true && activity.model().totalPage.value == 3 }
        return activity
    }

    @Test
    fun anImportedPdfOpensFromTheLibraryOnItsFirstPage() {
        val activity = openFromLibrary()
        assertTrue(currentScreen(activity) is PdfMainFragment)
        val view = activity.model().pdfViewer!!
        assertTrue(view.isShown)
        assertEquals(3, view.pageCount)
        assertEquals(1, activity.model().currentPage.value)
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
        search.requireView().findViewById<EditText>(R.id.et_search).setText("alpha")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitUntil { activity.model().searchState.value == PlaybackState2.DONE }
        val hits = search.requireView().findViewById<RecyclerView>(R.id.rv_search)
        assertEquals(listOf(1, 3), (0 until hits.adapter!!.itemCount).map { activity.model().getSearchedPageForPositon(it) })
        tap(hits, "3")
        waitUntil { activity.model().pdfViewer!!.page == 3 }
        assertTrue(currentScreen(activity) is PdfMainFragment)
    }

    @Test
    fun aBookmarkAndAHighlightMadeInTheViewerAreListedAfterReopening() {
        var activity = openFromLibrary()
        currentScreen(activity).requireView().findViewById<View>(R.id.ib_bookmark).performClick()
        val view = activity.model().pdfViewer!!
        // "Hello" on page 1 (page space x 20.., baseline 50 of 100) selected as a long press does, then highlighted.
        val zoom = view.getPDF().zoom
        assertTrue(view.textSelectionService.selectWordAt(30 * zoom, 45 * zoom))
        view.addAnnotationHighlightForSelectedText()
        waitUntil { !view.textSelectionService.hasSelection() }
        controller!!.pause().stop().destroy()

        activity = openFromLibrary()
        val list = openScreen(activity, R.id.btn_note) as PDFAnnotationFragment
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        tap(rows, "1p") // the bookmark of page 1 (a tap goes to its page)
        assertTrue(currentScreen(activity) is PdfMainFragment)
        (openScreen(activity, R.id.btn_note) as PDFAnnotationFragment).requireView().findViewById<View>(R.id.fl_highlight).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(currentScreen(activity).requireView().findViewById(R.id.recycler_view), "Hello")
        assertTrue(currentScreen(activity) is PdfMainFragment)
    }

    /** Taps the menu's button and gives the screen it opened. */
    private fun openScreen(activity: PDFActivity, button: Int): Fragment {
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
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
                val texts = ArrayList<View>()
                row.findViewsWithText(texts, text, View.FIND_VIEWS_WITH_TEXT)
                texts.any { (it as TextView).text.toString().let { t -> t == text || t.matches(Regex("\\D*$text\\D*")) } }
            }
            row != null
        }
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun PDFActivity.model() = viewerViewModel as PDFViewModel

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("not reached in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    companion object {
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
                            it.newLineAtOffset(20f, 50f)
                            it.showText(text)
                            it.endText()
                        }
                    }
                }
                fun item(title: String, page: PDPage) = PDOutlineItem().apply {
                    this.title = title
                    destination = PDPageFitDestination().apply { setPage(page) }
                }
                val outline = PDDocumentOutline()
                doc.documentCatalog.documentOutline = outline
                outline.addLast(item("One", pages[0]))
                val two = item("Two", pages[1])
                outline.addLast(two)
                two.addLast(item("Three", pages[2]))
                doc.save(file)
            }
        }
    }
}
