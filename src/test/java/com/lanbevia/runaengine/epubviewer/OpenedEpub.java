package com.lanbevia.runaengine.epubviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.audio.share.EpubViewModel;
import app.audio.ui.AndroidSaxParserFactory;
import app.data.model.DataRepositories;
import app.drm.DrmManager;
import app.epub.annotation.EpubWebView;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The EPUB made by TestEpub, stored as a purchase and opened in a BDBePubView through EpubViewModel as the reading
 * screen opens it; the web views' page scripts are answered until the book has loaded. The view's parent has the
 * id android.R.id.custom, for fragments shown over it.
 */
public final class OpenedEpub {

    public final AppCompatActivity activity;
    public final BDBePubView view;
    public final EpubViewModel model;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public OpenedEpub(File dir) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Purchase purchase = store(dir);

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
        startLoad(view);
        countPages(view, new HashSet<>(), 2, 3, 4);
        assertTrue(view.m_bLoadFinished);
    }

    /** The book made by TestEpub under dir, stored as the user's purchase (the device and its storage as a phone has them). */
    public static Purchase store(File dir) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Realm.init(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        new File(android.os.Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        File book = TestEpub.make(dir);
        Purchase purchase = new Purchase();
        purchase.setEbookCode(1001);
        purchase.setEbookId("1001");
        purchase.setTitle("Test Book");
        purchase.setContentsType("EPUB");
        purchase.setDrmType(DrmManager.DRM_TYPE_UNDRM);
        purchase.setSavePath(book.getAbsolutePath());
        purchase.setDownload(true);
        purchase.setPrimaryKey();
        assertTrue(DataRepositories.purchase.insertPurchase(purchase));
        return purchase;
    }

    /** init() asks a helper web view for window.devicePixelRatio; the answer starts the book load (its first page). */
    public static void startLoad(BDBePubView view) throws InterruptedException {
        shadowOf(view.mPixelWebview).getLastEvaluatedJavascriptCallback().onReceiveValue("1");
        for (int i = 0; i < 1000 && (view.ePub == null || view.m_MainWebView == null
                || shadowOf(view.m_MainWebView).getLastLoadDataWithBaseURL() == null); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Answers each chapter page the engine has loaded and not yet counted (in answered) with its page count (totals,
     * by spine) and the second chapter's TOC anchor on its page 2, as the page script would.
     */
    public static void countPages(BDBePubView view, Set<Object> answered, int... totals) {
        for (int round = 0; round < 20 && !view.m_bLoadFinished; round++) {
            List<EpubWebView> views = new ArrayList<>(view.m_arrWebViews);
            views.addAll(view.m_arrCalcViews.values());
            for (EpubWebView w : views) {
                ShadowWebView.LoadDataWithBaseURL page = shadowOf(w).getLastLoadDataWithBaseURL();
                int spine = w.mScriptHelper == null ? -1 : w.mScriptHelper.mCurrentSpineIdx;
                if (page == null || spine < 0 || w.bLoaded || !answered.add(page)) continue;
                w.InitPage();
                assertTrue(shadowOf(w).getLastLoadedUrl(), shadowOf(w).getLastLoadedUrl().startsWith("javascript:bdb_page_init("));
                String tocs = spine == 1 ? "{\"tocs\":[{\"id\":\"Text/ch2.xhtml#light\",\"page\":2}]}" : "{\"tocs\":[]}";
                w.mScriptHelper.InitResult("[{\"total\":\"" + totals[spine] + "\"}," + tocs + ",{\"annos\":[]}]");
                idle();
            }
            idle();
        }
    }

    public static void close() {
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
        RealmRepo.INSTANCE.realm().close();
    }
}
