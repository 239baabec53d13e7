/*
 * Checks the notes screen over an EPUB opened by the OpenedEpub fixture, and close shuts that
 * fixture after each test. One test watches the list adapter as bookmarks are added through the
 * repository behind the screen, counting the ranges it reports. The other rebuilds the screen's
 * view by detaching and attaching the fragment, then checks that a tap on a color still selects
 * it.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.DataRepositories;

import com.lanbevia.runaengine.epubviewer.OpenedEpub;
import com.quavolio.ebook.fourth.R;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notes screen over an EPUB: the highlight tab's color filter. */
@RunWith(RobolectricTestRunner.class)
public class EpubAnnotationFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        OpenedEpub.close();
    }

    @Test
    public void bookmarksAddedWhileTheListIsShownAreReportedInsertedAndAllShown() throws Exception {
        OpenedEpub book = new OpenedEpub(tmp.getRoot());
        EpubAnnotationFragment notes = new EpubAnnotationFragment();
        book.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, notes).commitNow();
        OpenedEpub.idle();
        RecyclerView list = notes.requireView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount()); // the header, no bookmarks yet
        // the row count an observer of the adapter is told of
        int[] told = {adapter.getItemCount()};
        // Only insert and remove ranges change told. If the adapter only called
        // notifyDataSetChanged, told would stay at 1 while getItemCount gave 3, and the second
        // assertion below would fail.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });

        // Two bookmarks are written through the repository rather than through the screen. The
        // list must pick them up by itself: 1 header + 2 bookmarks = 3 rows.
        DataRepositories.annotation.insertBookmark(book.model.getPurchase(), 0);
        DataRepositories.annotation.insertBookmark(book.model.getPurchase(), 1);
        OpenedEpub.idle();

        assertEquals(3, adapter.getItemCount());
        assertEquals(3, told[0]);
        // A child count of 3 shows that every row is laid out, not only counted by the adapter.
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void afterTheScreenIsRebuiltAColorTapStillSelectsThatColor() throws Exception {
        AppCompatActivity activity = new OpenedEpub(tmp.getRoot()).activity;
        EpubAnnotationFragment notes = new EpubAnnotationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, notes).commitNow();
        // The highlight tab is chosen before the view is rebuilt, so the color tap below hits
        // views created anew by attach.
        notes.requireView().findViewById(R.id.fl_highlight).performClick();
        OpenedEpub.idle();
        // the view is rebuilt, as on coming back to the screen from the back stack
        activity.getSupportFragmentManager().beginTransaction().detach(notes).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(notes).commitNow();
        OpenedEpub.idle();

        notes.requireView().findViewById(R.id.layout_color_y).performClick();
        OpenedEpub.idle();
        // The test takes a positive left padding on the color's image as the sign that this color
        // is selected.
        assertTrue(notes.requireView().findViewById(R.id.iv_color_y).getPaddingLeft() > 0);
    }
}
