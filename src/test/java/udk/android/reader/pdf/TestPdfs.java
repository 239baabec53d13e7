/*
 * Writes a small, fully known PDF with PDFBox for tests to open: three 200 x 100 point pages, each
 * with one line of Helvetica text, a link annotation on page 1 that jumps to page 3, and a
 * two-level outline. make builds the pages first and keeps them in an array, because the link and
 * the outline entries point at those page objects. With a user password the document is protected
 * before save, so the file on disk is encrypted.
 */
package udk.android.reader.pdf;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/** Builds the small PDFs the tests open: made here with PDFBox, no files shipped. */
public final class TestPdfs {

    /** Page sizes in points. */
    static final float W = 200, H = 100;
    /** Each page's text, drawn at (20, 50) in 24-point Helvetica. */
    static final String[] TEXTS = {"Hello Alpha", "Beta gamma", "Alpha again"};
    /** The link on page 1 covers this rectangle (page space) and goes to page 3. */
    static final PDRectangle LINK = new PDRectangle(150, 10, 40, 20);

    /**
     * Three pages of text; an outline "One" (page 1), "Two" (page 2) with the kid "Three" (page 3);
     * a link on page 1 to page 3. With a user password the file is encrypted.
     */
    public static File make(File dir, String name, String userPassword) throws IOException {
        File file = new File(dir, name);
        // Try-with-resources closes the document after save, and also when any step throws.
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPage[] pages = new PDPage[TEXTS.length];
            for (int i = 0; i < TEXTS.length; i++) {
                PDPage page = new PDPage(new PDRectangle(W, H));
                doc.addPage(page);
                pages[i] = page;
                // Each page's content stream is closed before the next page is made, which
                // finishes that page's drawing.
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(font, 24);
                    cs.newLineAtOffset(20, 50);
                    cs.showText(TEXTS[i]);
                    cs.endText();
                }
            }
            PDAnnotationLink link = new PDAnnotationLink();
            // LINK spans x 150 to 190 and y 10 to 30, inside the 200 x 100 page.
            link.setRectangle(LINK);
            PDActionGoTo goTo = new PDActionGoTo();
            goTo.setDestination(fit(pages[2]));
            link.setAction(goTo);
            pages[0].getAnnotations().add(link);

            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            PDOutlineItem one = item("One", pages[0]);
            PDOutlineItem two = item("Two", pages[1]);
            outline.addLast(one);
            outline.addLast(two);
            // Adding Three under Two, not under the outline root, makes it the only second-level
            // entry.
            two.addLast(item("Three", pages[2]));

            if (userPassword != null) {
                // The owner password is the user password with "owner-" in front; a fresh
                // AccessPermission grants every permission.
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + userPassword, userPassword, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                // protect only sets the policy; the encryption itself is done when save writes the
                // file.
                doc.protect(policy);
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * A fit destination shows the whole page; the link and the three outline items each get their
     * own instance.
     */
    private static PDPageFitDestination fit(PDPage page) {
        PDPageFitDestination dest = new PDPageFitDestination();
        dest.setPage(page);
        return dest;
    }

    private static PDOutlineItem item(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(fit(page));
        return item;
    }

    private TestPdfs() {
    }
}
