/*
 * Exercises the library activity under Robolectric. One test opens it signed out; the rest sign in
 * through ShopTestSupport and wait until the sign-in's sync lists The River Map. They then drive
 * the filter and category dialogs, a set row or a shelf, and read back the list adapter's data.
 * Realm is initialised and the shared preferences cleared before every test, and each signed-in
 * test stops its shop in a finally block so a failing assertion does not leave it running.
 * signedInLibrary waits for the sync, shown finds a fragment by type, and titles reads a
 * PurchaseListAdapter's titles while skipping rows that are not Purchase objects.
 */
package com.quavolio.ebook.fourth.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

import app.bookshelf.list.ShelfListFragment;
import app.bookshelf.list.ShelfPresenter;
import app.category.CategoryDialogFragment;
import app.constants.BookSource;
import app.preference.PreferenceManager2;
import app.library.purchase.ui.PurchaseListAdapter;
import app.purchase.filter.FilterDialogFragment;
import com.quavolio.ebook.fourth.ui.purchase.meta.PurchaseMetaActivity;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library opens on its three tabs (all books, reading now, bookshelves) with the bottom bar; signed in, it lists
 * the account's books, its filter and category dialogs narrow the list, a set is one row that opens its books, and
 * books put on a shelf from the all-books tab show in the bookshelves tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void openStore() {
        // Realm must be initialised before any screen or presenter opens the local database.
        Realm.init(RuntimeEnvironment.getApplication());
        // The preferences object outlives a test: a filter or category chosen in one must not reach the next.
        PreferenceManager2.editor.clear().commit();
    }

    @Test
    public void theLibraryOpensOnItsThreeTabs() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // The tab layout and the pager's adapter must agree on three pages, with the first page
        // showing.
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
            ShopTestSupport.waitUntil(() -> titles(list).contains("The River Map"));
            // A bought book's row offers its download (not "Coming soon").
            PurchaseListAdapter adapter = (PurchaseListAdapter) list.getAdapter();
            // titles skips non-Purchase rows, and one such row comes before the books, so a
            // title's index plus one is its adapter position; for example, title index 0 is
            // position 1.
            int row = titles(list).indexOf("The River Map") + 1;
            // The holder is created and bound by hand, so the row is checked even if it lies
            // outside the laid-out area.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
            adapter.bindViewHolder(holder, row);
            // A visible download icon marks a bought book, as opposed to a "Coming soon" row.
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_download).getVisibility());
        } finally {
            shop.stop();
        }
    }

    @Test
    public void theFilterDialogsPdfChoiceListsOnlyThePdfs() throws Exception {
        ShopTestSupport shop = new ShopTestSupport();
        try {
            PurchaseActivity activity = signedInLibrary(shop);
            // The button shows FilterDialogFragment; idling the looper commits it, so shown can
            // find it.
            activity.findViewById(R.id.btn_filter).performClick();
            ShadowLooper.idleMainLooper();
            View filter = shown(activity, FilterDialogFragment.class).getView();
            // Choosing PDF and applying leaves only the account's PDF book in the list.
            filter.findViewById(R.id.btn_contents_pdf).performClick();
            filter.findViewById(R.id.btn_apply).performClick();
            ShadowLooper.idleMainLooper();

            assertEquals(Arrays.asList("Field Notes on Birds"), titles(activity.findViewById(R.id.recycler_view_list)));
        } finally {
            shop.stop();
        }
    }

    @Test
    public void theCategoryDialogListsTheShopsCategoriesAndFiltersByOne() throws Exception {
        ShopTestSupport shop = new ShopTestSupport();
        try {
            PurchaseActivity activity = signedInLibrary(shop);
            activity.findViewById(R.id.ll_category_area).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView categories = shown(activity, CategoryDialogFragment.class).getView().findViewById(R.id.category_list);
            List<String> names = new ArrayList<>();
            View novels = null;
            for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
                // Every category row is given view type 0 and a fresh holder, so the kept Novels
                // view is not rebound to a later row.
                RecyclerView.ViewHolder row = categories.getAdapter().createViewHolder(categories, 0);
                categories.getAdapter().bindViewHolder(row, i);
                names.add(((TextView) row.itemView.findViewById(R.id.tv_category_title)).getText().toString());
                if (names.get(i).equals("Novels")) novels = row.itemView;
            }
            // "All" leads, followed by the shop's four categories.
            assertEquals(Arrays.asList("All", "Comics", "Essays", "Novels", "Science"), names);

            // Tapping Novels sets the category label and narrows the list to novels.
            novels.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("Novels", ((TextView) activity.findViewById(R.id.tv_category)).getText().toString());
            // The series is one row; both it and the single book are novels.
            assertEquals(Arrays.asList("Lighthouse Tales", "The River Map"), titles(activity.findViewById(R.id.recycler_view_list)));
        } finally {
            shop.stop();
        }
    }

    @Test
    public void aSetIsOneRowThatOpensItsBooks() throws Exception {
        ShopTestSupport shop = new ShopTestSupport();
        try {
            RecyclerView list = signedInLibrary(shop).findViewById(R.id.recycler_view_list);
            List<String> titles = titles(list);
            // Counting titles that start with "Coast Walks" catches volumes listed on their own;
            // on failure the message shows every title.
            assertEquals(titles.toString(), 1, titles.stream().filter(t -> t.startsWith("Coast Walks")).count());
            // The set's Purchase is taken at the same shifted position, so its key can be compared
            // with the one passed on.
            Purchase set = (Purchase) ((PurchaseListAdapter) list.getAdapter()).getData().get(titles.indexOf("Coast Walks (set of 2)") + 1);

            // The click may start other activities before the set's book list. Each started intent
            // that is not PurchaseMetaActivity is built and set up in turn, so the one it starts
            // can be read next. If none is found, next is null and the build below fails.
            list.findViewHolderForAdapterPosition(titles.indexOf("Coast Walks (set of 2)") + 1).itemView.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(PurchaseMetaActivity.class.getName())) {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            PurchaseMetaActivity books = Robolectric.buildActivity(PurchaseMetaActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            // KEY_PK carries the set's key to the book list, which must then show both volumes.
            assertEquals(set.getPk(), next.getStringExtra("KEY_PK"));
            assertEquals(Arrays.asList("Coast Walks 1: North", "Coast Walks 2: South"), titles(books.findViewById(R.id.recycler_view)));
        } finally {
            shop.stop();
        }
    }

    @Test
    public void booksPutOnAShelfFromTheAllBooksTabShowInTheBookshelvesList() throws Exception {
        ShopTestSupport shop = new ShopTestSupport();
        try {
            PurchaseActivity activity = signedInLibrary(shop);
            ShelfPresenter shelves = new ShelfPresenter();
            // A Travel shelf for bought books is created before the bookshelves tab is first
            // shown.
            shelves.createShelf(new Shelf("Travel", "", false, BookSource.PURCHASE.getType()));
            ViewPager pager = activity.findViewById(R.id.view_pager);
            // Turning to tab 2 and back creates the shelf list fragment and keeps it while the
            // all-books tab shows, the state in which the shelf update must reach it.
            pager.setCurrentItem(2, false);
            ShadowLooper.idleMainLooper();
            ShelfListFragment shelfList = shown(activity, ShelfListFragment.class);
            pager.setCurrentItem(0, false);
            ShadowLooper.idleMainLooper();
            // The edit screen's "Add to shelf" while the all-books tab shows.
            List<Purchase> books = new ArrayList<>();
            for (Object row : ((PurchaseListAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view_list)).getAdapter()).getData()) {
                // Only Purchase rows are taken, the first two of them.
                if (row instanceof Purchase && books.size() < 2) books.add((Purchase) row);
            }
            shelves.insertPurchaseInShelf(shelves.getShelfByName("Travel"), books);
            ShadowLooper.idleMainLooper();

            RecyclerView list = shelfList.getView().findViewById(R.id.list);
            // Position 1 of the shelf list's data is the Travel shelf here, and it must hold both
            // books.
            assertEquals(2, ((Shelf) ((ShelfListFragment.ShelfAdapter) list.getAdapter()).listData.get(1)).getPurchases().size());
        } finally {
            shop.stop();
        }
    }

    /** The library after the sign-in's sync has brought the account's books. */
    private static PurchaseActivity signedInLibrary(ShopTestSupport shop) {
        shop.signIn();
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // Returns once The River Map is listed, the sign that the sync's books have arrived.
        ShopTestSupport.waitUntil(() -> titles(activity.findViewById(R.id.recycler_view_list)).contains("The River Map"));
        return activity;
    }

    private static <T extends Fragment> T shown(PurchaseActivity activity, Class<T> type) {
        // Returns the first fragment of the type held by the activity's fragment manager, and
        // fails the test if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Because non-Purchase rows are skipped, an index in this list can be one less than the
     * adapter position.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object row : ((PurchaseListAdapter) list.getAdapter()).getData()) {
            if (row instanceof Purchase) titles.add(((Purchase) row).getTitle());
        }
        return titles;
    }
}
