/*
 * Round-trip tests of page editing and file attachments: each test builds a fresh three-page PDF
 * with TestPdfs, opens it through PDF, changes it through the page-transform or attachment
 * service, saves, closes, then reopens the same file and checks what was written. The page-editing
 * tests switch LibConfiguration.USE_PAGE_TRANSFORM on around their edits and put its old value
 * back in a finally block. Robolectric runs them on the JVM with Android classes available.
 */
package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import animation.PageRange;
import app.attachment.AttachedFile;
import udk.android.reader.env.LibConfiguration;

/** Page editing and attachments through the document's PageTransform and AttachmentManager services. */
@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens the file at its path with every other argument null, and fails the test at once if it
     * did not open, so later assertions never run against an unopened PDF.
     */
    private PDF open(File file) {
        PDF pdf = new PDF(null);
        pdf.open(null, file.getPath(), null, null, (ExtraOpenOptions) null, null);
        assertTrue(pdf.isOpened());
        return pdf;
    }

    @Test
    public void aPageRotatedAndOneRemovedStaySoInTheFile() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        PDF pdf = open(file);
        // The viewer switches page editing on in its configuration; it is off by default.
        boolean was = LibConfiguration.USE_PAGE_TRANSFORM;
        LibConfiguration.USE_PAGE_TRANSFORM = true;
        try {
            edit(pdf);
        } finally {
            // Restoring in finally keeps the static flag from leaking into other tests even when
            // an edit assertion fails.
            LibConfiguration.USE_PAGE_TRANSFORM = was;
        }
        pdf.close();

        // Reopening from disk shows the edits were written to the file, not only held by the
        // closed instance.
        pdf = open(file);
        assertEquals(2, pdf.getPageCount());
        // The old page 2 is now page 1, turned: 200 x 100 points read as 100 wide, 200 high.
        assertEquals(90, pdf.getPageRotate(1));
        assertEquals(100, pdf.getPageWidth(1, 1f));
        assertEquals("Beta gamma", pdf.getPageTextSL(1).trim());
        // The old page 3, untouched, has moved up to page 2 and keeps rotation 0.
        assertEquals(0, pdf.getPageRotate(2));
    }

    private static void edit(PDF pdf) {
        // Pages here are counted from 1: offset 2 with length 1 selects only the original second
        // page.
        PageRange second = new PageRange();
        second.offset = 2;
        second.length = 1;
        pdf.getPageTransformService().rotateBy(Collections.singletonList(second), 90);
        // The rotation comes before the removal, so it lands on the old page 2; removing page 1
        // then shifts pages 2 and 3 down to 1 and 2, leaving two pages.
        assertTrue(pdf.getPageTransformService().removePage(1));
        assertTrue(pdf.save());
    }

    @Test
    public void aPageCroppedAndOneAddedStaySoInTheFile() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        PDF pdf = open(file);
        // The crop dialog's apply: the ranges chosen and the area in page space (left, bottom, right, top).
        PageRange first = new PageRange();
        first.offset = 1;
        first.length = 1;
        boolean was = LibConfiguration.USE_PAGE_TRANSFORM;
        LibConfiguration.USE_PAGE_TRANSFORM = true;
        try {
            // The area runs from 10 to 130 across and 20 to 80 up, which gives the 120 x 60 page
            // checked after reopening.
            pdf.getPageTransformService().crop(Collections.singletonList(first), new double[]{10, 20, 130, 80});
            // A blank page after page 3 becomes page 4; it reads back 200 wide, the size of the
            // other pages, with no text.
            assertTrue(pdf.getPageTransformService().addEmptyPageAfter(3));
            assertTrue(pdf.save());
        } finally {
            LibConfiguration.USE_PAGE_TRANSFORM = was;
        }
        pdf.close();

        pdf = open(file);
        assertEquals(4, pdf.getPageCount());
        assertEquals(120, pdf.getPageWidth(1, 1f));
        assertEquals(60, pdf.getPageHeight(1, 1f));
        assertEquals("Hello Alpha", pdf.getPageTextSL(1).trim());
        assertEquals(200, pdf.getPageWidth(4, 1f));
        assertEquals("", pdf.getPageTextSL(4).trim());
    }

    @Test
    public void anAttachmentIsAddedListedAndExported() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        File data = tmp.newFile("notes.txt");
        Files.write(data.toPath(), "attached words".getBytes("UTF-8"));
        PDF pdf = open(file);
        assertTrue(pdf.getFileAttachmentService().attachFile("notes.txt", "my notes", data, false));
        assertTrue(pdf.save());
        pdf.close();

        pdf = open(file);
        // The attachment written before the close is found again in the reopened file, and
        // exporting it writes its bytes to out.txt for comparison.
        assertEquals(1, pdf.getFileAttachmentService().getAttachedFileList().size());
        AttachedFile attached = pdf.getFileAttachmentService().getAttachedFileList().get(0);
        File out = new File(tmp.getRoot(), "out.txt");
        assertTrue(pdf.getFileAttachmentService().exportAttachedFileData(attached, out.getPath()));
        assertEquals("attached words", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    }
}
