/*
 * Stores two purchases in Realm, puts both on a new shelf through ShelfPresenter, then opens
 * SortDialog and taps its title option. The dialog gets the presenter's class name and a copy of
 * the presenter's sort, not the presenter itself. Its effect is read back through the presenter:
 * the sort type, the shelf's order, and the ordinal kept in preferences under KEY_SHELF_SORT.
 * Realm is initialised inside the test, and RealmRepo's instance is closed after it.
 */
package app.purchase.sort;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import androidx.appcompat.app.AppCompatActivity;
import app.bookshelf.list.ShelfPresenter;
import app.constants.BookSource;
import app.data.model.DataRepositories;
import app.preference.PreferenceManager2;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A sort picked in the sort sheet reorders the shelf's books and is kept for next time. */
@RunWith(RobolectricTestRunner.class)
public class SortDialogTest {

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    /**
     * Every book belongs to user 7; setPrimaryKey is called after the other fields are set, and
     * PurchaseDaoTest calls it again whenever it changes one.
     */
    private static Purchase book(int ebookCode, String title, String orderDate) {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setUserNo(7);
        purchase.setTitle(title);
        purchase.setOrderDate(orderDate);
        purchase.setPrimaryKey();
        return purchase;
    }

    private static List<String> titles(List<Purchase> purchases) {
        List<String> titles = new ArrayList<>();
        for (Purchase purchase : purchases) titles.add(purchase.getTitle());
        return titles;
    }

    @Test
    public void aTitleSortReordersTheShelfAndIsKept() {
        Realm.init(RuntimeEnvironment.getApplication());
        // Zebra was ordered a day after Apple, so newest-first puts Zebra first while a title sort
        // puts Apple first, which makes the change visible.
        Purchase zebra = book(1, "Zebra", "2024-01-02 10:00:00");
        Purchase apple = book(2, "Apple", "2024-01-01 10:00:00");
        DataRepositories.purchase.renew(Arrays.asList(zebra, apple));
        ShelfPresenter shelves = new ShelfPresenter(BookSource.PURCHASE.getType());
        shelves.createShelf(new Shelf("Mixed", "", false, BookSource.PURCHASE.getType()));
        // The shelf gets the stored copies, selected back by primary key, not the local objects
        // built above.
        shelves.insertPurchaseInShelf(shelves.getShelfByName("Mixed"), Arrays.asList(
                DataRepositories.purchase.select(zebra.getPk()), DataRepositories.purchase.select(apple.getPk())));
        // Newest purchase first until another sort is picked.
        assertEquals(Arrays.asList("Zebra", "Apple"), titles(shelves.getShelfPurchase(shelves.getShelfByName("Mixed"))));

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup so the theme is in place when the activity is created, as Material
        // widgets require.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        AppCompatActivity activity = controller.setup().get();
        // Starts the dialog from the presenter's current sort, with its type set to ORDER_DESC.
        SortDialog dialog = SortDialog.newInstance(ShelfPresenter.class.getName(), shelves.getPurchaseSort().copy(SortType.ORDER_DESC));
        dialog.show(activity.getSupportFragmentManager(), "sort");
        // Lets the show transaction commit so the dialog's view exists before the radio button is
        // looked up.
        ShadowLooper.idleMainLooper();
        ((RadioButton) dialog.getView().findViewById(app.R.id.rb_sort_title)).performClick();
        // Runs what the click posted before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(SortType.TITLE, shelves.getPurchaseSort().getSortType());
        assertEquals(Arrays.asList("Apple", "Zebra"), titles(shelves.getShelfPurchase(shelves.getShelfByName("Mixed"))));
        // -1 is only the fallback for an absent key, so a match proves the title ordinal was
        // stored.
        assertEquals(SortType.TITLE.ordinal(), PreferenceManager2.getInt("KEY_SHELF_SORT", -1));
    }
}
