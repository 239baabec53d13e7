/*
 * Tests drive `ShelfRepo` against the Realm that `RealmRepo.INSTANCE.realm()` returns. The helpers
 * read shelf names and book titles through the same repo, so each assertion sees the repo's own
 * view. Shelves are listed in creation order, and swaps exchange two positions. Books on a shelf
 * keep their insertion order until swapped or removed, and deleting a shelf leaves the purchases
 * stored.
 */
package app.purchase.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's shelves: created in order, reordered, filled with books and reordered inside, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ShelfRepoTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own repo.
     */
    private final ShelfRepo repo = new ShelfRepo();

    @Before
    public void openStore() {
        // Only initialises Realm here; the repo reads through `RealmRepo`'s instance, which the
        // teardown closes.
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    private List<String> shelfNames() {
        List<String> names = new ArrayList<>();
        // The user number 1 asked for here matches the last argument every `Shelf` is created
        // with.
        for (Shelf shelf : repo.allShelfList(1, RealmRepo.INSTANCE.realm())) {
            names.add(shelf.getName());
        }
        return names;
    }

    private static List<String> titles(List<Purchase> purchases) {
        List<String> titles = new ArrayList<>();
        for (Purchase purchase : purchases) {
            titles.add(purchase.getTitle());
        }
        return titles;
    }

    /**
     * Unlike the sync test, these books carry no `SyncInfo` and no seller code.
     */
    private static Purchase book(int ebookCode, String title) {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setUserNo(7);
        purchase.setTitle(title);
        purchase.setPrimaryKey();
        return purchase;
    }

    @Test
    public void shelvesAreCreatedReorderedAndDeleted() {
        assertTrue(repo.createShelf(new Shelf("Novels", "content://novels", false, 1)));
        assertTrue(repo.createShelf(new Shelf("Poems", "content://poems", false, 1)));
        assertTrue(repo.createShelf(new Shelf("Essays", "content://essays", true, 1)));
        // The shelves are listed in creation order.
        assertEquals(Arrays.asList("Novels", "Poems", "Essays"), shelfNames());

        List<Shelf> shelves = repo.allShelfList(1, RealmRepo.INSTANCE.realm());
        // Swapping the first and third shelves turns Novels/Poems/Essays into Essays/Poems/Novels;
        // Poems keeps the middle place.
        assertTrue(repo.swapShelfIndex(shelves.get(0), shelves.get(2)));
        assertEquals(Arrays.asList("Essays", "Poems", "Novels"), shelfNames());

        // The shelf is looked up by name before deletion; afterwards the same lookup returns null.
        assertTrue(repo.deleteShelf(repo.getShelfByName("Poems")));
        assertEquals(Arrays.asList("Essays", "Novels"), shelfNames());
        assertNull(repo.getShelfByName("Poems"));
    }

    @Test
    public void booksOnAShelfKeepTheirOrderAndOutliveTheShelf() {
        // The insert uses its own Realm instance, which try-with-resources closes; the repo keeps
        // reading through `RealmRepo`'s instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new InsertPurchaseList(Arrays.asList(book(1, "One"), book(2, "Two"), book(3, "Three"))));
        }
        repo.createShelf(new Shelf("Reading", "content://reading", false, 1));
        Shelf shelf = repo.getShelfByName("Reading");
        List<Purchase> all = new PurchaseDao().all();
        // Adds all three books; the single re-add of "One" below leaves the count at three.
        assertTrue(repo.insertPurchaseInShelf(shelf, all));
        // A book already on the shelf is not added twice.
        assertTrue(repo.insertPurchaseInShelf(shelf, all.get(0)));
        assertEquals(Arrays.asList("One", "Two", "Three"), titles(shelf.getPurchases()));

        // Swapping indexes 0 and 2 turns One/Two/Three into Three/Two/One.
        assertTrue(repo.swapShelfPurchaseIndex(shelf, 0, 2));
        // Re-reads the shelf by pk to confirm the swap was stored.
        assertEquals(Arrays.asList("Three", "Two", "One"), titles(repo.getShelf(shelf.getPk()).getPurchases()));
        assertEquals(3, repo.getShelfPurchaseList(shelf.getPk()).size());

        // Removing "Two" by its object leaves the others in their swapped order: Three, One.
        assertTrue(repo.deletePurchaseInShelf(shelf, all.get(1)));
        assertEquals(Arrays.asList("Three", "One"), titles(repo.getShelf(shelf.getPk()).getPurchases()));

        assertTrue(repo.deleteShelf(shelf));
        // All three purchases are still stored after their shelf is deleted.
        assertEquals(3, new PurchaseDao().all().size());
    }
}
