/*
 * Runs the library's purchase list, sync saver, shelf presenter and search models against a Realm
 * store seeded in each test. signIn stores user 7 before every test, and store() writes books
 * through the purchase repository; the view models then read what it holds. The helper titles()
 * turns result rows into title lists so each test compares plain strings, and closeStore releases
 * RealmRepo's realm after each test.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.bookshelf.list.ShelfPresenter;
import app.constants.BookSource;
import app.data.model.DataRepositories;
import app.library.purchase.ui.PurchaseGroup;
import app.preference.PreferenceManager2;
import app.purchase.filter.ViewType;
import app.purchase.list.PurchaseListViewModel;
import app.purchase.list.PurchaseSyncSaver;
import app.purchase.search.history.PurchaseSearchModel;
import app.shelf.search.ShelfSearchModel;
import com.quavolio.ebook.fourth.db.data.Category;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SearchHistory;
import com.quavolio.ebook.fourth.db.data.Shelf;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Triple;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user's books listed from the store, a sync saved into it, shelves made, filled,
 * reordered and deleted, and the library and shelf searches, through the library's view models.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Before
    public void signIn() {
        // Realm.init must come before getDefaultInstance; the user row is written in its own
        // transaction and the instance is closed, leaving the record in the default store.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            User user = new User();
            user.setUserNo(7);
            user.setUserId("reader");
            r.copyToRealm(user);
        });
        realm.close();
    }

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    /**
     * Builds a sale-type 1 EPUB purchase. setPrimaryKey is called last, after the fields are set,
     * and the imported-book test calls it again after changing the save path.
     */
    private static Purchase book(int ebookCode, int userNo, String title, String orderDate) {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setUserNo(userNo);
        purchase.setSaleType(1);
        purchase.setTitle(title);
        purchase.setAuthorName("Kim");
        purchase.setContentsType("EPUB");
        purchase.setOrderDate(orderDate);
        purchase.setPrimaryKey();
        return purchase;
    }

    /**
     * Keeps Purchase rows only, so header rows such as PurchaseGroup or SearchHistory drop out;
     * the search test relies on this, with a group row at index 0.
     */
    private static List<String> titles(List<?> rows) {
        List<String> titles = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof Purchase) titles.add(((Purchase) row).getTitle());
        }
        return titles;
    }

    private static void store(Purchase... books) {
        DataRepositories.purchase.renew(Arrays.asList(books));
    }

    @Test
    public void theLibraryListsTheSignedInUsersBooksFromTheStore() {
        // Book 3 belongs to user 8, so the list must leave it out, and the March order must come
        // before the January one.
        store(book(1, 7, "Old novel", "2024-01-01 10:00:00"), book(2, 7, "New novel", "2024-03-01 10:00:00"),
                book(3, 8, "Someone else's", "2024-02-01 10:00:00"));
        PurchaseListViewModel list = new PurchaseListViewModel();
        list.getPurchaseFilter().setViewType(ViewType.NORMAL);
        list.loadData();

        // Newest purchase first, and only user 7's books.
        assertEquals(Arrays.asList("New novel", "Old novel"), titles(list.getData()));
        assertEquals(2, list.getCount());
    }

    @Test
    public void aSyncedPurchaseListIsSavedWithItsSyncDate() {
        HashMap<String, Purchase> purchases = new HashMap<>();
        Purchase bought = book(11, 7, "Bought on the web", "2024-04-01 10:00:00");
        purchases.put(bought.getPk(), bought);
        // The parsed map gets key 1 for the purchases, keyed by their primary key, and key 2 for
        // an empty category list.
        Map<Integer, Object> parsed = new HashMap<>();
        parsed.put(1, purchases);
        parsed.put(2, new ArrayList<Category>());

        // The Triple carries the parsed map, the sync date string and the Realm to write into. A
        // true result must leave the book readable by pk and the date stored under
        // KEY_PURCHASE_LAST_SYNC_DATE.
        boolean saved = PurchaseSyncSaver.INSTANCE.apply(new Triple<>(parsed, "20240401100000", Realm.getDefaultInstance()));

        assertTrue(saved);
        assertEquals("Bought on the web", DataRepositories.purchase.select(bought.getPk()).getTitle());
        assertEquals("20240401100000", PreferenceManager2.getString("KEY_PURCHASE_LAST_SYNC_DATE", ""));
    }

    @Test
    public void aShelfIsMadeFilledReorderedAndDeleted() {
        Purchase first = book(21, 7, "First", "2024-01-01 10:00:00");
        Purchase second = book(22, 7, "Second", "2024-01-02 10:00:00");
        store(first, second);
        ShelfPresenter shelves = new ShelfPresenter(BookSource.PURCHASE.getType());
        assertTrue(shelves.createShelf(new Shelf("Novels", "", false, BookSource.PURCHASE.getType())));
        // The count is read after refresh so that it reflects the shelf createShelf just stored.
        shelves.refresh();
        Shelf shelf = shelves.getShelfByName("Novels");
        assertEquals(1, shelves.getData().size());

        assertTrue(shelves.insertPurchaseInShelf(shelf, Arrays.asList(DataRepositories.purchase.select(first.getPk()),
                DataRepositories.purchase.select(second.getPk()))));
        // The shelf is fetched again by name after each change, so the assertions read its stored
        // purchases, not the earlier object.
        shelf = shelves.getShelfByName("Novels");
        assertEquals(2, shelves.getShelfPurchaseCount(shelf));
        assertEquals(Arrays.asList("First", "Second"), titles(shelf.getPurchases()));

        // Swapping positions 0 and 1 of two books reverses their order: First, Second becomes
        // Second, First.
        assertTrue(shelves.swapShelfPurchaseIndex(shelf, 0, 1));
        assertEquals(Arrays.asList("Second", "First"), titles(shelves.getShelfByName("Novels").getPurchases()));

        // After deleteShelf the name lookup already returns null, while getData is only checked
        // for emptiness after another refresh.
        shelves.deleteShelf(Arrays.asList(shelves.getShelfByName("Novels")));
        assertNull(shelves.getShelfByName("Novels"));
        shelves.refresh();
        assertTrue(shelves.getData().isEmpty());
    }

    @Test
    public void anImportedBookTakenOffItsShelfLosesItsFileAndRecord() {
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "imported-book");
        // mkdirs returns false if the directory already exists, so isDirectory accepts that case
        // too.
        assertTrue(saved.mkdirs() || saved.isDirectory());
        // userNo 0: a file the user imported, not a purchase
        Purchase free = book(31, 0, "Imported file", "2024-01-01 10:00:00");
        free.setSavePath(saved.getPath());
        free.setPrimaryKey();
        store(free);
        ShelfPresenter shelves = new ShelfPresenter(BookSource.PURCHASE.getType());
        shelves.createShelf(new Shelf("Imported", "", false, BookSource.PURCHASE.getType()));
        Shelf shelf = shelves.getShelfByName("Imported");
        shelves.insertPurchaseInShelf(shelf, DataRepositories.purchase.select(free.getPk()));

        // Removing a userNo 0 book from its shelf must delete both the directory at its save path
        // and its purchase record.
        assertTrue(shelves.deletePurchaseInShelf(shelves.getShelfByName("Imported"),
                Arrays.asList(DataRepositories.purchase.select(free.getPk()))));
        assertFalse(saved.exists());
        assertNull(DataRepositories.purchase.select(free.getPk()));
    }

    @Test
    public void theLibrarySearchShowsTheFoundBooksElseTheHistory() {
        store(book(41, 7, "Winter garden", "2024-01-01 10:00:00"), book(42, 7, "Summer sea", "2024-01-02 10:00:00"));
        PurchaseSearchModel search = new PurchaseSearchModel();
        search.getPurchaseFilter().setViewType(ViewType.NORMAL);

        // The term goes into the history before the search, so a later search with no hits has a
        // history entry to show.
        search.addSearchHistroy("garden");
        search.search("garden");
        List<Object> rows = search.getViewData();
        // The first row is a PurchaseGroup counting one hit, because Summer sea lacks the term.
        assertEquals(1, ((PurchaseGroup) rows.get(0)).getCount());
        assertEquals(Arrays.asList("Winter garden"), titles(rows));

        // No title contains this phrase, so the view data falls back to the single saved history
        // entry.
        search.search("nothing like it");
        rows = search.getViewData();
        assertEquals(1, rows.size());
        assertEquals("garden", ((SearchHistory) rows.get(0)).getTitle());
    }

    @Test
    public void theShelfSearchLooksOnlyAtTheShelfsBooks() {
        Purchase onShelf = book(51, 7, "Garden on the shelf", "2024-01-01 10:00:00");
        store(onShelf, book(52, 7, "Garden elsewhere", "2024-01-02 10:00:00"));
        ShelfPresenter shelves = new ShelfPresenter(BookSource.PURCHASE.getType());
        shelves.createShelf(new Shelf("Gardens", "", false, BookSource.PURCHASE.getType()));
        Shelf shelf = shelves.getShelfByName("Gardens");
        shelves.insertPurchaseInShelf(shelf, DataRepositories.purchase.select(onShelf.getPk()));

        // The model is bound to the shelf's pk: both books contain Garden, but only the one
        // inserted on the shelf may come back.
        ShelfSearchModel search = new ShelfSearchModel(shelf.getPk());
        search.search("Garden");
        assertEquals(Arrays.asList("Garden on the shelf"), titles(search.getViewData()));
    }
}
