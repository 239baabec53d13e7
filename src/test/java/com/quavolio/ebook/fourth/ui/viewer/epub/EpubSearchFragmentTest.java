package com.quavolio.ebook.fourth.ui.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.share.EpubMainFragmentDirections;
import app.audio.share.EpubViewModel;
import app.constants.AppConstants;
import app.constants.ViewIds;
import app.data.model.DataRepositories;
import app.drm.DrmManager;
import app.epub.annotation.EpubWebView;
import com.lanbevia.runaengine.epubviewer.AndroidSaxParserFactory;
import com.lanbevia.runaengine.epubviewer.BDBePubView;
import com.lanbevia.runaengine.epubviewer.TestEpub;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
import org.robolectric.shadows.ShadowWebView;

/** The in-book search screen, opened from the reading screen's search button, lists the hits of a word. */
@RunWith(RobolectricTestRunner.class)
public class EpubSearchFragmentTest {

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

    @Test
    public void aSearchListsTheBooksHits() {
        EpubSearchFragment search = new EpubSearchFragment();
        // the arguments the reading screen's search button navigates with
        search.setArguments(EpubMainFragmentDirections.Companion
                .actionEpubMainFragmentToEpubSearchFragment(AppConstants.SEARCH_MODE_MAIN_TEXT, "").getArguments());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, search).commitNow();
        idle();

        ((EditText) search.requireView().findViewById(ViewIds.et_search)).setText("light");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.isSearch());
        app.epub.annotation.EpubScriptHelper script = view.mSearchView.mScriptHelper;
        script.mCurrentSpineIdx = 1;
        script.mTotal = 3;
        script.KeywordSearchResult("<result><item><start>/4/4/1:4</start><end>/4/4/1:9</end><page>2</page>"
                + "<text>The light turns all night.</text></item></result>");
        idle();

        RecyclerView hits = search.requireView().findViewById(ViewIds.rv_search);
        assertEquals(1, hits.getAdapter().getItemCount());
    }
}
