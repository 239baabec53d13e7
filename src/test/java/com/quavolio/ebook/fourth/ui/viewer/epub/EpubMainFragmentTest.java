package com.quavolio.ebook.fourth.ui.viewer.epub;

import static app.reader.viewer.ViewerTestSupportKt.assertMenuUsable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.lanbevia.runaengine.epubviewer.OpenedEpub;
import com.quavolio.ebook.fourth.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An EPUB's reading screen (EpubActivity) as a person sees it: the device's menu key brings up the menu over the
 * page, and its style button opens the style panel over the lower half.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubMainFragmentTest {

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
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        OpenedEpub.idle();
        View menu = activity.findViewById(R.id.layout_menu);
        assertMenuUsable(menu, menu.findViewById(R.id.cl_top_area), menu.findViewById(R.id.cl_bottom_area));

        menu.findViewById(R.id.btn_style_setting).performClick();
        OpenedEpub.idle();
        Rect screen = new Rect(), panel = new Rect(), font = new Rect();
        activity.getWindow().getDecorView().getGlobalVisibleRect(screen);
        activity.findViewById(R.id.ll_bottom_container).getGlobalVisibleRect(panel);
        assertEquals(screen.bottom, panel.bottom);
        assertTrue(panel.toString(), panel.top >= screen.centerY());
        assertTrue(activity.findViewById(R.id.btn_font_family).getGlobalVisibleRect(font) && panel.contains(font));
    }
}
