package app.category2

import app.core.http.RequestExecutor
import app.core.http.ShopServer
import app.data.model.DataRepositories
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.User
import io.realm.Realm
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ShopStandIn

/** The review written on the last page (ReviewViewModel, as the review screens use it) against the shop's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReviewViewModelTest {
    private lateinit var standIn: ShopStandIn

    @Before
    fun setUp() {
        Realm.init(RuntimeEnvironment.getApplication())
        standIn = ShopStandIn(Paths.get("stubs/server/data")).start(0)
        System.setProperty(ShopServer.PROPERTY, standIn.address())
        val login = RequestExecutor.request<ReqEbookAppLogin, ResEbookAppLogin>(
            ReqEbookAppLogin("reader01".toCharArray(), "shelf-pass-1".toCharArray()), LinkedHashMap()
        ).blockingFirst()
        DataRepositories.login.loginUser(User().apply {
            userId = "reader01"
            userNo = login.user_No
            auth_Token = login.auth_Token
        })
    }

    @After
    fun tearDown() {
        standIn.stop()
        System.clearProperty(ShopServer.PROPERTY)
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
}
