/*
 * Writes annotations through AnnotationRepo into Realm and reads them back three ways: by book,
 * sort key, type, colours and content type; through AnnotationViewModel for an EPUB book; and
 * through the bookmark calls. The highlight helper writes the percent into the start path, the end
 * path and the last argument, so page order follows it. A new highlight has status C, while a
 * deleted bookmark stays stored with status D.
 */
package app.purchase.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.constants.SortKey;
import app.data.model.AnnotationType;
import app.note.viewmodel.AnnotationViewModel;
import app.util2.AnnotationSorter;
import com.quavolio.ebook.fourth.db.data.Annotation;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A book's annotations: highlights and bookmarks saved, read back for that book in order, deleted for the sync. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationRepoTest {
    private final AnnotationRepo repo = new AnnotationRepo();

    @Before
    public void openStore() {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeStore() {
        RealmRepo.INSTANCE.realm().close();
    }

    /**
     * With percent 40 the highlight spans /p/40 to /p/41 and 40 is also passed as the last
     * argument, so every ordering value rises with percent.
     */
    private String highlight(String id, String ebookId, int percent, String color, String date) {
        return repo.insertAnnotation(id, ebookId, 0, AnnotationType.HIGHLIGHT.getType(), 1, percent, "/p/" + percent,
                "/p/" + (percent + 1), color, "text " + id, null, null, date, percent);
    }

    private static List<String> ids(List<Annotation> annotations) {
        List<String> ids = new ArrayList<>();
        for (Annotation annotation : annotations) {
            ids.add(annotation.getAnnotationId());
        }
        return ids;
    }

    @Test
    public void highlightsAreSavedAndReadBackForTheirBookInOrder() {
        assertEquals("h1", highlight("h1", "book1", 40, "#ffff00", "2024-01-02 10:00:00"));
        highlight("h2", "book1", 10, "#00ff00", "2024-01-01 12:00:00");
        // Dated earliest of the three book1 highlights, with h1 the latest, so the date sort below
        // gives h1, h2, h3: newest first.
        highlight("h3", "book1", 70, "#ffff00", "2024-01-01 10:00:00");
        // Belongs to book2, so no book1 read includes it.
        highlight("other", "book2", 5, "#ffff00", "2024-01-04 10:00:00");

        List<String> colors = Arrays.asList("#ffff00", "#00ff00");
        assertEquals(Arrays.asList("h1", "h2", "h3"), ids(repo.selectAnnotation("book1", SortKey.DATE,
                AnnotationType.HIGHLIGHT.getType(), colors, "PDF")));
        // Page order follows percent: 10, 40, 70.
        assertEquals(Arrays.asList("h2", "h1", "h3"), ids(repo.selectAnnotation("book1", SortKey.PAGE,
                AnnotationType.HIGHLIGHT.getType(), colors, "PDF")));
        // The colour filter of a PDF's highlights.
        assertEquals(Arrays.asList("h1", "h3"), ids(repo.selectAnnotation("book1", SortKey.PAGE,
                AnnotationType.HIGHLIGHT.getType(), Collections.singletonList("#ffff00"), "PDF")));
        // Status C on a freshly inserted highlight.
        assertEquals("C", repo.select("h1").getStatusCd());
    }

    @Test
    public void anEpubChaptersHighlightsAreListedByTheirPlaceInTheText() {
        int type = AnnotationType.HIGHLIGHT.getType();
        repo.insertAnnotation("dusk", "book1", 0, type, 1, 10, "/4/4/1:34", "/4/4/1:60", "#ffff00", "dusk", null, null,
                "2024-01-02 10:00:00", 1);
        // Same percent and last argument as dusk; only the text offsets differ, 4 against 34. A
        // plain string comparison of the two paths would put dusk first, since "3" sorts before
        // "4", yet boats is listed first.
        repo.insertAnnotation("boats", "book1", 0, type, 1, 10, "/4/4/1:4", "/4/4/1:9", "#ffff00", "boats", null, null,
                "2024-01-01 10:00:00", 1);
        AnnotationViewModel notes = new AnnotationViewModel("book1", SortKey.PAGE, AnnotationType.HIGHLIGHT,
                Collections.singletonList("#ffff00"), "EPUB");
        // refresh loads the list that getData then returns.
        notes.refresh();
        assertEquals(Arrays.asList("boats", "dusk"), ids(notes.getData()));
        // one at the same place, such as the same highlight, is level with it
        Annotation boats = notes.getData().get(0);
        assertEquals(0, AnnotationSorter.Companion.compare(boats, boats));
    }

    @Test
    public void aBookmarkIsSavedForItsPageAndDeletedForTheSync() {
        Purchase book = new Purchase();
        book.setEbookId("book1");
        // Page 4 is stored as chapter 5, the number deleteBookmark is then given.
        repo.insertBookmark(book, 4);
        assertTrue(repo.isExistBookmark("book1"));
        assertEquals(5, repo.selectBookmarks("book1").get(0).getChapterNo());

        // Returns true when the bookmark at chapter 5 was found.
        assertTrue(repo.deleteBookmark(book, 5));
        assertFalse(repo.isExistBookmark("book1"));
        // Kept, marked deleted, until the sync reports it.
        assertEquals(1, repo.getAnnotationEbookList("book1").size());
        assertEquals("D", repo.getAnnotationEbookList("book1").get(0).getStatusCd());
    }
}
