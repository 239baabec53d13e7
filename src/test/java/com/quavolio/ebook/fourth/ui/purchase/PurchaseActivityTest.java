package com.quavolio.ebook.fourth.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavolio.ebook.fourth.R;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 7 (library), pending until PurchaseActivity is in the build (the start's cycle, see the folder's
 * README): the library opens on its three tabs (all books, reading now, bookshelves) with the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void openStore() {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLibraryOpensOnItsThreeTabs() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);

        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.fl_bottom_library));
    }
}
