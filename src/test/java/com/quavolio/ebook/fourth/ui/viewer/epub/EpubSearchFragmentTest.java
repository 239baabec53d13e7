/*
 * Checks the in-book search screen over a book opened by the OpenedEpub fixture in a temporary
 * folder. Before each test, openBook keeps that book's activity, view and model, and close shuts
 * the fixture again afterwards. The open helper adds the screen with the same arguments the
 * reading screen's search button sends, then waits on the fixture. Typed words are followed by 600
 * ms of main-looper time before the tests check whether the book view has begun a search. The hits
 * test then feeds an engine reply straight into the view's script helper and checks the screen's
 * list.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.share.EpubMainFragmentDirections;
import app.audio.share.EpubViewModel;
import app.constants.AppConstants;
import app.constants.ViewIds;
import com.lanbevia.runaengine.epubviewer.BDBePubView;
import com.lanbevia.runaengine.epubviewer.OpenedEpub;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-book search screen, opened from the reading screen's search button, lists the hits of a word. */
@RunWith(RobolectricTestRunner.class)
public class EpubSearchFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The book's view model, view and host activity are copied from the fixture before each test,
     * so every test starts from a fresh book.
     */
    private EpubViewModel model;
    private BDBePubView view;
    private AppCompatActivity activity;

    private void idle() {
        OpenedEpub.idle();
    }

    @Before
    public void openBook() throws Exception {
        // Each test builds its book under the rule's temporary folder, which the rule deletes
        // after the test.
        OpenedEpub book = new OpenedEpub(tmp.getRoot());
        activity = book.activity;
        view = book.view;
        model = book.model;
    }

    @After
    public void close() {
        OpenedEpub.close();
    }

    private EpubSearchFragment open() {
        EpubSearchFragment search = new EpubSearchFragment();
        // the arguments the reading screen's search button navigates with
        search.setArguments(EpubMainFragmentDirections.Companion
                .actionEpubMainFragmentToEpubSearchFragment(AppConstants.SEARCH_MODE_MAIN_TEXT, "").getArguments());
        // commitNow attaches the fragment at once, so its view exists when idle() runs and when
        // callers use requireView.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, search).commitNow();
        idle();
        return search;
    }

    @Test
    public void aWordClearedBeforeItsSearchStartsIsNotSearched() {
        EditText box = open().requireView().findViewById(ViewIds.et_search);
        box.setText("light");
        box.setText("");
        // Advancing the main looper's clock by 600 ms runs any delayed work posted after the
        // typing. isSearch must still be false because the box was emptied before that time
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(view.isSearch());
    }

    @Test
    public void aSearchListsTheBooksHits() {
        EpubSearchFragment search = open();

        ((EditText) search.requireView().findViewById(ViewIds.et_search)).setText("light");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.isSearch());
        // The engine's reply is handed to the search view's script helper directly, after its
        // position fields are set by hand. The XML holds one item, which is why exactly one row is
        // expected.
        app.epub.annotation.EpubScriptHelper script = view.mSearchView.mScriptHelper;
        script.mCurrentSpineIdx = 1;
        script.mTotal = 3;
        script.KeywordSearchResult("<result><item><start>/4/4/1:4</start><end>/4/4/1:9</end><page>2</page>"
                + "<text>The light turns all night.</text></item></result>");
        idle();

        RecyclerView hits = search.requireView().findViewById(ViewIds.rv_search);
        // One adapter item stands for the single item element in the reply.
        assertEquals(1, hits.getAdapter().getItemCount());
        // the hit's row is laid out on the screen
        assertTrue(hits.isShown() && hits.getChildCount() == 1 && hits.getChildAt(0).getHeight() > 0);
    }
}
