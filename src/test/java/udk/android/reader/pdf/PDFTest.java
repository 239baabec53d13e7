package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import animation.OutlineNode;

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
    public void opensTheFileWithItsPagesAndSizes() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        assertTrue(pdf.isOpened());
        assertEquals(3, pdf.getPageCount());
        assertEquals(400, pdf.getPageWidth(2, 2f));
        assertEquals(200, pdf.getPageHeight(2, 2f));
        pdf.close();
        assertFalse(pdf.isOpened());
    }

    @Test
    public void rendersThePageTextInDarkPixelsOnWhitePaper() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        Bitmap page = pdf.getRenderedBitmap(1, 1f, PDF.RenderType.NORMAL);
        assertEquals(200, page.getWidth());
        assertEquals(100, page.getHeight());
        // The text's baseline is at y=50 from the bottom: its glyphs lie in device rows 30..50,
        // from x=20 on. The bottom rows left of the link's border hold nothing.
        assertTrue(darkPixels(page, 20, 30, 140, 50) > 50);
        assertEquals(0, darkPixels(page, 0, 60, 140, 100));
        // A slice from (20, 30) holds the same glyph pixels at its own origin.
        Bitmap slice = pdf.getRenderedBitmap(1, 1f, 20, 30, 120, 20, PDF.RenderType.NORMAL);
        assertEquals(darkPixels(page, 20, 30, 140, 50), darkPixels(slice, 0, 0, 120, 20));
    }

    private static int darkPixels(Bitmap b, int l, int t, int r, int bottom) {
        int n = 0;
        for (int y = t; y < bottom; y++) {
            for (int x = l; x < r; x++) {
                int c = b.getPixel(x, y);
                if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) n++;
            }
        }
        return n;
    }

    @Test
    public void givesEachPagesText() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        assertEquals("Beta gamma", pdf.getPageTextSL(2).trim());
        assertEquals(2, pdf.getWordCount(2));
        // The reflow view reads the same text as blocks of paragraphs in their font.
        assertEquals("<Page><TextBlock color=\"0,0,0\" fontsize=\"24\" fontbold=\"no\" fontitalic=\"no\">"
                + "<Paragraph>Beta gamma</Paragraph></TextBlock></Page>", pdf.getPageTextAsXMLSL(2));
    }

    @Test
    public void findsAWordOnThePagesThatHoldIt() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        assertEquals(Arrays.asList(1, 3), pagesWith(pdf, "alpha", false));
        assertEquals(Arrays.asList(), pagesWith(pdf, "alpha", true));
        assertEquals(Arrays.asList(2), pagesWith(pdf, "Beta gamma", true));
        // The selection found lies over the word: "again" follows "Alpha " on the baseline y=50.
        android.graphics.RectF area = pdf.findTextInPageSL(3, "again", false, false, 0).get(0).area(1f);
        assertTrue(area.toString(), area.left > 80 && area.right < 180 && area.bottom <= 55 && area.top >= 25);
    }

    private static List<Integer> pagesWith(PDF pdf, String word, boolean caseSensitive) {
        List<Integer> pages = new ArrayList<>();
        for (int p = 1; p <= pdf.getPageCount(); p++) {
            if (pdf.fastFindTextInPage(p, word, caseSensitive, false, 0)) pages.add(p);
        }
        return pages;
    }

    @Test
    public void readsTheOutlineTree() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        assertEquals(2, pdf.getTopLevelOutlineCountSL());
        OutlineNode root = new OutlineNode(null);
        pdf.lookupOutlineKidsSL(root);
        OutlineNode two = root.getKids().get(1);
        assertEquals("Two", two.getTitle());
        assertEquals(2, two.getDestPage());
        assertTrue(two.needLookupKids());
        pdf.lookupOutlineKidsSL(two);
        assertEquals("Three", two.getKids().get(0).getTitle());
        assertEquals(3, two.getKids().get(0).getDestPage());
        assertTrue(two.getKids().get(0).isForPage());
    }

    @Test
    public void followsTheLinkOfPageOneToPageThree() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        int refNo = TestPdfs.linkRefNo(file, "");
        PDF pdf = open(file, null);
        // As Action.fromAnnotation asks the engine: the annotation, then its action's kind and page.
        assertEquals(refNo, pdf.annotFindAnnot(refNo));
        assertEquals(-1, pdf.annotFindAnnot(refNo + 1000));
        int hAction = pdf.actionHandleOfAnnotation(pdf.annotFindAnnot(refNo), null);
        assertTrue(hAction > 0);
        assertEquals(1, pdf.actionKind(hAction)); // Action.KIND_GOTO
        assertEquals(3, pdf.actionDestPage(hAction));
        assertEquals(0, pdf.actionHandleOfAnnotation(refNo, "U"));
    }

    @Test
    public void keepsTheReadersBookmarksInTheSavedFile() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        PDF pdf = open(file, null);
        assertTrue(pdf.addBookmark(3, "later", Color.RED));
        assertTrue(pdf.addBookmark(1, "first", Color.RED));
        assertFalse(pdf.addBookmark(4, "no such page", Color.RED));
        assertTrue(pdf.save());
        pdf.close();
        PDF again = open(file, null);
        assertEquals(2, again.getBookmarkCount());
        assertEquals(1, again.findBookmarkByPage(3));
        assertEquals("later", again.getBookmarkTitle(1));
        assertEquals(-1, again.findBookmarkByPage(2));
    }

    @Test
    public void refusesAProtectedFileWithoutItsPasswordAndOpensItWithIt() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "locked.pdf", "secret");
        PDF pdf = open(file, null);
        assertFalse(pdf.isOpened());
        assertEquals(PDF.OPEN_FAIL_PASSWORD, pdf.getPDFOpenFailCode());
        // what makes the viewer ask for the password
        assertTrue(pdf.isEncryptedAsStandardDRM());
        assertFalse(open(file, "wrong").isOpened());
        PDF unlocked = open(file, "secret");
        assertTrue(unlocked.isOpened());
        assertTrue(unlocked.isEncryptedSL());
        assertEquals("Alpha again", unlocked.getPageTextSL(3).trim());
    }
}
