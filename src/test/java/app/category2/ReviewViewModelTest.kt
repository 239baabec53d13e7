/*
 * Signs in through ShopTestSupport and checks three review paths against the shop's local server.
 * A review saved through ReviewViewModel must come back in its list with its stars and author,
 * ReviewActivity must show the server's review total, and a recycled list row must not send a like
 * to the review it showed before. Realm is initialised before sign-in and before any purchase is
 * stored, and the server is stopped after each test.
 */
package app.category2

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.model.DataRepositories
import app.reader.viewer.SHOP_USER_NO
import app.reader.viewer.ViewerTestData
import app.reader.viewer.waitUntil
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import io.realm.Realm
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The review written on the last page (ReviewViewModel, as the review screens use it) and the reviews screen's count against the shop's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReviewViewModelTest {
    private lateinit var shop: ShopTestSupport

    @Before
    fun setUp() {
        Realm.init(RuntimeEnvironment.getApplication())
        shop = ShopTestSupport()
        shop.signIn()
    }

    @After
    fun tearDown() {
        shop.stop()
    }

    private fun reviewModel(): ReviewViewModel {
        val purchase = Purchase().apply {
            // Every code is 101 so the purchase matches the shop's book 101; setPrimaryKey is
            // called after all fields are set, and the resulting pk is what the model is opened
            // with.
            ebookId = "101"; ebookCode = 101; productCode = 101; productType = 1
            // The purchase belongs to the user signed in during setUp, so the saved review's
            // MEM_NO can be checked against that same user.
            userNo = DataRepositories.login.loginedUser()!!.userNo
            sellerOrderCd = "S1"; saleType = 1; contentsType = "EPUB"; title = "The River Map"
            setPrimaryKey()
        }
        DataRepositories.purchase.insertPurchase(purchase)
        return ReviewViewModel(purchase.pk, 101)
    }

    @Test
    fun aSavedReviewIsListedWithItsStars() {
        val model = reviewModel()
        model.starRate = 4
        // blockingGet waits for the save to finish before the list is fetched, so the new review
        // is already on page 1.
        model.saveReview("A quiet, careful book.", false).timeout(20, TimeUnit.SECONDS).blockingGet()

        val list = model.getReviewList(1).timeout(20, TimeUnit.SECONDS).blockingGet()
        // single fails if the comment is missing or appears twice, so it also catches a duplicated
        // save.
        val mine = list.reviewList.single { it.COMMENT == "A quiet, careful book." }
        assertEquals(4, mine.STAR_RATE)
        assertEquals(DataRepositories.login.loginedUser()!!.userNo, mine.MEM_NO)
        // After page 1 is loaded, totSize must equal the number of reviews in that list.
        assertEquals(list.reviewList.size, model.totSize)
    }

    /** The reviews screen of the shop's book 101, as the viewer opens it. */
    private fun reviewsScreen(): ReviewActivity {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        val app = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume, so its review load has
        // begun when it is returned.
        return Robolectric.buildActivity(ReviewActivity::class.java,
            Intent(app, ReviewActivity::class.java).putExtra("KEY_PK", purchase.pk)).setup().get()
    }

    @Test
    fun theReviewsScreenShowsTheTotalOfTheShopsReviews() {
        val activity = reviewsScreen()
        val count = activity.findViewById<TextView>(R.id.tv_count)
        // The count arrives asynchronously, so the test waits for text before reading it.
        waitUntil { count.text.isNotEmpty() }
        // Two is the number of reviews the server holds for book 101.
        assertEquals("Total 2", count.text.toString())
    }

    @Test
    fun aRowReboundToALikedReviewLikesNothing() {
        val activity = reviewsScreen()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as ReviewActivity.ReviewListAdapter
        waitUntil { adapter.itemCount == 2 }
        // One row view shows the first review, then, recycled, the second one, which the reader has liked.
        val holder = adapter.onCreateViewHolder(list, 0)
        // The first review's object is kept so its flag can be checked after the holder moves on.
        val first = adapter.data[0]
        adapter.onBindViewHolder(holder, 0)
        adapter.data[1].RECOMM_YN = "Y"
        adapter.onBindViewHolder(holder, 1)
        // The click applies to whatever review the holder was last bound to; it is now bound to
        // the liked second review, so the first must stay "N".
        holder.good.performClick()
        // runCatching swallows the wait's timeout: the expected outcome is that the condition
        // never turns true.
        runCatching { waitUntil(3) { first.RECOMM_YN == "Y" } }
        assertEquals("N", first.RECOMM_YN)
    }
}
