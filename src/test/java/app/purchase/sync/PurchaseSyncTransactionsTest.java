/*
 * Tests run each sync transaction through `Realm.executeTransaction` on one default Realm, then
 * query the stored rows by pk. Every test opens its own store before it runs and closes it
 * afterwards. The order the tests check is insert, then mark missing rows, then delete the marked
 * rows. Each step changes only what the earlier steps left behind.
 */
package app.purchase.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;
import io.realm.Realm;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The purchase sync's writes, as PurchaseDao runs them: the server's list renews the stored rows (renew), books that
 * the list no longer has are marked deleted (updateRemoveStatus), and deleted books leave while metas stay
 * (removePurchaseStausD).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSyncTransactionsTest {
    /**
     * The single Realm instance per test; every transaction and every query of a test goes through
     * it.
     */
    private Realm realm;

    @Before
    public void openStore() {
        // `Realm.init` must come before `getDefaultInstance`, and it needs the Robolectric
        // application as its context.
        Realm.init(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    @After
    public void closeStore() {
        realm.close();
    }

    /**
     * Every book gets user 7 and seller "S1", so two books with the same `ebookCode` end up with
     * the same pk.
     */
    private static Purchase book(int ebookCode, String title) {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setUserNo(7);
        purchase.setTitle(title);
        purchase.setSellerOrderCd("S1");
        // `setPrimaryKey` runs after the fields are set, and the `SyncInfo` then copies the
        // resulting pk, so both rows share it.
        purchase.setPrimaryKey();
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setPk(purchase.getPk());
        purchase.setSyncInfo(syncInfo);
        return purchase;
    }

    /**
     * Re-reads the managed row by pk, so assertions see what the transactions wrote rather than
     * the unmanaged object; this gives null once the row is gone.
     */
    private Purchase stored(Purchase purchase) {
        return realm.where(Purchase.class).equalTo("pk", purchase.getPk()).findFirst();
    }

    @Test
    public void aSyncRenewsTheListAndMarksMissingBooksDeleted() {
        Purchase kept = book(1, "Old title");
        Purchase gone = book(2, "Gone");
        Purchase series = book(3, "Series");
        series.setSeriesMeta(true);
        realm.executeTransaction(new InsertPurchaseList(Arrays.asList(kept, gone, series)));
        // Each of the three books brought its own `SyncInfo`, so three `SyncInfo` rows exist.
        assertEquals(3, realm.where(SyncInfo.class).count());

        // Same `ebookCode`, user and seller as `kept`, so this insert renews `kept`'s row instead
        // of adding a fourth one.
        Purchase renewed = book(1, "New title");
        realm.executeTransaction(new InsertPurchaseList(Arrays.asList(renewed)));
        HashMap<String, Boolean> inList = new HashMap<>();
        inList.put(renewed.getPk(), true);
        // No library is given, and the map holds only the renewed pk, so both `gone` and the
        // series meta are absent and get "D".
        realm.executeTransaction(new MarkMissingPurchasesDeleted(null, inList));

        assertEquals(3, realm.where(Purchase.class).count());
        assertEquals("New title", stored(kept).getTitle());
        // `kept` was in the map, so its status stays null.
        assertNull(stored(kept).getPurchaseStatusCd());
        assertEquals("D", stored(gone).getPurchaseStatusCd());
        assertEquals("D", stored(series).getPurchaseStatusCd());

        // `gone` is deleted, the series meta survives despite its "D" because it is a series meta,
        // and `kept` was never marked.
        realm.executeTransaction(DeleteCompletedPurchases.INSTANCE);
        assertNull(stored(gone));
        assertNotNull(stored(series));
        assertNotNull(stored(kept));
    }

    @Test
    public void aFailedSyncLeavesTheStoredListAsItWas() {
        realm.executeTransaction(new InsertPurchaseList(Arrays.asList(book(1, "Kept"))));
        try {
            // The insert runs inside the same transaction that then throws; `executeTransaction`
            // cancels the transaction and rethrows, so book 2 is never stored.
            realm.executeTransaction(r -> {
                new InsertPurchaseList(Arrays.asList(book(2, "Half written"))).execute(r);
                throw new IllegalStateException("the list broke off");
            });
        } catch (IllegalStateException expected) {
            // the transaction is cancelled
        }
        assertEquals(1, realm.where(Purchase.class).count());
        assertEquals("Kept", realm.where(Purchase.class).findFirst().getTitle());
    }

    @Test
    public void onlyTheSelectedLibrarysMissingBooksAreMarked() {
        // `other` moves to seller "S2", and its pk is rebuilt after the change.
        Purchase other = book(4, "Other library");
        other.setSellerOrderCd("S2");
        other.setPrimaryKey();
        realm.executeTransaction(new InsertPurchaseList(Arrays.asList(book(5, "This library"), other)));
        // With library "S1" and an empty map, every S1 book counts as missing, but the S2 book is
        // not looked at, so exactly one row gets "D".
        realm.executeTransaction(new MarkMissingPurchasesDeleted("S1", new HashMap<>()));
        assertEquals(1, realm.where(Purchase.class).equalTo("purchaseStatusCd", "D").count());
        assertEquals("This library", realm.where(Purchase.class).equalTo("purchaseStatusCd", "D").findFirst().getTitle());
    }
}
