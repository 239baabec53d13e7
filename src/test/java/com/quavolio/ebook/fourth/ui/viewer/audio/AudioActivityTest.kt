/*
 * Tests the audio player screen end to end in Robolectric. The book is built in a temporary
 * folder, inserted as a purchase, and opened the way the library opens it: through
 * PasswordCheckerActivity, whose next started intent launches AudioActivity. Before each test,
 * Rx's io scheduler runs work at once on the calling thread, the shadow media player gives each
 * chapter a length of 3 seconds, and the audio service is created and bound by hand. After each
 * test, that service and the static player state are torn down. Time moves forward only by idling
 * the main looper for a given span, so playback, seeks, the sleep timer and saved positions are
 * all measured against that clock. Realm's asynchronous writes are awaited before the store is
 * read.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.ComponentName
import android.content.Context
import app.reader.viewer.ViewerViewModel
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.audio.ui.AndroidSaxParserFactory
import app.audio.ui.AudioTocLoaderTest
import app.audio.ui.AudioViewModel
import app.audio.ui.TimeUtils
import app.constants.AppConstants
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity
import app.data.model.DataRepositories
import app.preference.PreferenceManager2
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.purchase.PurchaseActivity
import com.quavolio.ebook.fourth.db.data.Purchase
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import app.note.viewmodel.AnnotationSyncApi
import app.note.viewmodel.AnnotationSyncRepository
import com.quavolio.ebook.fourth.api.response.LastRead
import java.io.IOException
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * An audio book made here (an EPUB-shaped package of two short WAV chapters, from the library as
 * a purchase) in the player: it opens at its first chapter, plays, pauses, goes to the next
 * chapter, keeps a bookmark, its speed and its last position, and the sleep timer stops it.
 */
@RunWith(RobolectricTestRunner::class)
class AudioActivityTest {
    /**
     * Each test gets a new temporary folder to hold the generated book, and the rule removes it
     * afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Created in setup and bound, so every screen that binds to the service gets this one
     * instance.
     */
    private lateinit var service: ServiceController<BDBAudioService>
    private lateinit var player: ActivityController<AudioActivity>
    /**
     * The intent that started the player, kept so a test can open the same book again.
     */
    private lateinit var opened: Intent

    @Before
    fun book() {
        Realm.init(app)
        // Io work runs at once on the calling thread, so requests and store reads finish inside
        // the call that starts them.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        AndroidSaxParserFactory.install()
        PreferenceManager2.setString("device_uuid_New", "device-1")
        // Robolectric's player has no decoder: each chapter plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }

        // Two chapters, each with a 3-second length in its title. The tests rely on there being
        // exactly two.
        val dir = AudioTocLoaderTest.audioBook(tmp.newFolder("audio"), "One (00:00:03)", "Two (00:00:03)")
        DataRepositories.purchase.insertPurchase(Purchase().apply {
            pk = "audio-1"; ebookId = "audio-1"; title = "An audio book"
            // The save path is the folder the player reads the package from.
            contentsType = AppConstants.CONTENT_TYPE_AUDIO; savePath = dir.absolutePath
        })
        // No shop server here: the annotation sync fails as it does offline.
        AnnotationSyncRepository.ebookPackageInterface = object : AnnotationSyncApi {
            // Both methods fail at once, so every caller takes the offline error path.
            override fun syncAnnotation(pk: String, isOpen: Boolean): Single<LastRead> = Single.error(IOException("offline"))
            override fun syncAnnotation(context: Context, viewerViewModel: ViewerViewModel, isOpen: Boolean):
                Single<Triple<Boolean, String, Function0<Unit>>> = Single.error(IOException("offline"))
        }
        // Only created, not started, so that it is ready to bind.
        service = Robolectric.buildService(BDBAudioService::class.java).create()
        // Any bindService for this component gets the service's own binder directly.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BDBAudioService::class.java), service.get().onBind(Intent()))
        // The library opens a book through the password check, which starts the book's viewer.
        PasswordCheckerActivity.openViewer(app, "audio-1")
        // The check screen is built from the intent that openViewer started. The intent it starts
        // next is the player's.
        val check = Robolectric.buildActivity(PasswordCheckerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        opened = shadowOf(check.get()).nextStartedActivity
        player = Robolectric.buildActivity(AudioActivity::class.java, opened).setup()
        // Runs what the player posted while opening, before any test step.
        idle()
    }

    @After
    fun close() {
        // The service and the mini player's flag are kept across tests (statics): the next test starts with none.
        service.destroy()
        // Reset to false, so a player closed in one test is not seen as closed when the next test
        // starts.
        BDBAudioService.isPlayerActivityEnd().value = false
        AudioViewModel.delete()
        AnnotationSyncRepository.ebookPackageInterface = null
        AndroidSaxParserFactory.uninstall()
        // Restores the default schedulers after the trampoline handler set in setup.
        RxJavaPlugins.reset()
    }

    private fun idle(millis: Long = 0) {
        // idleFor moves the looper clock forward by the span and runs the tasks that fall due.
        // idle then runs the tasks those posted for the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits for the store's background writes (the bookmark deletes and the last position are
     * written through executeTransactionAsync, one at a time in order), then runs their callbacks.
     */
    private fun awaitStoreWrites() {
        val done = CountDownLatch(1)
        // Async transactions run in order, so this empty one runs only after those queued before
        // it, and its body counts the latch down.
        Realm.getDefaultInstance().use { it.executeTransactionAsync { done.countDown() } }
        // Fails the test if the earlier writes do not finish within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The earlier writes post their completion callbacks to the main looper, so the looper is
        // run after the wait.
        idle()
    }

    /**
     * Read on each use, so after a test reassigns player it refers to the new screen.
     */
    private val activity get() = player.get()
    private fun click(id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        // The looper is run after each click, so the effects the click posted are visible to the
        // next assertion.
        idle()
    }

    @Test
    fun opensFromTheLibraryPlaysPausesAndMovesToTheNextChapter() {
        assertEquals(AudioActivity::class.java.name, opened.component!!.className)
        // The shown title is the chapter name without its time part, and the trailing space is
        // kept.
        assertEquals("One ", activity.findViewById<TextView>(R.id.tv_CurTitleMain).text.toString())
        assertEquals(2, activity.vm.playListCount)

        click(R.id.btn_AudioPlay)
        assertEquals(AudioActivity.MoveAudio.PLAY, activity.moveAudio)
        // After one second of looper time, the play position must have moved past zero.
        idle(1000)
        assertTrue(activity.vm.currPlayTimeMS > 0)

        click(R.id.btn_AudioPlay)
        assertEquals(AudioActivity.MoveAudio.PAUSE, activity.moveAudio)
        val paused = activity.vm.currPlayTimeMS
        idle(1000)
        // While paused, another second leaves the position unchanged.
        assertEquals(paused, activity.vm.currPlayTimeMS)

        click(R.id.btn_AudioNextFile)
        assertEquals(1, activity.vm.currFileIndex.value)
        assertEquals("Two ", activity.findViewById<TextView>(R.id.tv_CurTitleMain).text.toString())
        // On the last of the two chapters, the next button is disabled.
        assertFalse(activity.findViewById<android.view.View>(R.id.btn_AudioNextFile).isEnabled)
        // At the end of a chapter the next one plays.
        click(R.id.btn_AudioPrevFile)
        // Back on chapter 0 and playing, 3.5 s is longer than its 3-second length, so it must end
        // and move on to chapter 1.
        idle(3500)
        assertEquals(1, activity.vm.currFileIndex.value)
    }

    @Test
    fun aSeekWhilePausedShowsWhereItWent() {
        click(R.id.btn_AudioPlay)
        // Two seconds of playback before the pause.
        idle(2000)
        click(R.id.btn_AudioPlay)
        // Paused at 2 s, the rewind goes back to the start: the time and the bar show it at once.
        click(R.id.btn_AudioRewind)
        // Both the time text and the seek bar update without playback resuming.
        assertEquals("00:00:00", activity.findViewById<TextView>(R.id.tv_AudioCurTime).text.toString())
        assertEquals(0, activity.findViewById<android.widget.SeekBar>(R.id.sb_AudioProgress).progress)
    }

    @Test
    fun aChapterPickedInTheListPlays() {
        // The list covers the player, which pauses and stops meanwhile (its position kept; a book of one's own is not synced).
        player.pause().stop()
        // The position written on pause is in the store before the list screen opens.
        awaitStoreWrites()
        val list = Robolectric.buildActivity(BDBAudioTocActivity::class.java).setup().get()
        idle()
        val rows = list.findViewById<RecyclerView>(R.id.PlayListView)
        // Measured and laid out by hand so that the adapter's rows are bound and
        // findViewHolderForAdapterPosition can find them.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        assertEquals(2, rows.adapter!!.itemCount)
        // Picks the second chapter, index 1.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()

        assertTrue(list.isFinishing)
        // After restart and resume, the player must be on the picked chapter and playing.
        player.restart().resume()
        idle()
        assertEquals(1, activity.vm.currFileIndex.value)
        assertEquals(AudioActivity.MoveAudio.PLAY, activity.moveAudio)
    }

    @Test
    fun aBookmarkIsListedFollowedAndRemoved() {
        click(R.id.btn_AudioNextFile)
        // The bookmark is added in chapter 1, the second chapter, as chapterNo confirms.
        click(R.id.btn_AudioBookmarkAdd)
        assertEquals(1, activity.vm.arrBookMarkList.size)
        assertEquals(1, activity.vm.arrBookMarkList[0].chapterNo)

        val list = Robolectric.buildActivity(BDBAudioBookMarkListActivity::class.java).setup().get()
        idle()
        val rows = list.findViewById<RecyclerView>(R.id.BookMarkListView)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        assertEquals(1, rows.adapter!!.itemCount)
        // Moves the player back to chapter 0 first, so following the bookmark has to bring it to
        // chapter 1 again.
        click(R.id.btn_AudioPrevFile)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // The list answers with the bookmark's chapter; the player goes there.
        assertEquals(1, activity.vm.currFileIndex.value)

        // The list's delete-all, confirmed, removes it from the store.
        list.findViewById<android.view.View>(R.id.btn_ListAllDel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button runs the delete, and the in-memory list is empty once the looper
        // runs.
        idle()
        assertTrue(activity.vm.arrBookMarkList.isEmpty())
        // The store deletes are asynchronous, so they are awaited before the store is queried.
        awaitStoreWrites()
        assertTrue(DataRepositories.annotation.selectBookmarks("audio-1")!!.isEmpty())
    }

    @Test
    fun closedWhilePlayingTheBookGoesOnInTheLibrarysMiniPlayer() {
        click(R.id.btn_AudioPlay)
        // The library is opened behind the player while the book plays.
        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        click(R.id.btn_AudioClose)
        // The player goes through its full teardown while the service keeps running.
        player.pause().stop().destroy()
        idle(500)

        // The mini player is the fragment in the library's audio_player_bar slot. requireView
        // fails if the fragment has no view.
        val bar = library.supportFragmentManager.findFragmentById(R.id.audio_player_bar)!!.requireView()
        assertEquals(android.view.View.VISIBLE, bar.visibility)
        assertEquals("One ", library.findViewById<TextView>(R.id.tv_title_audio).text.toString())
        assertTrue(BDBAudioService.isServiceStarted())
        // Its frame opens the player again on the same book.
        library.findViewById<android.view.View>(R.id.AudioMiniPlayFrame).performClick()
        // The frame's click carries the book's key, which is the pk inserted in setup.
        assertEquals("audio-1", shadowOf(library).nextStartedActivity.getStringExtra("KEY_PK"))
    }

    @Test
    fun theMiniPlayerPausesTheBookAfterTheLibraryWasCovered() {
        click(R.id.btn_AudioPlay)
        val library = Robolectric.buildActivity(PurchaseActivity::class.java).setup()
        click(R.id.btn_AudioClose)
        player.pause().stop().destroy()
        idle(500)
        // Another screen covered the library and closed again.
        library.pause().stop().restart().start().resume()
        idle()
        // Pressed while the book plays, the mini player's play/stop button must pause the shared
        // player.
        library.get().findViewById<android.view.View>(R.id.btn_playnstop_snacbar_audio).performClick()
        idle()
        // Read from the shared view model instance, because the player screen no longer exists.
        val paused = AudioViewModel.getInstance()!!.currPlayTimeMS
        idle(1000)
        assertEquals(paused, AudioViewModel.getInstance()!!.currPlayTimeMS)
    }

    @Test
    fun theSpeedIsKeptForTheNextBook() {
        click(R.id.btn_AudioPlay)
        // The speed of 1.5 must be stored, shown as 1.5x, and read back by a new view model for
        // the same book.
        activity.setSpeed(1.5f)
        idle()
        assertEquals(1.5f, PreferenceManager2.getFloat("KEY_AUDIO_PLAY_SPEED", 1.0f))
        assertEquals("1.5x", activity.findViewById<TextView>(R.id.btn_AudioSpeed).text.toString())
        assertEquals(1.5f, AudioViewModel("audio-1", app).audioSpeed)
    }

    @Test
    fun theSleepTimerPausesPlayback() {
        click(R.id.btn_AudioPlay)
        // A one-second timer. After 1.5 s of looper time it has expired, paused playback, and
        // turned its flag off.
        activity.setSleepTimer(1000)
        idle(1500)
        assertEquals(AudioActivity.MoveAudio.PAUSE, activity.moveAudio)
        assertFalse(activity.vm.useTimer)
    }

    @Test
    fun aReopenedBookShowsItsKeptPositionBeforePlay() {
        click(R.id.btn_AudioNextFile)
        // Two seconds into chapter 1, then a pause. Closing the player keeps that position.
        idle(2000)
        click(R.id.btn_AudioPlay)
        click(R.id.btn_AudioClose)
        player.pause().stop().destroy()
        // The position is written asynchronously, so the test waits for it before reopening.
        awaitStoreWrites()

        player = Robolectric.buildActivity(AudioActivity::class.java, opened).setup()
        idle()
        assertEquals("Two ", activity.findViewById<TextView>(R.id.tv_CurTitleMain).text.toString())
        // The kept position is shown before anything plays.
        assertEquals("00:00:02", activity.findViewById<TextView>(R.id.tv_AudioCurTime).text.toString())
    }

    @Test
    fun aReopenedPlayerShowsTheRunningSleepTimer() {
        click(R.id.btn_AudioPlay)
        // A 2-second timer is started before the player closes, and it keeps running without the
        // screen.
        activity.setSleepTimer(2000)
        click(R.id.btn_AudioClose)
        player.pause().stop().destroy()

        player = Robolectric.buildActivity(AudioActivity::class.java, opened).setup()
        idle(1000)
        // After one second, the button must show the remaining time that the view model reports.
        assertEquals(TimeUtils.calculateTime(activity.vm.playTimer!!.remainTime), activity.findViewById<TextView>(R.id.btn_AudioTimer).text.toString())
        // Another 1.5 s passes the 2-second mark, so the timer pauses playback in the reopened
        // player.
        idle(1500)
        assertEquals(AudioActivity.MoveAudio.PAUSE, activity.moveAudio)
    }

    @Test
    fun theLastPositionIsSavedOnLeaving() {
        // The next chapter starts playing.
        click(R.id.btn_AudioNextFile)
        idle(2000)
        click(R.id.btn_AudioPlay)
        // Pausing the screen writes the last position asynchronously, so the test waits for the
        // write.
        player.pause()
        awaitStoreWrites()
        // The stored last read for the purchase keeps the chapter index, and startPath holds the
        // time as text.
        val last = DataRepositories.sycnInfo.lastRead(DataRepositories.purchase.select("audio-1")!!)
        assertEquals(1, last.chapterNo)
        // 00:00:02 is the two seconds played before the pause.
        assertEquals("00:00:02", last.startPath)
    }
}
