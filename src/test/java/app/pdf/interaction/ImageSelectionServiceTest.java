/*
 * Builds a one-page PDF with PDFBox in a temporary folder, draws one small image three times with
 * two of the placements overlapping, and opens the saved file with the reader's PDF class. It then
 * asks ImageSelectionService for page 1's images. The checks show that the overlapping pair comes
 * back as one entry and the separate placement as a second. Each area is given at zoom 1, with y
 * measured down from the page top.
 */
package app.pdf.interaction;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;

/** The images a reader can pick on a page: where the page draws them, overlapping ones taken as one. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectionServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsThePagesImagesWithOverlappingOnesTakenAsOne() throws Exception {
        File file = new File(tmp.getRoot(), "images.pdf");
        try (PDDocument doc = new PDDocument()) {
            // A 200 by 100 point page; its 100 point height is what turns PDF y, measured up from
            // the bottom, into the top-down values checked below.
            PDPage page = new PDPage(new PDRectangle(200, 100));
            doc.addPage(page);
            // A blank 4 by 4 image; only where and how large it is drawn matters, since drawImage
            // scales it to the given width and height.
            PDImageXObject image = LosslessFactory.createFromImage(doc, new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(image, 10, 10, 40, 40);
                cs.drawImage(image, 30, 30, 40, 40);
                // Lower-left corner at (120,20) and 30 points square, so it touches neither of the
                // other two placements.
                cs.drawImage(image, 120, 20, 30, 30);
            }
            // Saved inside the try, so the file is written before try-with-resources closes the
            // document and before the reader opens it.
            doc.save(file);
        }
        PDF pdf = new PDF(null);
        pdf.open(null, file.getPath(), null, null, (ExtraOpenOptions) null, null);

        // Page 1 is the single page added above.
        List<IndexedPageTask> images = new ImageSelectionService(pdf).getImageList(1);

        // Two entries: the merged pair and the separate image. The pair's page-space union
        // (10,10)-(70,70) becomes y 30..90 from the top, that is 100-70 and 100-10.
        assertEquals(2, images.size());
        // The separate image, listed second, carries index 1 within the page.
        assertEquals(1, images.get(1).getIndexInPage());
        // the two overlapping images, (10,10)-(50,50) and (30,30)-(70,70), are taken as one covering both
        assertEquals(new RectF(10, 30, 70, 90), images.get(0).area(1f));
        // page space (120,20)-(150,50) is, from the top of a 100 pt page, x 120..150 and y 50..80
        assertEquals(new RectF(120, 50, 150, 80), images.get(1).area(1f));
    }
}
