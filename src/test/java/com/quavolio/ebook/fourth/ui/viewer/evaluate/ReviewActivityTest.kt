package com.quavolio.ebook.fourth.ui.viewer.evaluate

import android.content.Intent
import android.widget.TextView
import app.reader.viewer.SHOP_USER_NO
import app.reader.viewer.ViewerTestData
import app.reader.viewer.waitUntil
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The book's reviews screen against the shop's stand-in, which holds two reviews of the book. */
@RunWith(RobolectricTestRunner::class)
class ReviewActivityTest {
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

    @Test
    fun theCountOfTheReviewsDoesNotCallThemNotes() {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ReviewActivity::class.java,
            Intent(app, ReviewActivity::class.java).putExtra("KEY_PK", purchase.pk)).setup().get()
        val count = activity.findViewById<TextView>(R.id.tv_count)
        waitUntil { count.text.isNotEmpty() }
        assertEquals("Total 2", count.text.toString())
    }
}
