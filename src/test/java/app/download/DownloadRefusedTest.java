/*
 * Drives a protected PDF purchase through DownloadManager with DrmLicenseManager as its download
 * interface, while ShopTestSupport's server refuses the licence. The test listens on the manager's
 * status subject for an ERROR item, checks its pk and failure message, re-reads the store to
 * confirm the purchase is still not downloaded, then waits for the batch to end and checks the
 * summary notification. DownloadManager is a shared singleton, so it is cleared after each test
 * along with the server and the Realm instance.
 */
package app.download;

import android.provider.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import io.reactivex.observers.BaseTestConsumer;
import io.reactivex.observers.TestObserver;
import io.realm.Realm;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.StringIds;
import app.data.model.DataRepositories;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;
import app.download.list.DownloadManager;
import app.download.list.DownloadStatus;
import app.download.list.DrmLicenseManager;
import app.download.list.PurchaseDownloadItem;

/**
 * A protected book's download through DownloadManager with the licence step that the base activity installs
 * (DrmLicenseManager): the shop's stand-in refuses the licence, the item ends in ERROR with the licence message
 * and the book stays not downloaded in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRefusedTest
{
    private ShopTestSupport shop;

    @Before
    public void start() throws Exception
    {
        shop = new ShopTestSupport();
        // A fixed ANDROID_ID is stored before anything on the download path can read it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e3c0d2b94f61");
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop()
    {
        DownloadManager.INSTANCE.clear();
        shop.stop();
        // Closes the Realm instance the repository holds, so each test starts after Realm.init
        // with no instance left open.
        RealmRepo.INSTANCE.realm().close();
    }

    @Test
    public void aProtectedBooksDownloadEndsInTheLicenceRefusal() throws Exception
    {
        Purchase book = new Purchase();
        book.setUserNo(70001);
        book.setEbookCode(102);
        book.setProductCode(102);
        book.setProductType(2);
        book.setDrmType(2);
        book.setSaleType(1);
        book.setSellerOrderCd("S1");
        book.setPurchaseListSeq(9002);
        book.setContentsType("PDF");
        book.setTitle("Field Notes on Birds");
        book.setPrimaryKey();
        DataRepositories.purchase.insertPurchase(book);
        // Installed before the download starts so the licence step takes part in this job, as the
        // base activity would arrange.
        DownloadManager.INSTANCE.setDownloadInterface(new DrmLicenseManager());

        // Subscribed before download() so an ERROR emitted quickly is not missed; the filter drops
        // every other status.
        TestObserver<PurchaseDownloadItem> refused = DownloadManager.INSTANCE.getStatusSubject()
                .filter(item -> item.getDownloadStatus() == DownloadStatus.ERROR).test();
        DownloadManager.INSTANCE.download(book, true);
        // Polls every 10 ms for up to 20 000 ms; if no ERROR arrives, values() is empty and get(0)
        // throws.
        refused.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 20000);
        PurchaseDownloadItem job = refused.values().get(0);

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(book.getPk(), job.getPk());
        assertEquals(app.getString(StringIds.error_license_server), job.getFailMessage());
        // refresh brings this thread's Realm up to date with writes made on other threads; without
        // it isDownload could come from a stale record.
        RealmRepo.INSTANCE.realm().refresh();
        assertFalse(DataRepositories.purchase.select(book.getPk()).isDownload());

        // The batch's summary notification names the book and opens the download list.
        for (int i = 0; i < 100 && DownloadManager.INSTANCE.isDownloading(); i++)
        {
            Thread.sleep(20);
            // Waits up to 100 × 20 ms = 2 s for the batch to end, idling the main looper each time
            // so work posted there, including the notification, runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification summary = shadowOf(notifications).getNotification(1004);
        assertEquals(app.getString(StringIds.download_fail, "Field Notes on Birds"),
                summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's saved intent must carry the action that opens the download list.
        assertEquals("com.quavolio.action.DOWNLOAD_LIST", shadowOf(summary.contentIntent).getSavedIntent().getAction());
    }
}
