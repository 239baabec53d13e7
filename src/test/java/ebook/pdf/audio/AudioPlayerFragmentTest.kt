package ebook.pdf.audio

import android.widget.ImageView
import android.widget.TextView
import app.audio.SpineItem
import app.constants.ViewIds
import com.lanbevia.runaengine.epubviewer.OpenedEpub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An EPUB page's own audio: when the page starts playing it, the reading screen shows this player over the page
 * (EpubMainFragment puts it in its audio pane, on the back stack); the player follows the item and closes when it ends.
 */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerFragmentTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun close() = OpenedEpub.close()

    @Test
    fun aPagesAudioPlaysInThePlayerWhichClosesWhenItEnds() {
        val book = OpenedEpub(tmp.root)
        val player = AudioPlayerFragment()
        val fragments = book.activity.supportFragmentManager
        // A screen on the back stack beneath the player stays when the player closes.
        fragments.beginTransaction().addToBackStack(null).add(android.R.id.custom, androidx.fragment.app.Fragment()).commit()
        fragments.beginTransaction().addToBackStack(null).replace(android.R.id.custom, player).commit()
        OpenedEpub.idle()

        // The page's script reports its first audio playing, 12.5 s into 95.7 s.
        val item = SpineItem().apply { Spine = book.view.m_MainWebView.mScriptHelper.mCurrentSpineIdx; Index = 0; DurationTime = 95.7; CurrentTime = 12.5; IsPlay = true }
        book.view.mListener.OnStartMultiMedia(item)
        OpenedEpub.idle()
        val screen = player.requireView()
        assertEquals("00:01:35", screen.findViewById<TextView>(ViewIds.tv_total_time).text.toString())
        assertEquals("00:00:12", screen.findViewById<TextView>(ViewIds.tv_current_time).text.toString())
        assertTrue(screen.findViewById<ImageView>(ViewIds.iv_audio_play).isSelected)

        // Its play button pauses the page's audio.
        screen.findViewById<ImageView>(ViewIds.iv_audio_play).performClick()
        OpenedEpub.idle()
        assertEquals("javascript:RunaEngine.HtmlCtrl.PauseMultimedia(0);", shadowOf(book.view.m_MainWebView).lastLoadedUrl)

        book.view.mListener.OnEndedMultiMedia(item.apply { IsPlay = false })
        OpenedEpub.idle()
        assertFalse(player.isAdded)
        assertEquals(1, fragments.backStackEntryCount)

        // The reading screen shows the same player again for the next audio; its close button closes it.
        book.view.mListener.OnStartMultiMedia(item.apply { IsPlay = true })
        OpenedEpub.idle()
        fragments.beginTransaction().addToBackStack(null).replace(android.R.id.custom, player).commit()
        OpenedEpub.idle()
        player.requireView().findViewById<ImageView>(ViewIds.iv_player_close).performClick()
        OpenedEpub.idle()
        assertFalse(player.isAdded)
        assertEquals(1, fragments.backStackEntryCount)
    }
}
