/*
 * Tests the question-and-answer and notice screens against a shop server that ShopTestSupport
 * starts before each test and stops after it. One test signs in, sends a question through
 * QaWriteActivity, and looks for its title in the list that QaViewModel fetches. The other tests
 * fetch the notice list through BlogArtListModel, which must report success. They then check the
 * titles the model holds and what NoticeContentActivity shows for one notice.
 */
package com.quavolio.ebook.fourth.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.model.HelpType;
import app.device.manage.BlogArtListModel;
import app.setting.qa.viewmodel.QaViewModel;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.api.response.ResGetMyQaList;
import com.quavolio.ebook.fourth.db.data.BlogArt;
import com.quavolio.ebook.fourth.ui.setting.qa.QaWriteActivity;

/** Settings screens that talk to the shop: a question written and listed, the notices listed. */
@RunWith(RobolectricTestRunner.class)
public class QaAndNoticeTest {
    /**
     * Each test gets a new server. Its constructor also points the app at that server through a
     * system property.
     */
    private ShopTestSupport shop;

    @Before
    public void start() throws Exception {
        shop = new ShopTestSupport();
    }

    @After
    public void stop() {
        shop.stop();
    }

    @Test
    public void aQuestionWrittenIsListed() {
        // Writing a question needs a signed-in user; the notice tests run without one.
        shop.signIn();
        QaWriteActivity form = Robolectric.buildActivity(QaWriteActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_qa_title)).setText("Fonts look blurred");
        ((EditText) form.findViewById(R.id.et_qa_content)).setText("The serif font is blurred in the EPUB viewer.");
        form.findViewById(R.id.btn_qa_send).performClick();
        // The form finishes only after the send has answered off the main thread, so the looper is
        // run until then.
        ShopTestSupport.waitUntil(form::isFinishing);

        List<String> titles = new ArrayList<>();
        // blockingFirst waits up to 20 seconds for the first list emitted. The title field of each
        // item is read directly.
        for (ResGetMyQaList.EbookMyQa qa : QaViewModel.Companion.getInstance().getMyQaList().timeout(20, TimeUnit.SECONDS).blockingFirst()) {
            titles.add(qa.APL_TTL);
        }
        assertTrue(titles.toString(), titles.contains("Fonts look blurred"));
    }

    @Test
    public void aNoticeShowsItsBodyAndDate() {
        // The notice list is fetched before the screen opens. The key passed to the screen is the
        // notice type, a comma, and 1.
        assertTrue(new BlogArtListModel(HelpType.notice).getEbookBlogArtList(null, null).timeout(20, TimeUnit.SECONDS).blockingGet());
        NoticeContentActivity notice = Robolectric.buildActivity(NoticeContentActivity.class,
                new android.content.Intent().putExtra("KEY_NOTICE_PK", HelpType.notice.getType() + ",1")).setup().get();

        assertEquals("Service check on Sunday night", ((android.widget.TextView) notice.findViewById(R.id.tv_notice_title)).getText().toString());
        assertTrue(((android.widget.TextView) notice.findViewById(R.id.tv_notice_date)).getText().toString().startsWith("2026.12.01"));
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) notice.findViewById(R.id.wv_notice_content)).getLastLoadData().data.contains("checked on Sunday night"));
    }

    @Test
    public void theNoticesComeFromTheShop() {
        BlogArtListModel notices = new BlogArtListModel(HelpType.notice);
        assertTrue(notices.getEbookBlogArtList(null, null).timeout(20, TimeUnit.SECONDS).blockingGet());
        // getData can still be null or incomplete right after the fetch reports success, so the
        // test waits until it holds both entries.
        ShopTestSupport.waitUntil(() -> notices.getData() != null && notices.getData().size() == 2);

        List<String> titles = new ArrayList<>();
        for (BlogArt art : notices.getData()) titles.add(art.getArtTitle());
        assertEquals(List.of("Service check on Sunday night", "Audio books now play offline"), titles);
    }
}
