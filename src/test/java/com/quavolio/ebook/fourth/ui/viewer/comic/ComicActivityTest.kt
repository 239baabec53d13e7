package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.AdapterViewFlipper
import org.robolectric.RuntimeEnvironment
import app.audio.content.CpubViewerViewModel
import app.audio.content.ImagePager
import app.data.model.DataRepositories
import app.device.manage.UserFileImporter
import app.util2.StoragePaths
import app.constants.BookSource
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A comic the user imports (a ZIP of four page images made here) in the comic viewer: it opens on
 * its first page, pages turn, the page list jumps, a bookmark is kept and followed, and the last
 * page read is kept.
 */
@RunWith(RobolectricTestRunner::class)
class ComicActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var viewer: ActivityController<ComicActivity>
    private lateinit var pk: String

    private fun page(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Before
    fun comic() {
        Realm.init(app)
        StoragePaths.initPath(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a17e3c0d2b94f61")
        RxJavaPlugins.setSingleSchedulerHandler { Schedulers.trampoline() }
        val zip = File(tmp.root, "comic.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW).forEachIndexed { i, color ->
                out.putNextEntry(ZipEntry("page0${i + 1}.png")); out.write(page(color)); out.closeEntry()
            }
        }
        UserFileImporter(app).addUserFile(Uri.fromFile(zip)).blockingGet()
        // The import answers the file's name; the book is the last one on the user's shelf.
        val realm = RealmRepo.realm().apply { refresh() }
        pk = DataRepositories.shelf.getShelf(BookSource.USER_FILE.type, realm)!!.purchases.last()!!.pk
        viewer = Robolectric.buildActivity(ComicActivity::class.java,
            Intent(app, ComicActivity::class.java).putExtra("KEY_PK", pk)).setup()
        idle()
    }

    @After
    fun close() {
        RxJavaPlugins.reset()
    }

    private fun idle() {
        // The pages load on AsyncTask's pool and report back to the main thread.
        repeat(5) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private val model get() = ViewModelProvider(viewer.get()).get(CpubViewerViewModel::class.java)
    private val flipper get() = viewer.get().findViewById<AdapterViewFlipper>(R.id.comic_page_flipper)

    @Test
    fun opensOnTheFirstPageAndTurnsPages() {
        assertEquals(4, model.controller.total)
        assertEquals(0, flipper.displayedChild)
        assertNotNull(model.controller.getBitmapFromMemCache(0))

        model.pageListener.onRightToLeft()
        idle()
        assertEquals(1, flipper.displayedChild)
        assertEquals(2, model.currentPage.value)

        // A jump from the page list.
        model.movePage(3)
        idle()
        assertEquals(3, flipper.displayedChild)
    }

    @Test
    fun aBookmarkIsKeptAndTheLastPageRead() {
        model.pageListener.onRightToLeft()
        idle()
        model.toggleBookmark()
        idle()
        assertNotNull(model.currentBookmark.value)
        assertEquals(2, DataRepositories.annotation.selectBookmarks(model.purchase.ebookId!!)!![0].chapterNo)

        model.movePage(3)
        idle()
        assertNull(model.currentBookmark.value)

        viewer.pause()
        idle()
        assertEquals(4, DataRepositories.purchase.select(pk)!!.syncInfo!!.syncLastPage_chapterNo)
    }

    @Test
    fun theReadingDirectionTurns() {
        model.isReverse.value = true
        idle()
        assertEquals(ImagePager.OrientMode.LEFT_TO_RIGHT, model.controller.orientMode)
    }
}
