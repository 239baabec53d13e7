package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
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
        waitUntil { activity.model().pdfViewer?.let { it.isOpened && it.page == 1 } == true }
        return activity
    }

    @Test
    fun anImportedPdfOpensFromTheLibraryOnItsFirstPage() {
        val activity = openFromLibrary()
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        val main = host.childFragmentManager.primaryNavigationFragment as PdfMainFragment
        val view = activity.model().pdfViewer!!
        assertTrue(view.parent != null && main.requireView() === view.parent)
        assertEquals(3, view.pageCount)
        assertEquals(1, activity.model().currentPage.value)
    }

    private fun PDFActivity.model() = viewerViewModel as PDFViewModel

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("not reached in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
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
