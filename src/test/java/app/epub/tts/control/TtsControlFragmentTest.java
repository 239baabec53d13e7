package app.epub.tts.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.audio.share.EpubViewModel;
import app.data.model.DataRepositories;
import app.drm.DrmManager;
import app.epub.annotation.EpubWebView;
import app.preference.PreferenceManager2;
import com.lanbevia.runaengine.epubviewer.AndroidSaxParserFactory;
import com.lanbevia.runaengine.epubviewer.BDBePubView;
import com.lanbevia.runaengine.epubviewer.TestEpub;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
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
import org.robolectric.shadows.ShadowWebView;

/**
 * Read-aloud with the device's voice (Robolectric's TextToSpeech): the controls open over an EPUB made by the test,
 * read the page's sentence, and on its end ask the page for the next one and read that.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsControlFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EpubViewModel model;
    private BDBePubView view;
    private AppCompatActivity activity;
    private final Set<Object> answered = new HashSet<>();

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        new File(android.os.Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        File book = TestEpub.make(tmp.getRoot());
        Purchase purchase = new Purchase();
        purchase.setEbookCode(1001);
        purchase.setEbookId("1001");
        purchase.setTitle("Test Book");
        purchase.setContentsType("EPUB");
        purchase.setDrmType(DrmManager.DRM_TYPE_UNDRM);
        purchase.setSavePath(book.getAbsolutePath());
        purchase.setPrimaryKey();
        assertTrue(DataRepositories.purchase.insertPurchase(purchase));
        // the reader chose the device's voice in the read-aloud settings
        PreferenceManager2.setBoolean(TtsSetting.PREF_KEY_INNER_TTS, true);
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        // the notification service the controls bind to
        com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService service =
                Robolectric.buildService(com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService.class),
                service.onBind(new android.content.Intent()));

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(android.R.id.custom);
        view = new BDBePubView(activity);
        root.addView(view);
        activity.setContentView(root);
        model = new ViewModelProvider(activity, new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new EpubViewModel(purchase.getPk(), app);
            }
        }).get(EpubViewModel.class);
        model.setEpubView(view);
        model.initEpubPosition();
        model.initView();
        for (int i = 0; i < 500 && model.getDrmBookPath().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        shadowOf(view.mPixelWebview).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        for (int i = 0; i < 1000 && (view.ePub == null || view.m_MainWebView == null
                || shadowOf(view.m_MainWebView).getLastLoadDataWithBaseURL() == null); i++) {
            Thread.sleep(10);
            idle();
        }
        for (int round = 0; round < 20 && !view.m_bLoadFinished; round++) {
            List<EpubWebView> views = new ArrayList<>(view.m_arrWebViews);
            views.addAll(view.m_arrCalcViews.values());
            for (EpubWebView w : views) {
                ShadowWebView.LoadDataWithBaseURL page = shadowOf(w).getLastLoadDataWithBaseURL();
                int spine = w.mScriptHelper == null ? -1 : w.mScriptHelper.mCurrentSpineIdx;
                if (page == null || spine < 0 || w.bLoaded || !answered.add(page)) continue;
                w.InitPage();
                w.mScriptHelper.InitResult("[{\"total\":\"" + (spine + 2) + "\"},{\"tocs\":[]},{\"annos\":[]}]");
                idle();
            }
            idle();
        }
        assertTrue(view.m_bLoadFinished);
    }

    @After
    public void close() {
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
        RealmRepo.INSTANCE.realm().close();
    }

    private void sentence(EpubWebView page, String text) throws Exception {
        page.mScriptHelper.GetTTSSentenceResult("{\"id\":\"bdb_tts\",\"color\":\"#00ff00\",\"sentence\":\"" + text + "\","
                + "\"positions\":[{\"left\":10,\"top\":20,\"width\":100,\"height\":18,\"pageNo\":1}]}");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void thePageIsReadSentenceBySentence() throws Exception {
        // as the reading screen starts read-aloud
        model.setTTSing(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new TtsControlFragment()).commitNow();
        model.startTTS();
        EpubWebView page = view.m_MainWebView;
        page.mScriptHelper.GetTTSInitResult(2);
        idle();

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        sentence(page, "The Harbour");
        assertEquals("The Harbour", shadowOf(tts).getLastSpokenText());

        // the sentence is done: the next one is asked of the page and read
        shadowOf(tts).getUtteranceProgressListener().onDone("The Harbour");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("tts"));
        sentence(page, "Chapter 1 begins at the quay.");
        assertEquals("Chapter 1 begins at the quay.", shadowOf(tts).getLastSpokenText());
    }
}
