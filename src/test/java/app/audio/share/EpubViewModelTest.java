/*
 * Each test starts from a book newly stored in a temporary folder and opened in a new activity,
 * view and view model. It stands in for the page script by calling the engine's script-helper
 * callbacks directly, then idles the main looper so that what those callbacks post reaches the
 * model before the asserts. Some tests call open again partway through to rebuild the view and
 * model for the same book, which checks what survives a reopen. After each test, close clears the
 * SAX parser property and closes the repository's database.
 */
package app.audio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import app.epub.annotation.EpubWebView;
import app.epub.annotation.SelectionRange;
import app.reader.toc.TableOfContents;
import com.lanbevia.runaengine.epubviewer.BDBePubView;
import com.lanbevia.runaengine.epubviewer.OpenedEpub;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An EPUB imported by the user (made by the test) opens in the EPUB view model the way the reading screen joins
 * them (EpubMainFragment: the activity's page view, initEpubPosition, initView); the page script's part is played
 * by calling the engine's script bridge with what the script sends, as the engine's own test does.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubViewModelTest {

    /**
     * Each test gets its own folder for the stored book, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EpubViewModel model;
    private BDBePubView view;
    /**
     * Handed to OpenedEpub.countPages on each open and cleared just before it, so a reopen starts
     * from an empty set.
     */
    private final Set<Object> answered = new HashSet<>();

    @Before
    public void openBook() throws Exception {
        // The key and save path are kept so that open can rebuild the model for the same purchase
        // and check which path it resolves.
        Purchase purchase = OpenedEpub.store(tmp.getRoot());
        pk = purchase.getPk();
        bookPath = purchase.getSavePath();
        open();
    }

    private String pk;
    private String bookPath;

    /** Opens the book as the reading screen does, and lets the page script count its pages. */
    private void open() throws Exception {
        // A new activity and view on every open, so a reopen shares no view state with the
        // previous one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BDBePubView(activity);
        activity.setContentView(view);
        answered.clear();

        // The calls follow the reading screen's order: the view is attached before the position
        // and view are initialised.
        model = new EpubViewModel(pk, RuntimeEnvironment.getApplication());
        model.setEpubView(view);
        model.initEpubPosition();
        model.initView();
        // The path arrives asynchronously, so this polls up to 500 times. Each sleep lets other
        // threads run, and each idle runs whatever they posted to the main looper. The wait is at
        // least about five seconds before the assert below fails.
        for (int i = 0; i < 500 && model.getDrmBookPath().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(bookPath, model.getDrmBookPath());
        OpenedEpub.startLoad(view);
        OpenedEpub.countPages(view, answered, 2, 3, 4);
    }

    @After
    public void close() {
        // The system property that names the SAX parser factory is cleared so that a factory set
        // during one test does not carry over into the next.
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
        RealmRepo.INSTANCE.realm().close();
    }

    private void idle() {
        // Runs the tasks waiting on the main looper; without this, results posted by the callbacks
        // never reach the model's live data.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastScript(WebView w) {
        // The shadow records the last URL loaded, and the model sends its scripts as javascript:
        // URLs, so this returns the last script sent.
        return shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void theBookOpensOnItsFirstPageWithItsContents() {
        assertTrue(view.m_bLoadFinished);
        EpubWebView main = view.m_MainWebView;
        // Plays the script's report that page 1 is shown at this position. The total of 9 matches
        // the sum 2 + 3 + 4 of the counts given to countPages in open.
        main.mScriptHelper.getCurrentPageResult(1, "/4/2/1:0", "/HTML/BODY/DIV/DIV/H1[1]/text()[1]", 0);
        idle();
        assertEquals(Integer.valueOf(1), model.getCurrentPage().getValue());
        assertEquals(Integer.valueOf(9), model.getTotalPage().getValue());

        // the table of contents the TOC screen lists: one entry a chapter, the second at its anchor
        List<TableOfContents.TocEntry> toc = model.getEpubTocModel().getTocObjects();
        // Three entries; the second starts at the anchor "light" rather than at a page number.
        assertEquals(3, toc.size());
        assertEquals("The Lighthouse", toc.get(1).getText());
        assertEquals("light", toc.get(1).getStartPage());
    }

    @Test
    public void aSearchListsItsHits() {
        // as the search screen starts it
        view.Search("light");
        idle();
        assertTrue(view.isSearch());
        app.epub.annotation.EpubScriptHelper search = view.mSearchView.mScriptHelper;
        // The script's search state is set by hand. A hit on page 2 of spine item 1 becomes book
        // page 4: the 2 pages of the first item plus 2.
        search.mCurrentSpineIdx = 1;
        search.mTotal = 3;
        search.KeywordSearchResult("<result><item><start>/4/4/1:4</start><end>/4/4/1:9</end><page>2</page>"
                + "<text>The light turns all night.</text></item></result>");
        idle();
        ArrayList<SelectionRange> hits = model.getSearchResult().getValue();
        assertNotNull(hits);
        assertEquals(4, hits.get(0).PageNo);
    }

    @Test
    public void readAloudGetsThePagesSentences() {
        List<Pair<String, Integer>> heard = new ArrayList<>();
        model.getTtsSentenceSubject().subscribe(heard::add);
        EpubWebView main = view.m_MainWebView;

        model.startTTS();
        // The actual script is passed as the message, so a failure shows what was sent instead.
        assertTrue(lastScript(main), lastScript(main).startsWith("javascript:bdb_tts_initSpine("));
        // The init result comes first and the sentence JSON second. That yields one pair on the
        // subject, holding the sentence text.
        main.mScriptHelper.GetTTSInitResult(2);
        idle();
        main.mScriptHelper.GetTTSSentenceResult("{\"id\":\"bdb_tts\",\"color\":\"#00ff00\",\"sentence\":\"The Harbour\","
                + "\"positions\":[{\"left\":10,\"top\":20,\"width\":100,\"height\":18,\"pageNo\":1}]}");
        idle();
        assertEquals(1, heard.size());
        assertEquals("The Harbour", heard.get(0).getFirst());
        assertFalse(model.getNavigationCommand().getValue() == null);
    }

    @Test
    public void readAloudStopsWhenTheTimerRunsOut() {
        List<Integer> keys = new ArrayList<>();
        model.getMediaSubject().subscribe(event -> keys.add(event.getKeyCode()));
        model.startTTS();
        // as the reading screen marks it when read-aloud starts
        model.setTTSing(true);

        // Both values are 2000 ms. Each pass moves the looper clock 200 ms, for up to 50 passes,
        // which is ten seconds of looper time. The 20 ms sleep gives other threads a chance to
        // run. The loop stops as soon as a media key arrives.
        model.setTTsTimeTimer(2000, 2000);
        model.setTTsIsPlaying(true);
        for (int i = 0; i < 50 && keys.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertFalse(keys.isEmpty());
        // Every key sent must be a pause, and read-aloud must be back to Idle.
        for (int key : keys) assertEquals(android.view.KeyEvent.KEYCODE_MEDIA_PAUSE, key);
        assertTrue(model.getTtsCondition().getValue() instanceof app.reader.viewer.ViewerViewModel.TtsCondition.Idle);
    }

    @Test
    public void aFontSizeChangeIsKept() throws Exception {
        // The current config supplies every setting except the size, so only the font size
        // changes, to 150.
        app.epub.annotation.EpubViewConfig config = model.mConfig;
        // as the style screen hands its settings over when it closes
        view.ReConfig(false, config.getFont(), config.getFontPath(), 150, config.getFontWeight(), config.getLineHeight(),
                config.getLeftRightMargin(), config.getTopBottomMargin(), config.getParagraphMargin(), config.getAlignMode(),
                config.getIndent(), config.getPageEffect(), config.getTheme(), false);
        // as the view model does when the viewer closes
        view.saveState();

        // open builds a new view and model, so a size of 150 can only come from what saveState
        // stored.
        open();
        assertEquals(150, model.mConfig.getFontsize());
    }

    @Test
    public void aHighlightMadeFromASelectionIsInTheNotesAndComesBackOnReopening() throws Exception {
        EpubWebView main = view.m_MainWebView;
        main.mScriptHelper.getCurrentPageResult(1, "/4/2/1:0", "/HTML/BODY/DIV/DIV/H1[1]/text()[1]", 0);
        idle();
        // the reader's highlight colour is remembered, so the menu's Highlight makes it at once
        app.preference.PreferenceManager2.setString(app.constants.AppConstants.KEY_HIGHLIGHT_COLOR, app.constants.AppConstants.KEY_COLOR_YELLOW);
        // The selection result and then the selection data stand in for the script's reply to a
        // text selection; the offsets 34 and 60 match the ends of the two positions.
        main.mScriptHelper.CreateSelectionResult("{\"id\":\"bdb_selection\",\"color\":\"#ffff00\",\"sentence\":\"The boats come in at dusk.\","
                + "\"positions\":[{\"left\":40,\"top\":60,\"width\":200,\"height\":18,\"pageNo\":1}]}");
        main.mScriptHelper.SetSelectionData("/4/4/1:34", "/4/4/1:60", "/HTML/BODY/DIV/DIV/P[1]/text()[1]", 34,
                "/HTML/BODY/DIV/DIV/P[1]/text()[1]", 60, "The boats come in at dusk.", 40, 60, 200, 18, false);
        idle();
        view.selDlg.mAddHighlight.performClick();
        idle();
        String id = null;
        // The new annotation's id is not known in advance, so it is found by its key prefix. If
        // several keys match, the last one seen wins. The assert message lists every key.
        for (String key : view.viewHelper.arrAnnotationList.keySet()) if (key.startsWith("bdbanno_")) id = key;
        assertNotNull(view.viewHelper.arrAnnotationList.keySet().toString(), id);
        // the page script draws it and reports where
        main.mScriptHelper.CreateHighLightResult("{\"id\":\"" + id + "\",\"res\":0,"
                + "\"positions\":[{\"left\":40,\"top\":60,\"width\":200,\"height\":18,\"pageNo\":1}]}");
        idle();

        // the notes screen's list
        app.note.viewmodel.AnnotationViewModel notes = new app.note.viewmodel.AnnotationViewModel("1001", app.constants.SortKey.DATE,
                app.data.model.AnnotationType.HIGHLIGHT, java.util.Arrays.asList(app.constants.AppConstants.ARRAY_KEY_COLOR), "EPUB");
        notes.refresh();
        List<Object> rows = notes.getAnnotationViewData();
        // The second row is cast to an annotation and must be the highlight just made.
        assertEquals(2, rows.size());
        com.quavolio.ebook.fourth.db.data.Annotation note = (com.quavolio.ebook.fourth.db.data.Annotation) rows.get(1);
        assertEquals(id, note.getAnnotationId());
        assertEquals("The boats come in at dusk.", note.getSelectedText());

        // After the reopen, the fresh view must have loaded the highlight back under the same id.
        open();
        assertTrue(view.viewHelper.arrAnnotationList.containsKey(id));
    }
}
