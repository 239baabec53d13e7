/*
 * Tests open `ViewerHostActivity` for a stored purchase, set its page state, and press back. They
 * then check the routes the recorder saw and what was stored. Each test signs in first and clears
 * the recorded routes, so only requests sent on leaving are counted. The shop is stopped after
 * each test.
 */
package app.reader.viewer

import android.content.Intent
import app.data.model.DataRepositories
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Leaving a viewer (back): the book's reading state is kept (read status) and, for a shop book, its
 * last-read position and annotations go to the shop server through AnnotationSyncRepository; a book the
 * user imported is never sent.
 */
@RunWith(RobolectricTestRunner::class)
class ViewerFragmentLeaveTest {
    /**
     * Created fresh in `setUp` for each test.
     */
    private lateinit var shop: ShopForTests

    @Before
    fun setUp() {
        Realm.init(RuntimeEnvironment.getApplication())
        shop = ShopForTests()
        shop.signIn()
        // Clears the sign-in's own request from the recorded routes.
        shop.routes.clear()
    }

    @After
    fun tearDown() {
        shop.stop()
    }

    /**
     * Leaves the book at page 10 of 100.
     */
    private fun openAndLeave(pk: String): ViewerHostActivity {
        val activity = Robolectric.buildActivity(ViewerHostActivity::class.java, Intent().putExtra("KEY_PK", pk)).setup().get()
        val viewModel = activity.viewer.viewModel
        viewModel.totalPage.value = 100
        viewModel.currentPage.value = 10
        activity.onBackPressedDispatcher.onBackPressed()
        return activity
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun leavingAShopBookSendsItsPositionAndAnnotationsAndKeepsTheAnswer() {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        // Stores one bookmark, which the server later reports as a list of one.
        DataRepositories.annotation.insertBookmark(purchase, 4)

        val activity = openAndLeave(purchase.pk)

        assertTrue(activity.isFinishing)
        // The server's answer (its sequence number for the position) is stored with the book.
        waitUntil { (DataRepositories.purchase.select(purchase.pk)?.syncInfo?.syncLastPage_seq ?: 0) > 0 }
        assertEquals(listOf("RequestEbookPackageList"), shop.routes)
        // `post` goes to the server directly, not through the recorder, so this query adds no
        // route.
        val kept = (shop.post("RequestSelectedEbookSync", """{"ebookIdList":["101"]}""")["syncEbookList"] as List<Map<String, Any?>>)[0]
        assertEquals("/4/2[chapter3]", (kept["syncLastpage"] as Map<String, Any?>)["startPath"])
        assertEquals(1, (kept["syncBookmarkList"] as List<*>).size)
        // At page 10 of 100 the book is not marked read.
        assertEquals(0, DataRepositories.purchase.select(purchase.pk)!!.syncInfo!!.syncEbookList_finishRead)
    }

    @Test
    fun leavingABookTheUserImportedSendsNothing() {
        // User number 0 makes this an imported book.
        val purchase = ViewerTestData.storePurchase("555", 0)

        val activity = openAndLeave(purchase.pk)

        assertTrue(activity.isFinishing)
        // There is no event to wait for, so the test waits a fixed time and idles the looper
        // before asserting that no request was sent.
        Thread.sleep(300)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(shop.routes.contains("RequestEbookPackageList"))
    }

    @Test
    fun leavingNearTheEndWithAutoFinishMarksTheBookRead() {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        val activity = Robolectric.buildActivity(ViewerHostActivity::class.java, Intent().putExtra("KEY_PK", purchase.pk)).setup().get()
        val viewModel = activity.viewer.viewModel
        // With auto-finish on and the reader at page 98 of 100, leaving sets `finishRead` to 1.
        viewModel.isAutoReadFinish = true
        viewModel.totalPage.value = 100
        viewModel.currentPage.value = 98

        activity.onBackPressedDispatcher.onBackPressed()

        assertTrue(activity.isFinishing)
        waitUntil { DataRepositories.purchase.select(purchase.pk)!!.syncInfo!!.syncEbookList_finishRead == 1 }
    }
}
