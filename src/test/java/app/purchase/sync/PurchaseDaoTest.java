/*
 * Writes purchases to Realm with PurchaseDao.renew and checks two reads. updateSortRentPriority
 * handles rentals whose end date has passed, and the expired ones then leave the library list.
 * getPurchase takes a filter, a sort, search text, user number, category and a final 0, and
 * returns a pair whose first element is the list. Deleted purchases and other users' purchases
 * appear in neither query.
 */
package app.purchase.sync;

import static org.junit.Assert.assertEquals;

import app.purchase.filter.ContentsType;
import app.purchase.filter.DownloadType;
import app.purchase.filter.OrderType;
import app.purchase.filter.PurchaseFilter;
import app.purchase.filter.ReadingStatus;
import app.purchase.filter.ViewType;
import app.purchase.sort.PurchaseSort;
import app.purchase.sort.SortType;
import com.quavolio.ebook.fourth.db.data.Purchase;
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

/** The library's list: PurchaseDao.getPurchase with a filter, a sort, a search text and a category, as the library asks. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDaoTest {
    private final PurchaseDao dao = new PurchaseDao();

    @Before
    public void openStore() {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    /**
     * Each book belongs to user 7, has sale type 1 and publisher "Press"; the primary key is set
     * last, after the other fields.
     */
    private static Purchase book(int ebookCode, String title, String author, String category, String contentsType,
                                 String orderDate) {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setUserNo(7);
        purchase.setSaleType(1);
        purchase.setTitle(title);
        purchase.setAuthorName(author);
        purchase.setPublishingName("Press");
        purchase.setCategoryNo(category);
        purchase.setContentsType(contentsType);
        purchase.setOrderDate(orderDate);
        purchase.setPrimaryKey();
        return purchase;
    }

    private static List<String> titles(List<Purchase> purchases) {
        List<String> titles = new ArrayList<>();
        for (Purchase purchase : purchases) {
            titles.add(purchase.getTitle());
        }
        return titles;
    }

    @Test
    public void expiredRentalsAreMarkedAndLeaveTheList() {
        // Sale type 2 with an end date long past, downloaded, with a save path.
        Purchase rented = book(1, "Rented, over", "Kim", "001", "EPUB", "2024-01-01");
        rented.setSaleType(2);
        rented.setRentEndDate("2020-01-01 00:00:00");
        rented.setSortRentPriority(1);
        rented.setDownload(true);
        rented.setSavePath("/books/1");
        // The key is set again after the sale type changes, as for each book changed after the
        // helper.
        rented.setPrimaryKey();
        // Sale type 3, equally expired but not downloaded.
        Purchase club = book(2, "Book club, over", "Kim", "001", "EPUB", "2024-01-02");
        club.setSaleType(3);
        club.setRentEndDate("2020-01-01 00:00:00");
        club.setSortRentPriority(1);
        club.setPrimaryKey();
        // Sale type 2 with an end date far in the future, so it is still running.
        Purchase running = book(3, "Rented, running", "Kim", "001", "EPUB", "2024-01-03");
        running.setSaleType(2);
        running.setRentEndDate("2999-01-01 00:00:00");
        running.setSortRentPriority(1);
        running.setPrimaryKey();
        dao.renew(Arrays.asList(rented, club, running));

        List<Purchase> files = dao.updateSortRentPriority(RealmRepo.INSTANCE.realm());
        // The downloaded expired rental's file is handed back to be removed; the book-club one is deleted.
        assertEquals(Arrays.asList("Rented, over"), titles(files));
        // It still names the file, so the caller can delete it.
        assertEquals("/books/1", files.get(0).getSavePath());
        // Stored afterwards as not downloaded with priority 0, while the running rental keeps
        // priority 1.
        Purchase over = dao.select(rented.getPk());
        assertEquals(false, over.isDownload());
        assertEquals(0, over.getSortRentPriority());
        // The sale-type-3 book is marked D rather than returned.
        assertEquals("D", dao.select(club.getPk()).getPurchaseStatusCd());
        assertEquals(1, dao.select(running.getPk()).getSortRentPriority());

        PurchaseFilter all = new PurchaseFilter(OrderType.ALL, DownloadType.ALL, ViewType.NORMAL, ContentsType.ALL,
                ReadingStatus.ALL);
        // Of the three, only the running rental is listed: the expired one, now at priority 0 and
        // not downloaded, and the one marked D both leave the list.
        assertEquals(Arrays.asList("Rented, running"),
                titles(dao.getPurchase(all, new PurchaseSort(SortType.ORDER_DESC), null, 7, null, 0).getFirst()));
    }

    @Test
    public void theLibraryListIsFilteredSortedSearchedAndByCategory() {
        // Status D, so it must not appear even though it matches the search, category and type.
        Purchase deleted = book(6, "Kim's lost novel", "Kim", "001", "EPUB", "2024-01-06");
        deleted.setPurchaseStatusCd("D");
        Purchase otherUser = book(7, "Kim for another", "Kim", "001", "EPUB", "2024-01-07");
        // Another user's book; setPrimaryKey runs again after the user number changes.
        otherUser.setUserNo(8);
        otherUser.setPrimaryKey();
        dao.renew(Arrays.asList(
                book(1, "First novel", "KIM Sowol", "001001", "EPUB", "2024-01-01"),
                book(2, "Second novel", "Lee", "001002", "EPUB", "2024-01-03"),
                book(3, "Kim's essays", "Park", "001", "EPUB", "2024-01-02"),
                book(4, "Kim in pictures", "Kim", "001", "PDF", "2024-01-04"),
                book(5, "Kim abroad", "Kim", "002", "EPUB", "2024-01-05"),
                deleted, otherUser));

        PurchaseFilter epub = new PurchaseFilter(OrderType.ALL, DownloadType.ALL, ViewType.NORMAL, ContentsType.EPUB,
                ReadingStatus.ALL);
        // First novel matches "kim" through its author "KIM Sowol", so the search ignores case.
        // Second novel has no "kim", Kim in pictures is PDF, Kim abroad is in 002, and the deleted
        // and user-8 books drop out. That leaves Kim's essays, ordered a day later, before First
        // novel.
        List<Purchase> found = dao.getPurchase(epub, new PurchaseSort(SortType.ORDER_DESC), "kim", 7, "001", 0)
                .getFirst();
        // EPUB only, user 7, category 001 and its sub-categories, "kim" in title/author/publisher, newest order first.
        assertEquals(Arrays.asList("Kim's essays", "First novel"), titles(found));

        // No filtering beyond user 7, oldest order first: books 1 to 5 by order date, without the
        // deleted and user-8 books.
        List<Purchase> all = dao.getPurchase(new PurchaseFilter(OrderType.ALL, DownloadType.ALL, ViewType.NORMAL,
                ContentsType.ALL, ReadingStatus.ALL), new PurchaseSort(SortType.ORDER_ASC), null, 7, null, 0).getFirst();
        assertEquals(Arrays.asList("First novel", "Kim's essays", "Second novel", "Kim in pictures", "Kim abroad"),
                titles(all));
    }
}
