/*
 * Checks EpubAnnotationMapper in both directions against Realm. renewEpubAnnotation stores a
 * HighlightData from the reading engine as an Annotation row for a Purchase.
 * makeEpubAnnotationItem turns a stored Annotation back into a HighlightData, paired with a
 * Boolean. The memo helper builds the same selection every time and varies only the id and text,
 * so stored fields can be compared directly. Realm is initialised before each test and the
 * repository's realm is closed after it.
 */
package app.epub.annotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.constants.AppConstants;
import app.data.model.DataRepositories;
import app.epub.annotation.AnnotationType;
import app.epub.annotation.HighlightData;
import com.quavolio.ebook.fourth.db.data.Annotation;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A memo made on an EPUB selection is stored, and reopening the book gives the engine the same memo back. */
@RunWith(RobolectricTestRunner.class)
public class EpubAnnotationMapperTest {

    @Before
    public void openStore() {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    /**
     * Every memo sits at spine "3", covers offsets 10 to 25 in the same paragraph and is on page
     * 30.
     */
    private static HighlightData memo(String id, String memo) {
        HighlightData item = new HighlightData();
        item.AnnotationId = id;
        item.SpineId = "3";
        item.type = AnnotationType.MEMO;
        item.StartPosition = "/4/2/1:10";
        item.EndPosition = "/4/2/1:25";
        item.StartXPath = "/html/body/p[2]";
        item.EndXPath = "/html/body/p[2]";
        item.StartXPathOffset = 10;
        item.EndXPathOffset = 25;
        item.SelectedText = "a passage";
        item.Memo = memo;
        item.Color = "#ffff00";
        item.PageNo = 30;
        return item;
    }

    @Test
    public void aMemoIsKeptAndComesBackOnReopening() {
        Purchase book = new Purchase();
        book.setEbookId("book1");
        EpubAnnotationMapper.INSTANCE.renewEpubAnnotation(book, memo("m1", "first thought"), 120,
                AppConstants.KEY_SYNC_STATUS_UPDATE);

        Annotation stored = DataRepositories.annotation.select("m1");
        assertEquals("book1", stored.getEbookId());
        // SpineId "3" is stored as chapter number 3.
        assertEquals(3, stored.getChapterNo());
        // 25 is page 30 out of the 120 passed in above, since 30 × 100 / 120 = 25.
        assertEquals(25, stored.getPercent());
        assertEquals("first thought", stored.getMemo());

        Pair<HighlightData, Boolean> reopened = EpubAnnotationMapper.INSTANCE.makeEpubAnnotationItem(stored);
        HighlightData item = reopened.getFirst();
        assertEquals(AnnotationType.MEMO, item.type);
        assertEquals("3", item.SpineId);
        assertEquals("first thought", item.Memo);
        assertEquals("a passage", item.SelectedText);
        assertEquals("/html/body/p[2]", item.StartXPath);
        assertEquals(25, item.EndXPathOffset);
        // The second value is false for a colour that needed no mending; the last test shows it
        // becoming true.
        assertFalse(reopened.getSecond());
    }

    @Test
    public void anEditedMemoKeepsItsStoredStatusAndPage() {
        Purchase book = new Purchase();
        book.setEbookId("book1");
        // The memo is first saved with the CREATE status.
        EpubAnnotationMapper.INSTANCE.renewEpubAnnotation(book, memo("m2", "draft"), 120, AppConstants.KEY_SYNC_STATUS_CREATE);

        HighlightData edited = memo("m2", "final");
        edited.PageNo = 60;
        // The same id, m2, is saved again with new text, page 60 and the UPDATE status.
        EpubAnnotationMapper.INSTANCE.renewEpubAnnotation(book, edited, 120, AppConstants.KEY_SYNC_STATUS_UPDATE);

        Annotation stored = DataRepositories.annotation.select("m2");
        assertEquals("final", stored.getMemo());
        // The stored CREATE status is kept over the UPDATE passed on the second save.
        assertEquals(AppConstants.KEY_SYNC_STATUS_CREATE, stored.getStatusCd());
        // The percent stays at 25 rather than the 50 that page 60 of 120 would give.
        assertEquals(25, stored.getPercent());
    }

    @Test
    public void aStoredColourWithoutItsHashIsMended() {
        // A bare Annotation holding only a type and a colour with a doubled '#'.
        Annotation stored = new Annotation();
        stored.setType(AnnotationType.toInteger(AnnotationType.HIGHLIGHT));
        stored.setBackColor("##ffff00");
        Pair<HighlightData, Boolean> item = EpubAnnotationMapper.INSTANCE.makeEpubAnnotationItem(stored);
        // The doubled '#' is cut to one, and the second value reports that the colour was mended.
        assertEquals("#ffff00", item.getFirst().Color);
        assertTrue(item.getSecond());
    }
}
