/*
 * Covers three shelf screens on a shared Realm fixture: one user, three purchases, and a shelf
 * named Novels holding the first two. The listing test opens the shelf by primary key and checks
 * its rows and menu layout. The add test checks the third book onto the shelf and counts its
 * purchases. The delete test walks the edit screen's dialogs and toast. In the fixture the user is
 * stored before purchases carrying its number, and the shelf is fetched back before books go on
 * it.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.bookshelf.list.ShelfPresenter;
import app.constants.BookSource;
import app.data.model.DataRepositories;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.ui.bookshelf.edit.ShelfListEditActivity;
import io.realm.Realm;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A shelf's screen lists its books under a count header, books checked on the add screen become the shelf's books,
 * and deleting shelves asks for a choice, then confirms, then says it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfPurchaseScreensTest {
    /**
     * The shelf as read back from the store, so it carries the stored primary key.
     */
    private Shelf shelf;
    /**
     * The one book left off the shelf, for the add test to put on.
     */
    private Purchase third;

    /**
     * Builds an unsaved purchase for user 7. The code is appended as the day digit of the order
     * date, so books 1 to 3 get distinct dates; this keeps a two-digit day only for codes 1 to 9.
     * setPrimaryKey runs after the fields are set.
     */
    private static Purchase book(int ebookCode, String title) {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setUserNo(7);
        purchase.setSaleType(1);
        purchase.setTitle(title);
        purchase.setOrderDate("2024-01-0" + ebookCode + " 10:00:00");
        purchase.setPrimaryKey();
        return purchase;
    }

    @Before
    public void aShelfWithTwoBooks() {
        Realm.init(RuntimeEnvironment.getApplication());
        // Stores user 7 first, so the purchases made below belong to an existing user.
        Realm.getDefaultInstance().executeTransaction(r -> {
            User user = new User();
            user.setUserNo(7);
            r.copyToRealm(user);
        });
        Purchase first = book(1, "First");
        Purchase second = book(2, "Second");
        third = book(3, "Third");
        DataRepositories.purchase.renew(Arrays.asList(first, second, third));
        ShelfPresenter shelves = new ShelfPresenter(BookSource.PURCHASE.getType());
        shelves.createShelf(new Shelf("Novels", "", false, BookSource.PURCHASE.getType()));
        // Fetched back by name so the shelf holds the key the store gave it; the object passed to
        // createShelf is not used again.
        shelf = shelves.getShelfByName("Novels");
        // The stored purchases, selected by primary key, go on the shelf rather than the unsaved
        // objects built above.
        shelves.insertPurchaseInShelf(shelf, Arrays.asList(DataRepositories.purchase.select(first.getPk()),
                DataRepositories.purchase.select(second.getPk())));
    }

    @Test
    public void theShelfScreenListsItsBooksUnderACountHeader() {
        ShelfPurchaseListActivity activity = Robolectric.buildActivity(ShelfPurchaseListActivity.class,
                new Intent().putExtra("KEY_PK", shelf.getPk())).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three rows for two books: one count header plus one row per book.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_shelf_purchase_empty).getVisibility());
        // The menu row's download-all button shows left of the sort button.
        View downloadAll = activity.findViewById(R.id.btn_download_all);
        assertTrue(downloadAll.isShown() && downloadAll.getRight() <= activity.findViewById(R.id.btn_sort).getLeft());
    }

    @Test
    public void aBookCheckedOnTheAddScreenGoesOnTheShelf() {
        ShelfPurchaseAddActivity activity = Robolectric.buildActivity(ShelfPurchaseAddActivity.class,
                new Intent().putExtra("KEY_PK", shelf.getPk())).setup().get();
        ShadowLooper.idleMainLooper();
        // The row is found by equality with the stored third book, so the test does not depend on
        // the screen's sort order.
        int row = activity.getShelfPurchaseViewModel().getData().indexOf(DataRepositories.purchase.select(third.getPk()));
        // Checks the row through the activity directly instead of a tap on the list.
        activity.addCheckList(activity.getShelfPurchaseViewModel().getData().get(row), row);
        activity.findViewById(R.id.btn_add_done).performClick();

        assertTrue(activity.isFinishing());
        // Two fixture books plus the one just added.
        assertEquals(3, DataRepositories.shelf.getShelf(shelf.getPk()).getPurchases().size());
    }

    @Test
    public void deletingShelvesAsksForAChoiceThenConfirmsThenSaysItIsDone() {
        ShelfListEditActivity edit = Robolectric.buildActivity(ShelfListEditActivity.class).setup().get();
        // With nothing selected, the delete button only asks the user to choose.
        edit.findViewById(R.id.btn_delete_shelf).performClick();
        assertEquals("Choose the shelves to delete.", message());
        // Closes the prompt before the next step.
        ShadowDialog.getLatestDialog().dismiss();

        ((CheckBox) edit.findViewById(R.id.cb_select_all)).setChecked(true);
        // With select-all on, every shelf, Novels included, is chosen, so the same button now asks
        // for confirmation.
        edit.findViewById(R.id.btn_delete_shelf).performClick();
        assertEquals("Delete the chosen shelves? The books stay in your library.", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the toast that follows it run before asserting.
        ShadowLooper.idleMainLooper();

        assertEquals("The shelves were deleted.", ShadowToast.getTextOfLatestToast());
        // Once the shelf is deleted, getShelf returns null for its key.
        assertNull(DataRepositories.shelf.getShelf(shelf.getPk()));
    }

    /**
     * Idles the main looper first so the dialog just requested is shown, then reads the dialog's
     * standard message view.
     */
    private static String message() {
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
