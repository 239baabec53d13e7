/*
 * Opens EpubActivity on an EPUB that OpenedEpub stores in a temporary folder, then drives it with
 * key events, clicks and direct calls on the BDBePubView's page script helper, calling
 * OpenedEpub.idle after each step. loaded() brings a book past its loading cover: it waits for the
 * pixel web view to take a script callback, starts the load, answers the page count and reports
 * page 1. The tests then check screen rectangles, visibility, the engine config's alignment, the
 * URL last loaded into the main web view and the window's keep-screen-on flag. OpenedEpub.close
 * runs after every test, whether it passed or failed.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub;

import static app.reader.viewer.ViewerTestSupportKt.assertMenuUsable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import androidx.lifecycle.ViewModelProvider;

import app.audio.share.EpubViewModel;
import app.epub.annotation.AlignMode;
import com.lanbevia.runaengine.epubviewer.BDBePubView;
import com.lanbevia.runaengine.epubviewer.OpenedEpub;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

/**
 * An EPUB's reading screen (EpubActivity) as a person sees it: the device's menu key brings up the menu over the
 * page, and its style button opens the style panel over the lower half.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubMainFragmentTest {

    /**
     * Each test gets a fresh folder for its book, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() {
        OpenedEpub.close();
    }

    @Test
    public void theMenuIsABarAtTheTopAndOneAtTheBottomAndTheStylePanelTheLowerHalf() throws Exception {
        String pk = OpenedEpub.store(tmp.getRoot()).getPk();
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EpubActivity.class).putExtra("KEY_PK", pk)).setup().get();
        // A menu key down, with no matching up, is enough to bring up the menu.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        OpenedEpub.idle();
        View menu = activity.findViewById(R.id.layout_menu);
        assertMenuUsable(menu, menu.findViewById(R.id.cl_top_area), menu.findViewById(R.id.cl_bottom_area));

        menu.findViewById(R.id.btn_style_setting).performClick();
        OpenedEpub.idle();
        // The panel must reach the screen's bottom and start no higher than its middle. On a
        // screen running from 0 to 800, centerY is 400, so panel.top must be at least 400. The
        // font family button must lie wholly inside the panel.
        Rect screen = new Rect(), panel = new Rect(), font = new Rect();
        activity.getWindow().getDecorView().getGlobalVisibleRect(screen);
        activity.findViewById(R.id.ll_bottom_container).getGlobalVisibleRect(panel);
        assertEquals(screen.bottom, panel.bottom);
        // The panel's rectangle is the failure message, so a failing run shows where the panel
        // ended up.
        assertTrue(panel.toString(), panel.top >= screen.centerY());
        assertTrue(activity.findViewById(R.id.btn_font_family).getGlobalVisibleRect(font) && panel.contains(font));
    }

    @Test
    public void whileTheBookLoadsTheLoadingCoverCoversThePage() throws Exception {
        String pk = OpenedEpub.store(tmp.getRoot()).getPk();
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EpubActivity.class).putExtra("KEY_PK", pk)).setup().get();
        // No page count is answered here, so the book is still loading when the cover is measured;
        // the cover's visible rectangle must equal the page view's exactly.
        OpenedEpub.idle();
        View cover = activity.findViewById(R.id.fl_loading);
        Rect page = new Rect(), covered = new Rect();
        activity.findViewById(R.id.epubview).getGlobalVisibleRect(page);
        assertTrue(cover.isShown() && cover.getGlobalVisibleRect(covered));
        assertEquals(page, covered);
    }

    @Test
    public void afterAChapterIsLoadedAnewTheMenuStillShowsThePageNumbers() throws Exception {
        EpubActivity activity = loaded();
        BDBePubView view = activity.findViewById(R.id.epubview);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        OpenedEpub.idle();
        // As for a contents entry whose chapter no page view holds: the engine prepares the page view, loads the
        // chapter into it and the page script shows its page; the pages were counted before.
        view.sendOnPrepareCallback();
        OpenedEpub.idle();
        // Reports page 1 with the same arguments loaded() uses, after the prepare callback has
        // run.
        view.m_MainWebView.mScriptHelper.getCurrentPageResult(1, "/4/2/1:0", "/HTML/BODY/DIV/DIV/H1[1]/text()[1]", 0);
        // Advances the main looper by a second so that tasks posted with a delay run too; a plain
        // idle would leave them queued.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_menu_page_area).getVisibility());
    }

    /** The reading screen with its book loaded: the page script has counted the pages and shows page 1. */
    private EpubActivity loaded() throws Exception {
        String pk = OpenedEpub.store(tmp.getRoot()).getPk();
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EpubActivity.class).putExtra("KEY_PK", pk)).setup().get();
        BDBePubView view = activity.findViewById(R.id.epubview);
        // Polls up to 500 times, sleeping 10 ms each time (about five seconds in all), until the
        // pixel web view exists and holds a script callback. The sleep gives other threads time,
        // and if the wait runs out, the load goes ahead anyway.
        for (int i = 0; i < 500 && (view.mPixelWebview == null || shadowOf(view.mPixelWebview).getLastEvaluatedJavascriptCallback() == null); i++) {
            Thread.sleep(10);
            OpenedEpub.idle();
        }
        OpenedEpub.startLoad(view);
        // The set is shared across countPages calls within one test; here it starts empty.
        OpenedEpub.countPages(view, new HashSet<>(), 2, 3, 4);
        view.m_MainWebView.mScriptHelper.getCurrentPageResult(1, "/4/2/1:0", "/HTML/BODY/DIV/DIV/H1[1]/text()[1]", 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void onceTheScriptShowsThePageTheLoadingCoverGoesAndThePageKeyTurnsThePage() throws Exception {
        EpubActivity activity = loaded();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_loading).getVisibility());
        // From page 1, page down makes the main web view load the script call for page 2.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
        OpenedEpub.idle();
        BDBePubView view = activity.findViewById(R.id.epubview);
        assertEquals("javascript:bdb_GotoPage(2)", shadowOf(view.m_MainWebView).getLastLoadedUrl());
    }

    @Test
    public void afterTheStylePanelIsClosedTwiceTheTextStaysCentredAndTheMenuStillShowsThePageNumbers() throws Exception {
        EpubActivity activity = loaded();
        BDBePubView view = activity.findViewById(R.id.epubview);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        OpenedEpub.idle();
        HashSet<Object> answered = new HashSet<>();
        // Two rounds: the first picks iv_paragraph_02 before closing, and the second, with 0
        // meaning no pick, only opens and closes. The pages are recounted after each close with
        // the same answered set, so the choice must outlive a plain reopen.
        for (int id : new int[]{R.id.iv_paragraph_02, 0}) {
            activity.findViewById(R.id.btn_style_setting).performClick();
            OpenedEpub.idle();
            if (id != 0) activity.findViewById(id).performClick();
            activity.findViewById(R.id.ib_close).performClick();
            OpenedEpub.idle();
            OpenedEpub.countPages(view, answered, 2, 3, 4);
        }
        assertEquals(AlignMode.CENTER_ALIGN, view.mConfig.getAlignMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_menu_page_area).getVisibility());
    }

    @Test
    public void openingAndClosingTheStylePanelKeepsTheBooksOwnAlignment() throws Exception {
        EpubActivity activity = loaded();
        BDBePubView view = activity.findViewById(R.id.epubview);
        // The book's own alignment is NONE_ALIGN, and an open and close with nothing picked must
        // leave it so.
        assertEquals(AlignMode.NONE_ALIGN, view.mConfig.getAlignMode());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        OpenedEpub.idle();
        activity.findViewById(R.id.btn_style_setting).performClick();
        OpenedEpub.idle();
        activity.findViewById(R.id.ib_close).performClick();
        OpenedEpub.idle();
        assertEquals(AlignMode.NONE_ALIGN, view.mConfig.getAlignMode());
    }

    @Test
    public void withKeepScreenOnOffTheScreenStaysOnOnlyWhileAutoScrollRuns() throws Exception {
        EpubActivity activity = loaded();
        EpubViewModel model = new ViewModelProvider(activity).get(EpubViewModel.class);
        // flags & keepOn equals keepOn when the flag is set and 0 when it is clear, so START must
        // set the flag and STOP must clear it.
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        model.setUseAutoScroll(AutoScrollFragment.AutoScrollStatus.START);
        OpenedEpub.idle();
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        model.setUseAutoScroll(AutoScrollFragment.AutoScrollStatus.STOP);
        OpenedEpub.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }
}
