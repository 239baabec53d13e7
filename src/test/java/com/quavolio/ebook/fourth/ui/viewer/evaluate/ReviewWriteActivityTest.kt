/*
 * Drives the review screen from a book's end screen against a test shop. ShopForTests is started
 * and signed in before each test and stopped after it. open stores a purchase and shows
 * FinishFragment in a bare host activity. It waits until the shop has supplied the goods number,
 * taps the rating, and builds ReviewWriteActivity from the intent that the tap started. One test
 * saves a rating with a comment and reads the review back from the shop. The other saves without
 * stars and checks that nothing is sent.
 */
package com.quavolio.ebook.fourth.ui.viewer.evaluate

import androidx.fragment.app.FragmentActivity
import app.category2.FinishFragment
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import app.reader.viewer.SHOP_USER_NO
import app.reader.viewer.ShopForTests
import app.reader.viewer.ViewerTestData
import app.reader.viewer.waitUntil
import com.quavolio.ebook.fourth.R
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

/** The rating asked for at the book's end reaches the shop's review request with its comment. */
@RunWith(RobolectricTestRunner::class)
class ReviewWriteActivityTest {
    private lateinit var shop: ShopForTests
    private lateinit var token: String

    @Before
    fun setUp() {
        // Realm is initialised before ViewerTestData or any screen touches the store. The sign-in
        // token is kept for the review query later.
        Realm.init(RuntimeEnvironment.getApplication())
        shop = ShopForTests()
        token = shop.signIn()
    }

    @After
    fun tearDown() {
        shop.stop()
    }

    /** The book's end screen (FinishFragment) after its last page: its rating opens the review screen. */
    private fun open(): ReviewWriteActivity {
        // A purchase with code 101 is stored for the test user. Its primary key is what
        // FinishFragment is given.
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val end = FinishFragment.newInstance(false, purchase.pk)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, end).commitNow()
        // The shop gives the book's goods number, which the review is sent under.
        waitUntil { end.viewModel.goodsNo == 101 }
        end.requireView().findViewById<android.view.View>(R.id.ll_star_avg).performClick()
        // nextStartedActivity takes the intent the star tap started. Building ReviewWriteActivity
        // from that intent gives it the same extras.
        val next = shadowOf(host).nextStartedActivity
        assertEquals(ReviewWriteActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(ReviewWriteActivity::class.java, next).setup().get()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theChosenStarsAndCommentReachTheReviewRequest() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.iv_star_04).performClick()
        activity.findViewById<EditText>(R.id.et_review).setText("A quiet, careful book.")
        activity.findViewById<android.view.View>(R.id.btn_save).performClick()

        waitUntil { activity.isFinishing }
        // The review is read back from the shop itself. single fails when zero rows or several
        // rows carry this comment, so a duplicate send is caught too.
        val reviews = shop.post("GetMyReviewList", """{"code":"101","page":1,"pageSize":20}""", token)["reviewList"] as List<Map<String, Any?>>
        // The list's fields as the app reads them (ResGetMyReviewList.ReviewList).
        val mine = reviews.single { it["COMMENT"] == "A quiet, careful book." }
        // Numeric fields are cast through Number, since the parsed body may hold them as any
        // numeric type.
        assertEquals(4, (mine["STAR_RATE"] as Number).toInt())
        assertEquals(SHOP_USER_NO, (mine["MEM_NO"] as Number).toInt())
    }

    @Test
    fun withoutARatingNothingIsSent() {
        val activity = open()
        // The recorded routes are emptied, so only requests made by the save tap below can show
        // up.
        shop.routes.clear()
        activity.findViewById<EditText>(R.id.et_review).setText("No stars given.")
        activity.findViewById<android.view.View>(R.id.btn_save).performClick()

        // Without a star, saving must not finish the screen, must not send InsertMyReview, and
        // must leave the save button enabled.
        assertFalse(activity.isFinishing)
        assertFalse(shop.routes.contains("InsertMyReview"))
        assertTrue(activity.findViewById<android.view.View>(R.id.btn_save).isEnabled)
    }
}
