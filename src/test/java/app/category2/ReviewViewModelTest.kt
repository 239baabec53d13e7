package app.category2

import android.content.Intent
import android.widget.TextView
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
            ebookId = "101"; ebookCode = 101; productCode = 101; productType = 1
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
        model.saveReview("A quiet, careful book.", false).timeout(20, TimeUnit.SECONDS).blockingGet()

        val list = model.getReviewList(1).timeout(20, TimeUnit.SECONDS).blockingGet()
        val mine = list.reviewList.single { it.COMMENT == "A quiet, careful book." }
        assertEquals(4, mine.STAR_RATE)
        assertEquals(DataRepositories.login.loginedUser()!!.userNo, mine.MEM_NO)
        assertEquals(list.reviewList.size, model.totSize)
    }

    @Test
    fun theReviewsScreenShowsTheTotalOfTheShopsReviews() {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ReviewActivity::class.java,
            Intent(app, ReviewActivity::class.java).putExtra("KEY_PK", purchase.pk)).setup().get()
        val count = activity.findViewById<TextView>(R.id.tv_count)
        waitUntil { count.text.isNotEmpty() }
        assertEquals("Total 2", count.text.toString())
    }
}
