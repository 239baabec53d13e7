/*
 * Stores one purchased book in Realm, creates two purchase shelves through ShelfPresenter, and
 * shows ShelfSelectDialog for that book in a Robolectric activity. It then clicks the second shelf
 * row and the apply button, and checks that the book is listed only on that shelf. The Realm
 * instance reached through RealmRepo.INSTANCE is shared by the test and the code under test, and
 * it is closed after each test.
 */
package app.shelf.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.bookshelf.list.ShelfPresenter;
import app.constants.BookSource;
import app.constants.ViewIds;
import app.data.model.DataRepositories;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The detail screen's "add to shelf" sheet puts the book on the shelf picked in it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSelectDialogTest {

    /**
     * Runs after each test even when an assertion fails, so the Realm instance opened through
     * RealmRepo is closed before the next test sets up its store.
     */
    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    @Test
    public void theBookGoesOnThePickedShelf() {
        // Realm must be initialised with the Robolectric application before any repository or
        // presenter call touches the store.
        Realm.init(RuntimeEnvironment.getApplication());
        Purchase book = new Purchase();
        book.setEbookCode(1);
        book.setUserNo(7);
        book.setTitle("Novel");
        // Called after the setters; the lookup below selects the book by the key read back with
        // getPk.
        book.setPrimaryKey();
        DataRepositories.purchase.renew(Arrays.asList(book));
        // Both shelves are made with the same purchase source type, so the dialog can list both of
        // them.
        ShelfPresenter shelves = new ShelfPresenter(BookSource.PURCHASE.getType());
        shelves.createShelf(new Shelf("Read later", "", false, BookSource.PURCHASE.getType()));
        shelves.createShelf(new Shelf("Favourites", "", false, BookSource.PURCHASE.getType()));

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set before setup runs onCreate, because the Material views in the
        // sheet need a MaterialComponents theme to inflate.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        AppCompatActivity activity = controller.setup().get();
        ShelfSelectDialog dialog = new ShelfSelectDialog();
        // The dialog gets the stored copy, selected by primary key, rather than the object built
        // above.
        dialog.setPurchaseList(Arrays.asList(DataRepositories.purchase.select(book.getPk())));
        dialog.show(activity.getSupportFragmentManager(), "shelves");
        // Runs the pending fragment transaction, so getView returns the inflated sheet.
        ShadowLooper.idleMainLooper();

        RecyclerView list = dialog.getView().findViewById(ViewIds.rv_shelves);
        // A RecyclerView creates its rows only after a measure and layout pass, and these bounds
        // give room for both rows, so getChildAt(1) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is expected to be the second shelf created, Favourites, as the last assertion
        // checks.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        dialog.getView().findViewById(ViewIds.btn_apply).performClick();
        ShadowLooper.idleMainLooper();

        // Checking the unpicked shelf too shows the book was not put on every shelf.
        assertTrue(shelves.getShelfByName("Read later").getPurchases().isEmpty());
        assertEquals("Novel", shelves.getShelfByName("Favourites").getPurchases().get(0).getTitle());
    }
}
