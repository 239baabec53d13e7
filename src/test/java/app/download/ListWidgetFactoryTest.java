/*
 * Checks the home-screen widget's data side: which purchases ListWidgetFactory shows and how, and
 * that a placed widget is told after progress is saved. book() builds a Purchase with a SyncInfo
 * holding a finish flag and a read percent, and each test inserts such purchases through
 * DataRepositories. Realm is initialised before each test and the repository's instance is closed
 * after it.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.StartApp;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.data.model.DataRepositories;
import app.widget.list.ListWidgetFactory;
import app.widget.list.ListWidgetProvider;

/**
 * The home-screen widget's rows: the library's downloaded books being read, with title, author and percent read; a placed
 * widget is told when a book's progress is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetFactoryTest
{
    @Before
    public void openStore()
    {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeStore()
    {
        RealmRepo.INSTANCE.realm().close();
    }

    /**
     * Author and read percent are the same for every book; only the code, title, download flag and
     * finish flag vary, and those decide which rows are listed.
     */
    private static Purchase book(int ebookCode, String title, boolean downloaded, int finishRead)
    {
        Purchase purchase = new Purchase();
        purchase.setEbookCode(ebookCode);
        purchase.setSaleType(1);
        purchase.setTitle(title);
        purchase.setAuthorName("Ana Lind");
        purchase.setDownload(downloaded);
        // The key is set before SyncInfo copies it, so both records carry the same pk.
        purchase.setPrimaryKey();
        SyncInfo info = new SyncInfo();
        info.setPk(purchase.getPk());
        info.setSyncEbookList_finishRead(finishRead);
        info.setSyncEbookList_lastReadPercent(42.7);
        purchase.setSyncInfo(info);
        return purchase;
    }

    @Test
    @Config(shadows = StartApp.WidgetService.class)
    public void aPlacedWidgetIsToldWhenABooksProgressIsSaved() throws Exception
    {
        Purchase purchase = book(1, "The River Map", true, 0);
        DataRepositories.purchase.insertPurchase(purchase);
        Application app = RuntimeEnvironment.getApplication();
        // Registers a placed widget with Robolectric's AppWidgetManager shadow and keeps its id to
        // look for later.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ListWidgetProvider.class, R.layout.list_widget);
        // changed is static, so it is emptied of anything recorded by earlier tests or the insert
        // above.
        StartApp.WidgetService.changed.clear();

        // Saves new last-read values for the book; this is the write the widget must hear about.
        DataRepositories.purchase.renewLastReadInfo(purchase.getPk(), 4, "4", 80.0, "2026-12-16 10:00:00");
        // The store's background writes run one at a time: a later one ends after it.
        CountDownLatch written = new CountDownLatch(1);
        try (Realm realm = Realm.getDefaultInstance()) {
            // The transaction only counts down, acting as a marker queued behind the progress
            // write.
            realm.executeTransactionAsync(r -> written.countDown());
        }
        assertTrue(written.await(5, TimeUnit.SECONDS));
        // Runs callbacks posted to the main thread after the write, so any widget notice is sent
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(StartApp.WidgetService.changed.contains(widget));
    }

    @Test
    public void theWidgetListsTheDownloadedBooksBeingRead()
    {
        DataRepositories.purchase.insertPurchase(book(1, "The River Map", true, 0));
        DataRepositories.purchase.insertPurchase(book(2, "Finished Already", true, 1));
        DataRepositories.purchase.insertPurchase(book(3, "Not Downloaded", false, 0));
        Application app = RuntimeEnvironment.getApplication();
        ListWidgetFactory factory = new ListWidgetFactory(app, new Intent());
        factory.onCreate();

        // onDataSetChanged is what loads the rows; the count and views are read only after it.
        factory.onDataSetChanged();
        // apply inflates the RemoteViews into a real View under a throwaway parent so its
        // TextViews can be read.
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));

        // Of the three books only the downloaded, unfinished one is listed: "Finished Already" has
        // finishRead 1 and "Not Downloaded" is not downloaded.
        assertEquals(1, factory.getCount());
        assertEquals("The River Map", ((TextView) row.findViewById(R.id.tv_book_title)).getText().toString());
        // The stored 42.7 is shown as "42": the fraction is dropped, not rounded.
        assertEquals("42", ((TextView) row.findViewById(R.id.tv_book_read_percent)).getText().toString());
    }
}
