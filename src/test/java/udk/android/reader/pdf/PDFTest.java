/*
 * Drives the PDF engine directly, with no view, on documents that TestPdfs writes into a temporary
 * folder for each test. Each test opens its file through open(), which calls PDF.open by path with
 * no stream and an optional password. The tests then check page size at a zoom, page text,
 * bookmarks that survive a save and reopen, and the failure code for a missing password.
 */
package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PDFTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the file as PDFView.openDocument does: path, no stream, the password typed in. */
    private PDF open(File file, String password) {
        PDF pdf = new PDF(null);
        pdf.open(null, file.getPath(), null, password, (ExtraOpenOptions) null, null);
        return pdf;
    }

    @Test
    public void givesPageSizesAtAZoomAndCloses() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        assertTrue(pdf.isOpened());
        // At zoom 2, page 2 is expected to be 400 by 200 pixels, so its unzoomed size is 200 by
        // 100.
        assertEquals(400, pdf.getPageWidth(2, 2f));
        assertEquals(200, pdf.getPageHeight(2, 2f));
        pdf.close();
        assertFalse(pdf.isOpened());
    }

    @Test
    public void givesEachPagesText() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        assertEquals("Beta gamma", pdf.getPageTextSL(2).trim());
        // The two words counted are "Beta" and "gamma".
        assertEquals(2, pdf.getWordCount(2));
        // Read-aloud highlights the paragraph's one line (its text: PDFViewTest).
        assertEquals(1, pdf.getTextParagraphList(2).get(0).ranges.size());
    }

    @Test
    public void keepsTheReadersBookmarksInTheSavedFile() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        PDF pdf = open(file, null);
        assertTrue(pdf.addBookmark(3, "later", Color.RED));
        assertTrue(pdf.addBookmark(1, "first", Color.RED));
        // The document has three pages, so a bookmark on page 4 is refused and not added, which
        // leaves two.
        assertFalse(pdf.addBookmark(4, "no such page", Color.RED));
        // Bookmarks reach the file only through save(); the PDF opened next reads them back from
        // disk.
        assertTrue(pdf.save());
        pdf.close();
        PDF again = open(file, null);
        assertEquals(2, again.getBookmarkCount());
        // The page-3 bookmark was added first yet sits at index 1, so the saved list is expected
        // in page order.
        assertEquals(1, again.findBookmarkByPage(3));
        assertEquals("later", again.getBookmarkTitle(1));
        // -1 means that no bookmark points at that page.
        assertEquals(-1, again.findBookmarkByPage(2));
    }

    @Test
    public void tellsAPasswordIsWantedAndThatTheFileIsEncrypted() throws Exception {
        // The viewer's prompt, a wrong and the right password: PDFViewTest.
        File file = TestPdfs.make(tmp.getRoot(), "locked.pdf", "secret");
        // Without the password, opening is expected to fail with OPEN_FAIL_PASSWORD rather than
        // throw.
        assertEquals(PDF.OPEN_FAIL_PASSWORD, open(file, null).getPDFOpenFailCode());
        assertTrue(open(file, "secret").isEncryptedSL());
    }
}
