package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.AdapterViewFlipper
import android.widget.ImageView
import android.widget.SeekBar
import android.graphics.Rect
import app.style.view.StyleSettingFragment
import app.reader.viewer.assertMenuUsable
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import org.robolectric.annotation.Config
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.audio.content.CpubViewerViewModel
import app.audio.content.ImagePager
import app.data.model.DataRepositories
import app.device.manage.UserFileImporter
import app.util2.StoragePaths
import app.category2.FinishFragment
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
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A comic the user imports (a ZIP of four page images made here) in the comic viewer: it opens on
 * its first page, pages turn, the seek bar and the page list jump, a bookmark is listed (a row beside its
 * page's picture) and followed, the end screen shows whole, the reading
 * direction and double pages change what a turn shows, the menu's auto-scroll turns pages, its review
 * button opens the reviews, and the last page read is kept.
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
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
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
        ShadowPausedAsyncTask.reset()
    }

    private fun idle() {
        // The pages load in AsyncTasks (run here in place) and report back to the main thread.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    private val model get() = ViewModelProvider(viewer.get()).get(CpubViewerViewModel::class.java)
    private val flipper get() = viewer.get().findViewById<AdapterViewFlipper>(R.id.comic_page_flipper)

    private fun click(id: Int) {
        viewer.get().findViewById<View>(id).performClick()
        idle()
    }

    /** The screen of the comic graph now shown (pages, page list, bookmarks). */
    private val screen: Fragment
        get() = viewer.get().supportFragmentManager.findFragmentById(R.id.comic_nav_host)!!
            .childFragmentManager.primaryNavigationFragment!!

    /** Row [position] of the shown screen's list, laid out. */
    private fun row(position: Int): View {
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapRow(position: Int) {
        row(position).performClick()
        idle()
    }

    @Test
    fun opensOnTheFirstPageAndTurnsPagesAndJumpsFromThePageListToTheEnd() {
        assertEquals(4, model.controller.total)
        assertEquals(0, flipper.displayedChild)
        assertNotNull(model.controller.getBitmapFromMemCache(0))

        model.pageListener.onRightToLeft()
        idle()
        assertEquals(1, flipper.displayedChild)
        assertEquals(2, model.currentPage.value)

        // The page list shows a thumbnail of each page; the fourth one opens page 4.
        click(R.id.btn_toc)
        assertTrue(screen is ComicTocFragment)
        assertNotNull(row(3).findViewById<ImageView>(R.id.iv_thumbnail).drawable)
        tapRow(3)
        assertTrue(screen is ComicMainFragment)
        assertEquals(3, flipper.displayedChild)
        assertEquals(4, model.currentPage.value)

        // Past the last page: the book's end screen.
        model.pageListener.onRightToLeft()
        idle()
        val end = viewer.get().supportFragmentManager.findFragmentByTag(FinishFragment::class.java.simpleName)!!
        // Its buttons are whole on the screen.
        val screenArea = Rect().also { viewer.get().window.decorView.getGlobalVisibleRect(it) }
        for (id in listOf(R.id.btn_move_first_page, R.id.btn_exit)) {
            val button = end.requireView().findViewById<View>(id)
            val area = Rect()
            assertTrue(button.getGlobalVisibleRect(area) && screenArea.contains(area) && area.height() == button.height)
        }
        // Its "from the first page" goes back to page 1.
        end.requireView().findViewById<View>(R.id.btn_move_first_page).performClick()
        idle()
        assertEquals(0, flipper.displayedChild)
    }

    @Test
    fun aBookmarkIsListedAndFollowedAndTheLastPageReadIsKept() {
        model.pageListener.onRightToLeft()
        idle()
        click(R.id.ib_menu_bookmark)
        assertNotNull(model.currentBookmark.value)
        assertEquals(2, DataRepositories.annotation.selectBookmarks(model.purchase.ebookId!!)!![0].chapterNo)

        model.movePage(3)
        idle()
        assertNull(model.currentBookmark.value)

        // The bookmark list (a header row, then the bookmark) leads back to page 2. Its row shows a small
        // picture of the page, the page and date beside it, and remove at the end.
        click(R.id.btn_note)
        assertTrue(screen is ComicAnnotationFragment)
        val row = row(1)
        val picture = row.findViewById<ImageView>(R.id.iv_thumbnail)
        assertNotNull(picture.drawable)
        val remove = row.findViewById<View>(R.id.ib_remove)
        for (id in listOf(R.id.tv_page, R.id.tv_date)) {
            val text = row.findViewById<View>(id)
            assertTrue(text.width > 0 && text.left >= picture.right && text.right <= remove.left)
        }
        assertEquals(row.width - row.paddingRight, remove.right)
        tapRow(1)
        assertTrue(screen is ComicMainFragment)
        assertEquals(1, flipper.displayedChild)
        assertNotNull(model.currentBookmark.value)

        model.movePage(3)
        idle()
        viewer.pause().stop().destroy()
        idle()
        assertEquals(4, DataRepositories.purchase.select(pk)!!.syncInfo!!.syncLastPage_chapterNo)
        // Opened again, the comic is on that page.
        viewer = Robolectric.buildActivity(ComicActivity::class.java,
            Intent(app, ComicActivity::class.java).putExtra("KEY_PK", pk)).setup()
        idle()
        assertEquals(3, flipper.displayedChild)
    }

    @Test
    fun theOpenMenuIsABarAtTheTopAndOneAtTheBottomOfThePage() {
        model.isShowMenu.value = true
        idle()
        val menu = viewer.get().findViewById<View>(R.id.layout_menu)
        assertMenuUsable(menu, menu.findViewById(R.id.cl_top_area), menu.findViewById(R.id.cl_bottom_area))
    }

    @Test
    fun rightToLeftReadingTurnsTheOtherWay() {
        model.movePage(2)
        idle()
        // The display settings open over the pages and close again.
        click(R.id.btn_style_setting)
        assertTrue(screen is StyleSettingFragment)
        viewer.get().onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(screen is ComicMainFragment)
        click(R.id.btn_reverse)
        assertEquals(ImagePager.OrientMode.LEFT_TO_RIGHT, model.controller.orientMode)
        // The same swipe that went forward now goes back a page.
        model.pageListener.onRightToLeft()
        idle()
        assertEquals(1, flipper.displayedChild)
    }

    @Test
    @Config(qualifiers = "land")
    fun doublePagesJoinTwoPagesInOne() {
        val single = model.controller.getBitmapFromMemCache(0)!!.width
        model.useDualPage.value = true
        idle()
        assertEquals(ImagePager.DisplayMode.JOIN_PAGE, model.controller.displayMode)
        // The first page stands alone on the right half; a turn shows pages 2 and 3 side by side.
        model.pageListener.onRightToLeft()
        idle()
        assertEquals(1, flipper.displayedChild)
        assertEquals(2 * single, model.controller.getBitmapFromMemCache(1)!!.width)
        model.pageListener.onRightToLeft()
        idle()
        assertEquals(3, flipper.displayedChild)
    }

    @Test
    fun theMenusAutoScrollButtonTurnsPagesUntilPausedAndItsReviewButtonOpensTheReviews() {
        val step = Duration.ofMillis(model.getAutoScrollTime() + 1000L)
        click(R.id.btn_setting)
        shadowOf(Looper.getMainLooper()).idleFor(step)
        idle()
        assertEquals(1, flipper.displayedChild)
        // The bar's pause button.
        click(R.id.ib_auto_scroll)
        shadowOf(Looper.getMainLooper()).idleFor(step)
        idle()
        assertEquals(1, flipper.displayedChild)

        click(R.id.ib_oneline_evaluation)
        val review = shadowOf(app).nextStartedActivity
        assertEquals(ReviewActivity::class.java.name, review.component!!.className)
        assertEquals(pk, review.getStringExtra("KEY_PK"))
    }

    @Test
    fun theSeekBarStandsOnThePageShownAndLandsOnThePagePickedInEitherDirection() {
        val bar = viewer.get().findViewById<SeekBar>(R.id.sb_page)
        val release = { shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar); idle() }
        assertEquals(1, bar.progress)
        // A touch on the thumb that does not move it stays on the page.
        release()
        assertEquals(0, flipper.displayedChild)
        // Reversed, the bar counts from the last page: a drag to 1 of 4 lands on page 3.
        click(R.id.btn_reverse)
        bar.progress = 1
        release()
        assertEquals(2, flipper.displayedChild)
    }

    @Test
    fun theSeriesNextVolumeOpensOnceAfterTheScreenIsRecreated() {
        val errors = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        viewer.recreate()
        idle()
        // The end screen's next volume: only the pages shown now open it (the gone ones would crash).
        FinishFragment.otherSeriesSubject.onNext(Pair(pk, false))
        idle()
        assertEquals(listOf<Throwable>(), errors)
        assertEquals(pk, shadowOf(app).nextStartedActivity.getStringExtra("KEY_PK"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
