package com.quavolio.ebook.fourth.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

import app.library.purchase.ui.PurchaseListAdapter;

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

    @Test
    public void signedInTheLibraryListsTheAccountsBooks() throws Exception {
        ShopTestSupport shop = new ShopTestSupport();
        try {
            shop.signIn();
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view_list);

            // The sign-in's sync brings the account's books from the shop into the all-books list.
            ShopTestSupport.waitUntil(() -> {
                for (Object row : ((PurchaseListAdapter) list.getAdapter()).getData()) {
                    if (row instanceof Purchase && "The River Map".equals(((Purchase) row).getTitle())) return true;
                }
                return false;
            });
        } finally {
            shop.stop();
        }
    }
}
