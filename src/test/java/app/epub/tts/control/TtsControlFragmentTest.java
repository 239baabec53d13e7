/*
 * Drives the read-aloud controls over an EPUB that OpenedEpub opens in a temporary folder, using
 * Robolectric's TextToSpeech shadow. Setup turns on the device-voice preference, registers Korean
 * with the shadow and binds the TTS notification service. It then opens the book and keeps its
 * activity, view and view model. The first test starts read-aloud and hands in the page script's
 * init and sentence results by hand. It then fires the engine's init and done callbacks and checks
 * both what was spoken and that the page was asked for more. The second test adds a settings
 * fragment that has no listener and checks that removing it still reports one setting.
 * OpenedEpub.idle runs pending work between steps, and OpenedEpub.close tears the book down after
 * each test.
 */
package app.epub.tts.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.speech.tts.TextToSpeech;
import androidx.appcompat.app.AppCompatActivity;

import app.audio.share.EpubViewModel;
import app.constants.ViewIds;
import app.epub.annotation.EpubWebView;
import app.preference.PreferenceManager2;
import com.lanbevia.runaengine.epubviewer.BDBePubView;
import com.lanbevia.runaengine.epubviewer.OpenedEpub;
import io.reactivex.observers.TestObserver;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Read-aloud with the device's voice (Robolectric's TextToSpeech): the controls open over an EPUB made by the test,
 * read the page's sentence, and on its end ask the page for the next one and read that.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsControlFragmentTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EpubViewModel model;
    private BDBePubView view;
    private AppCompatActivity activity;

    private void idle() {
        OpenedEpub.idle();
    }

    @Before
    public void openBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the reader chose the device's voice in the read-aloud settings
        PreferenceManager2.setBoolean(TtsSetting.PREF_KEY_INNER_TTS, true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        // the notification service the controls bind to
        com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService service =
                Robolectric.buildService(com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService.class).create().get();
        // After this, a bindService call for TTSService's component connects to the binder
        // returned by this service's onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService.class),
                service.onBind(new android.content.Intent()));
        OpenedEpub book = new OpenedEpub(tmp.getRoot());
        activity = book.activity;
        view = book.view;
        model = book.model;
    }

    @After
    public void close() {
        OpenedEpub.close();
    }

    /**
     * Hands in a sentence result the way the page script would: JSON holding one highlight
     * rectangle on page 1. The text is inserted into the JSON as is, so it must contain no quotes
     * or backslashes.
     */
    private void sentence(EpubWebView page, String text) throws Exception {
        page.mScriptHelper.GetTTSSentenceResult("{\"id\":\"bdb_tts\",\"color\":\"#00ff00\",\"sentence\":\"" + text + "\","
                + "\"positions\":[{\"left\":10,\"top\":20,\"width\":100,\"height\":18,\"pageNo\":1}]}");
        // Fifty rounds of a 10 ms sleep followed by idle, about half a second in all. This lets
        // work from other threads post back to the main looper before the assert runs.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void thePageIsReadSentenceBySentence() throws Exception {
        // as the reading screen starts read-aloud
        model.setTTSing(true);
        // commitNow attaches the controls before startTTS is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new TtsControlFragment()).commitNow();
        model.startTTS();
        EpubWebView page = view.m_MainWebView;
        // Answers the page's init request as the page script would.
        page.mScriptHelper.GetTTSInitResult(2);
        idle();

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        // The test fires the engine's init callback itself, and the sentence handed in after it is
        // the one expected to be spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        sentence(page, "The Harbour");
        assertEquals("The Harbour", shadowOf(tts).getLastSpokenText());

        // the sentence is done: the next one is asked of the page and read
        shadowOf(tts).getUtteranceProgressListener().onDone("The Harbour");
        // The same half-second pumping as in sentence, giving the done callback's follow-up time
        // to reach the page.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
        // After onDone, the page must have loaded a URL containing "tts", the request for the next
        // sentence. The URL is shown as the message if the assert fails.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("tts"));
        sentence(page, "Chapter 1 begins at the quay.");
        assertEquals("Chapter 1 begins at the quay.", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void aSettingsScreenRebuiltWithoutItsListenerStillReportsTheSetting() {
        model.setTTSing(true);
        TtsControlFragment control = new TtsControlFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, control).commitNow();
        // as the fragment manager rebuilds the settings screen after a configuration change: no listener
        TtsSettingFragment settings = new TtsSettingFragment();
        // The arguments come from newInstance called with a null listener, so the fragment carries
        // a setting but no listener.
        settings.setArguments(TtsSettingFragment.Companion.newInstance(null, TtsSetting.getSetting(false), true).getArguments());
        control.getChildFragmentManager().beginTransaction().add(ViewIds.fl_container, settings).commitNow();

        // The test subscribes before the removal so that the emission made on removal is caught.
        TestObserver<TtsSetting> reported = model.getTtsSettingSubject().test();
        control.getChildFragmentManager().beginTransaction().remove(settings).commitNow();
        reported.assertValueCount(1);
    }
}
