package app.reader.viewer

import android.app.Application
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.constants.ViewIds
import app.core.http.RequestExecutor
import app.core.http.ShopServer
import app.data.model.DataRepositories
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import server.ShopStandIn
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows
import java.io.OutputStreamWriter
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths

/** The test account of the shop stand-in's data folder. */
const val SHOP_USER_NO = 70001

/** A viewer's view model with the least a viewer does: pages turned by number. */
class TestViewerViewModel(pk: String, application: Application) : ViewerViewModel(pk, application) {
    override fun setUseAutoScroll(status: AutoScrollFragment.AutoScrollStatus) {
        useAutoScrollChange.value = status
    }

    var lastAutoScrollSpeed = 0
    override fun setAutoScrollSpeed(speed: Int) {
        lastAutoScrollSpeed = speed
    }

    override fun toggleBookmark() {}
    override fun clearBookmark(chapFileStart: String?) {}
    override fun toggleAnnotate() {}
    override fun recalAnnotation() {}
    override fun movePage(page: Int) {
        currentPage.value = page
    }

    override fun moveServerPage(chapterNo: Int, procelId: String, percent: Double) {}
    override fun onMedia(event: KeyEvent): Boolean = false
    override fun onNextPage(): Boolean {
        movePage(currentPage.value!! + 1)
        return true
    }

    override fun onPreviousPage(): Boolean {
        movePage(currentPage.value!! - 1)
        return true
    }
}

/** The viewer fragment as a viewer screen extends it, with the container the auto-scroll bar goes into. */
class TestViewerFragment : ViewerFragment<TestViewerViewModel>(TestViewerViewModel::class) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply {
            addView(FrameLayout(inflater.context).apply { id = ViewIds.auto_scroll_container })
        }
    }
}

/** A viewer activity's place: the base activity holding one viewer fragment. */
class ViewerHostActivity : Yes24Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = HOST_CONTAINER })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(HOST_CONTAINER, TestViewerFragment()).commitNow()
        }
    }

    val viewer: TestViewerFragment
        get() = supportFragmentManager.findFragmentById(HOST_CONTAINER) as TestViewerFragment

    companion object {
        const val HOST_CONTAINER = 0x0b0c0001
    }
}

object ViewerTestData {
    /** An EPUB of the shop (or, with userNo 0, imported by the user) stored with its last-read position. */
    fun storePurchase(ebookId: String, userNo: Int): Purchase {
        val purchase = Purchase().apply {
            this.ebookId = ebookId
            ebookCode = ebookId.toInt()
            productCode = ebookId.toInt()
            this.userNo = userNo
            sellerOrderCd = "S1"
            saleType = 1
            contentsType = "EPUB"
            title = "Book $ebookId"
            setPrimaryKey()
        }
        purchase.syncInfo = SyncInfo().apply {
            pk = purchase.pk
            syncLastPage_chapterNo = 3
            syncLastPage_startPath = "/4/2[chapter3]"
            syncEbookList_lastReadPercent = 42.0
        }
        DataRepositories.purchase.insertPurchase(purchase)
        return purchase
    }
}

/**
 * The shop server's stand-in on a free port of this machine, with the app pointed at it through a
 * recorder in front that keeps the route of every request the app sends.
 */
class ShopForTests {
    val standIn: ShopStandIn = ShopStandIn(Paths.get("stubs/server/data")).start(0)
    val routes: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val recorder: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        recorder.createContext("/") { exchange ->
            val path = exchange.requestURI.rawPath
            routes.add(path.substring(path.lastIndexOf('/') + 1))
            val target = URL(standIn.address() + exchange.requestURI.toString()).openConnection() as HttpURLConnection
            target.requestMethod = exchange.requestMethod
            for (header in listOf("Content-Type", "Authorization")) {
                exchange.requestHeaders.getFirst(header)?.let { target.setRequestProperty(header, it) }
            }
            val body = exchange.requestBody.readBytes()
            if (body.isNotEmpty()) {
                target.doOutput = true
                target.outputStream.use { it.write(body) }
            }
            val answer = (if (target.responseCode < 400) target.inputStream else target.errorStream).use { it.readBytes() }
            exchange.responseHeaders.set("Content-Type", target.contentType ?: "application/json")
            exchange.sendResponseHeaders(target.responseCode, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        recorder.start()
        System.setProperty(ShopServer.PROPERTY, "http://127.0.0.1:" + recorder.address.port)
    }

    fun stop() {
        recorder.stop(0)
        standIn.stop()
        System.clearProperty(ShopServer.PROPERTY)
    }

    /** Signs the test account in, as the sign-in screen does, and keeps the user in the data store. */
    fun signIn(): String {
        val answer = RequestExecutor.request<ReqEbookAppLogin, ResEbookAppLogin>(
            ReqEbookAppLogin("reader01".toCharArray(), "shelf-pass-1".toCharArray()), LinkedHashMap()
        ).blockingFirst()
        DataRepositories.login.loginUser(User().apply {
            userId = "reader01"
            userNo = answer.user_No
            auth_Token = answer.auth_Token
        })
        return answer.auth_Token
    }

    /** Asks the stand-in directly, as a second device would: JSON in, the parsed JSON answer out. */
    @Suppress("UNCHECKED_CAST")
    fun post(route: String, json: String, token: String? = null): Map<String, Any?> {
        val connection = URL(standIn.address() + "/test.example/" + route).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
        OutputStreamWriter(connection.outputStream).use { it.write(json) }
        return ShopStandIn.Json.parse(connection.inputStream.bufferedReader().use { it.readText() }) as Map<String, Any?>
    }
}

/** Runs the main looper until the condition holds (the app's requests run on Rx's io threads). */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("not reached in $seconds s")
}

/**
 * A viewer's open menu as a person needs it: its [top] bar at the top of the screen and its [bottom] bar at the
 * bottom, nothing of it over the middle of the page, a word on each button and an icon of its own on each image button.
 */
fun assertMenuUsable(menu: View, top: View, bottom: View) {
    val screen = android.graphics.Rect().also { menu.rootView.getGlobalVisibleRect(it) }
    val at = { v: View -> android.graphics.Rect().also { v.getGlobalVisibleRect(it) } }
    org.junit.Assert.assertEquals(screen.top, at(top).top)
    org.junit.Assert.assertEquals(screen.bottom, at(bottom).bottom)
    val icons = mutableListOf<Any>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v !== menu && !(v is ViewGroup && v.background == null)) {
            org.junit.Assert.assertFalse("$v covers the page", at(v).contains(screen.centerX(), screen.centerY()))
        }
        if (v is android.widget.ImageButton) icons += (v.drawable?.current as android.graphics.drawable.BitmapDrawable).bitmap
        else if (v is android.widget.Button) org.junit.Assert.assertTrue("$v has no word", v.text.isNotBlank())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(menu)
    org.junit.Assert.assertEquals("image buttons alike", icons.size, icons.distinctBy { System.identityHashCode(it) }.size)
}
