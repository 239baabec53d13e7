/*
 * Runs a book's page sync against the shop through ShopTestSupport, chaining the same steps in
 * order. A purchase with SyncInfo and a bookmark in create status are stored first. The chain
 * builds the request from them, sends it, drops answers whose result code fails, parses the answer
 * and saves it, returning the LastRead. The test then refreshes Realm and checks both the returned
 * position and the stored bookmark.
 */
package app.note.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.quavolio.ebook.fourth.api.response.LastRead;
import com.quavolio.ebook.fourth.db.data.Annotation;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.SyncInfo;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.AppConstants;
import app.data.model.AnnotationType;
import app.data.model.DataRepositories;
import com.quavolio.ebook.fourth.ui.setting.ShopTestSupport;

/**
 * A book's page sync as the viewer runs it when a book opens (AnnotationSyncRepository.syncAnnotation(pk, isOpen):
 * the request from the store, the shop, the answer parsed and saved), against the shop's stand-in: a bookmark made
 * here goes up and comes back marked synced, and the reading position comes back as the book's last page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationPageSyncTest
{
    private ShopTestSupport shop;

    @Before
    public void start() throws Exception
    {
        shop = new ShopTestSupport();
        // ANDROID_ID is fixed before Realm starts, so every run uses the same device id string.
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
    public void aBookmarkAndTheLastPageGoUpAndComeBackSynced()
    {
        Purchase book = new Purchase();
        book.setUserNo(70001);
        book.setEbookId("101");
        book.setEbookCode(101);
        book.setSaleType(1);
        book.setSellerOrderCd("S1");
        book.setContentsType(AppConstants.CONTENT_TYPE_EPUB);
        book.setPrimaryKey();
        SyncInfo info = new SyncInfo();
        info.setPk(book.getPk());
        // The SyncInfo holds the reading position, chapter 4 at c4.xhtml, which must come back as
        // the LastRead.
        info.setSyncLastPage_chapterNo(4);
        info.setSyncLastPage_startPath("c4.xhtml");
        book.setSyncInfo(info);
        DataRepositories.purchase.insertPurchase(book);
        Annotation bookmark = new Annotation();
        bookmark.setAnnotationId("b-1");
        bookmark.setPk("b-1");
        bookmark.setType(AnnotationType.BOOKMARK.getType());
        bookmark.setEbookId("101");
        // The bookmark starts in create status; after the sync it must be stored with the synced
        // status.
        bookmark.setStatusCd(AppConstants.KEY_SYNC_STATUS_CREATE);
        bookmark.setChapterNo(2);
        bookmark.setStartPath("c2.xhtml");
        bookmark.setRegDt("2026-12-01 10:00:00");
        DataRepositories.annotation.insertAnnotation(bookmark);
        String pk = book.getPk();

        // singleOrError fails if ResultCodeValidator filters the answer out, and the timeout stops
        // the wait after 20 seconds.
        LastRead last = Observable.just(new Pair<>(pk, Boolean.TRUE))
                .map(new SyncRequestFactory(pk)).flatMap(SyncRequestSender.INSTANCE).filter(ResultCodeValidator.INSTANCE)
                .map(SyncResponseParser.INSTANCE).map(new SyncResultSaver(pk)).singleOrError()
                .timeout(20, TimeUnit.SECONDS).blockingGet();

        // refresh brings this thread's Realm up to date, so the queries below see the latest
        // writes.
        RealmRepo.INSTANCE.realm().refresh();
        List<Annotation> bookmarks = DataRepositories.annotation.selectBookmarks("101");
        assertEquals(4, last.getChapterNo());
        assertEquals("c4.xhtml", last.getStartPath());
        // Exactly one bookmark remains, still at c2.xhtml, so the answer updated it rather than
        // adding a copy.
        assertEquals(1, bookmarks.size());
        assertEquals("c2.xhtml", bookmarks.get(0).getStartPath());
        assertEquals(AppConstants.KEY_SYNC_STATUS_SYNC, bookmarks.get(0).getStatusCd());
        // The sync must leave the bookmark's seq set above 0.
        assertTrue(bookmarks.get(0).getSeq() > 0);
    }
}
