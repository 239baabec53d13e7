/*
 * Opens a generated test PDF and builds a scrap from four corner points fed to a free-mode
 * DrawingBuilder. It checks two uses of that scrap: the page-transform service cutting the
 * scrapped area into a new password-locked PDF in the PDF's scrap folder, and Scrap.draw dimming
 * the screen outside that area. Each test sets a static LibConfiguration flag and restores the old
 * value in finally, because the flag is shared by everything in the process.
 */
package app.pdf.scrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.TestPdfs;

/** A scrap drawn round a word on the page and cut out, as ScrapController's drag and confirm do. */
@RunWith(RobolectricTestRunner.class)
public class ScrapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens by path with an optional password; a failed open shows up through isOpened rather than
     * as an exception, which the no-password check below relies on.
     */
    private static PDF open(File file, String password) {
        PDF pdf = new PDF(null);
        pdf.open(null, file.getPath(), null, password, (ExtraOpenOptions) null, null);
        return pdf;
    }

    /** A scrap dragged on page 1 round "Hello", drawn at x 20, baseline 50 points up (view positions at zoom 1). */
    private static Scrap scrapRoundHello(PDF pdf) {
        // Lays out page 1 at zoom 1 first, so the view positions added below are read at that
        // zoom.
        pdf.updatePage(1, 1f);
        DrawingBuilder drawing = new DrawingBuilder(pdf, DrawingBuilder.Mode.Free, 30);
        // Corners of a box from x 10 to 85 and y 20 to 60, which is 75 by 40, the size the cut
        // page is checked for.
        for (PointF pt : Arrays.asList(new PointF(10, 20), new PointF(85, 20), new PointF(85, 60), new PointF(10, 60))) {
            drawing.addPt(pt);
        }
        return drawing.finalizeBuild();
    }

    @Test
    public void aScrapDrawnRoundAWordIsCutIntoItsOwnLockedPdf() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null);
        Scrap scrap = scrapRoundHello(pdf);
        // Files already in the scrap folder, so the new one can be found by difference after the
        // cut.
        List<File> before = Arrays.asList(pdf.getScrapDir().listFiles());
        boolean was = LibConfiguration.USE_PAGE_TRANSFORM;
        LibConfiguration.USE_PAGE_TRANSFORM = true;
        try {
            // The third argument is the cut file's password, as the later open with "my scrap"
            // shows.
            assertTrue(pdf.getPageTransformService().scrap2(scrap.getPage(), scrap.getPDFPts(), "my scrap"));
        } finally {
            LibConfiguration.USE_PAGE_TRANSFORM = was;
        }

        List<File> made = new ArrayList<File>(Arrays.asList(pdf.getScrapDir().listFiles()));
        made.removeAll(before);
        assertEquals(1, made.size());
        assertFalse(open(made.get(0), null).isOpened());
        PDF cut = open(made.get(0), "my scrap");
        assertEquals(1, cut.getPageCount());
        // 85 - 10 = 75 and 60 - 20 = 40, so the cut page is exactly the dragged box.
        assertEquals(75, cut.getPageWidth(1, 1f));
        assertEquals(40, cut.getPageHeight(1, 1f));
        // The page text is the failure message, so a miss shows what was extracted.
        assertTrue(cut.getPageTextSL(1), cut.getPageTextSL(1).contains("Hello"));
        made.get(0).delete();
    }

    /**
     * Native graphics mode, so drawing on the Canvas really sets the bitmap pixels that are read
     * back below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheUnscrapedAreaDimmedOnlyTheAreaOutsideTheScrapIsDimmed() throws Exception {
        Scrap scrap = scrapRoundHello(open(TestPdfs.make(tmp.getRoot(), "a.pdf", null), null));
        // A new ARGB_8888 bitmap starts fully transparent, so any alpha read later comes from
        // Scrap.draw.
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        boolean was = LibConfiguration.SCRAP_DIM_UNSCRAPED_AREA;
        LibConfiguration.SCRAP_DIM_UNSCRAPED_AREA = true;
        try {
            scrap.draw(new Canvas(screen), 1f);
        } finally {
            LibConfiguration.SCRAP_DIM_UNSCRAPED_AREA = was;
        }

        // (150,150) lies outside the 10..85 by 20..60 box, so it carries the dim fill's alpha.
        assertEquals(Color.alpha(LibConfiguration.COLOR32_AREASELECTION_DRAWING_OUT_FILL), Color.alpha(screen.getPixel(150, 150)));
        // (47,40) lies inside the box and is left untouched at alpha 0.
        assertEquals(0, Color.alpha(screen.getPixel(47, 40)));
    }
}
