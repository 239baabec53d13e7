/*
 * Runs PurchaseListViewModel.sync against ShopTestSupport and then checks what the Realm store
 * holds. Each test either signs in through the shop helper or stores a user directly, then syncs.
 * One path blocks with a 20-second timeout; the other subscribes and carries on. Afterwards the
 * test either refreshes the realm and reads it, or polls with ShopTestSupport.waitUntil until the
 * expected change shows up. Setup fixes the device's ANDROID_ID and initialises Realm. Teardown
 * stops the shop helper and then closes the realm.
 */
package app.download;

import android.provider.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.model.DataRepositories;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;
import app.purchase.filter.ViewType;
import app.purchase.list.PurchaseListViewModel;
import app.shelf.purchase.PurchaseItem;

/**
 * The library's sync (PurchaseListViewModel.sync) against the shop's stand-in: the account's books land in the store, a book
 * hidden from its detail leaves it (at the next sync when the shop's answer was lost), and an account the shop no longer knows is signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSyncIntoStoreTest
{
    private ShopTestSupport shop;

    @Before
    public void start() throws Exception
    {
        shop = new ShopTestSupport();
        // Gives a fixed ANDROID_ID so any code that reads Settings.Secure.ANDROID_ID sees the same
        // value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e3c0d2b94f61");
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop()
    {
        shop.stop();
        RealmRepo.INSTANCE.realm().close();
    }

    @Test
    public void aBookHiddenFromItsDetailLeavesTheLibrary()
    {
        shop.signIn();
        // blockingGet waits for the sync to finish, and the timeout turns a hang into a failure
        // after 20 seconds.
        new PurchaseListViewModel().sync(true).timeout(20, TimeUnit.SECONDS).blockingGet();
        // refresh moves this thread's realm to the latest version, so writes committed by the sync
        // become visible to the reads below.
        RealmRepo.INSTANCE.realm().refresh();
        String pk = null;
        // If several books are titled "Small Gardens", the last one wins. If there is none, pk
        // stays null, and assertNotNull reports that.
        for (Purchase purchase : DataRepositories.purchase.all()) if (purchase.getTitle().equals("Small Gardens")) pk = purchase.getPk();
        // Copied into a local that is never reassigned, so the lambda below can capture it.
        String hidden = pk;
        assertNotNull(hidden);

        new PurchaseItem(hidden, null, "", false).hidePurchase();

        // hidePurchase's result is not awaited here, so the test polls until the row is gone from
        // the store.
        ShopTestSupport.waitUntil(() -> DataRepositories.purchase.select(hidden) == null);
    }

    @Test
    public void aBookHiddenWhileTheAnswerWasLostLeavesTheListAtTheNextSync() throws Exception
    {
        shop.signIn();
        // The first sync fills the library before the shop's state is changed without this library
        // hearing about it.
        new PurchaseListViewModel().sync(true).timeout(20, TimeUnit.SECONDS).blockingGet();
        // The shop hid it, but its answer never reached this library (the detail screen closed first, or another device hid it).
        shop.post("RequestHiddenProduct", "{\"data\": 70001, \"ebook\": {\"purchaseListSeq\": 9001}}");

        // A fresh view model runs the second sync, and its filtered data is what gets read.
        PurchaseListViewModel list = new PurchaseListViewModel();
        list.sync(true).timeout(20, TimeUnit.SECONDS).blockingGet();
        RealmRepo.INSTANCE.realm().refresh();
        // The view type is set before loadData so that getData reflects the NORMAL filter.
        list.getPurchaseFilter().setViewType(ViewType.NORMAL);
        list.loadData();
        List<String> titles = new ArrayList<>();
        for (Purchase purchase : list.getData()) titles.add(purchase.getTitle());
        assertTrue(titles.contains("Field Notes on Birds"));
        // "The River Map" is the book the post above hid, so it must be gone after the second
        // sync.
        assertFalse(titles.contains("The River Map"));
    }

    @Test
    public void anAccountTheShopNoLongerKnowsIsSignedOutAtTheSync()
    {
        // This user is written straight into the login repository and never signed in through the
        // shop.
        User user = new User();
        user.setUserId("reader01");
        user.setUserNo(12345);
        DataRepositories.login.loginUser(user);

        // An error from the sync becomes false, so the subscription does not raise it. The
        // sign-out is then polled for rather than awaited.
        new PurchaseListViewModel().sync(true).onErrorReturnItem(false).subscribe();

        ShopTestSupport.waitUntil(() -> DataRepositories.login.loginedUser() == null);
    }
}
