package com.quavolio.ebook.fourth.ui.viewer.epub.annotation;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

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
    public void afterTheScreenIsRebuiltAColorTapStillSelectsThatColor() throws Exception {
        AppCompatActivity activity = new OpenedEpub(tmp.getRoot()).activity;
        EpubAnnotationFragment notes = new EpubAnnotationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, notes).commitNow();
        notes.requireView().findViewById(R.id.fl_highlight).performClick();
        OpenedEpub.idle();
        // the view is rebuilt, as on coming back to the screen from the back stack
        activity.getSupportFragmentManager().beginTransaction().detach(notes).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(notes).commitNow();
        OpenedEpub.idle();

        notes.requireView().findViewById(R.id.layout_color_y).performClick();
        OpenedEpub.idle();
        assertTrue(notes.requireView().findViewById(R.id.iv_color_y).getPaddingLeft() > 0);
    }
}
