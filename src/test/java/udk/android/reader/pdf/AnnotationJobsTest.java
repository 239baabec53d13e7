/*
 * Drives the PDF engine's annotation jobs end to end. Each test makes a PDF in a temporary folder
 * with TestPdfs.make and opens it through PDF. It then adds, moves, edits or removes annotations
 * through the AnnotationManager from getAnnotationService. Most tests then save, close and reopen
 * the file, so the assertions read what the file holds rather than what was kept in memory. The
 * FDF and XFDF tests export from one copy and import into a second, newly made file, so the
 * exchange file is the only carrier. Two tests stand apart: one round-trips polygon defaults
 * through LibConfiguration's local settings, and the other runs XfdfCodec's write and parse with
 * no PDF at all.
 */
package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import animation.WordPosition;
import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.FreeTextAnnotation;
import annotation.HighlightAnnotation;
import annotation.InkAnnotation;
import annotation.ReplyAnnotation;
import annotation.TextAnnotation;
import app.config.ReaderConstants;
import pdf.annotation.AnnotationData;
import pdf.annotation.AnnotationType;
import pdf.xfdf.XfdfCodec;
import udk.android.reader.env.LibConfiguration;

/** The annotation jobs of the PDF engine, through the document's AnnotationManager, on a PDF made here. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationJobsTest {

    /**
     * A fresh folder per test, so each test's "a.pdf" and "b.pdf" are new files and nothing
     * carries over from an earlier test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every optional argument is null; the cast picks the overload that takes ExtraOpenOptions.
     * The assertion stops the test at once when the file cannot be opened, rather than letting it
     * fail later on a page lookup.
     */
    private PDF open(File file) {
        PDF pdf = new PDF(null);
        pdf.open(null, file.getPath(), null, null, (ExtraOpenOptions) null, null);
        assertTrue(pdf.isOpened());
        return pdf;
    }

    /** Saves, closes and opens the file again: what is read back comes from the file. */
    private PDF reopen(PDF pdf) {
        // The path is taken before close, since only the path is used afterwards. The save must
        // come before close for the reopened PDF to hold the edits, and asserting on save makes a
        // failed write fail the test here.
        String path = pdf.getFilePath();
        assertTrue(pdf.save());
        pdf.close();
        return open(new File(path));
    }

    /**
     * Keeps only the members of the given subclass, in list order. For a page holding a note and a
     * highlight, asking for TextAnnotation gives a one-element list. No match gives an empty list,
     * which the tests use to assert that something is absent.
     */
    private static <T> List<T> of(List<Annotation2> list, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Annotation2 a : list) if (type.isInstance(a)) out.add(type.cast(a));
        return out;
    }

    @Test
    public void aNoteWithAReplyIsSavedAndReadBack() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        AnnotationManager am = pdf.getAnnotationService();
        // Arguments as used here: subject, contents, page 1, zoom 1, then the device point (30,
        // 20) that the check below traces.
        TextAnnotation note = am.addNote("Subject", "Check this", 1, 1f, 30, 20);
        assertNotNull(note);
        assertNotNull(am.addReply(1, note.getRefNo(), "Kim", "Agreed", null));

        pdf = reopen(pdf);
        List<TextAnnotation> notes = of(pdf.getAnnotations(1), TextAnnotation.class);
        assertEquals(1, notes.size());
        assertEquals("Check this", notes.get(0).getContents());
        // Equal names show that the reloaded note is the annotation that was added, not a new one
        // created on reading.
        assertEquals(note.getNm(), notes.get(0).getNm());
        // The icon's top-left was put at device (30, 20) at zoom 1: page x 30, page top 100 - 20.
        assertEquals(30, notes.get(0).getPgPts()[0], 0.01);
        assertEquals(80, notes.get(0).getPgPts()[3], 0.01);
        // The reply is found from the reloaded note, so the link made through getRefNo survived
        // the save.
        List<ReplyAnnotation> replies = pdf.getAnnotationReplies(notes.get(0), false);
        assertEquals(1, replies.size());
        assertEquals("Agreed", replies.get(0).getContents());
        assertEquals("Kim", replies.get(0).getAuthor());
    }

    @Test
    public void aFreeTextBoxDrawnAndTypedIntoIsSavedWithItsReply() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        AnnotationManager am = pdf.getAnnotationService();
        // The page's annotations are looked up before the box is started, the same order the
        // viewer keeps.
        am.lookupAnnotations(1);
        // PDFView's drag for a text box: start, the drawn corners, the confirm at the drop; then the typed text.
        FreeTextAnnotation box = am.addTextBoxStart(1);
        // Corners (20, 10) and (120, 40) at zoom 1. After the reload x is 20 and the top is 100 -
        // 10 = 90, so the box's upper edge comes from the first corner's y.
        box.newDrawStart(20, 10, 1f);
        box.newDrawEnd(120, 40, 1f);
        am.addClosedFigureEndConfirm(box);
        am.updateAnnotationContents(box, "boxed words", true, true);
        assertNotNull(am.addReply(1, box.getRefNo(), "Kim", "seen", null));

        pdf = reopen(pdf);
        // get(0) throws if no free-text annotation was saved, which fails the test before any
        // assertion runs.
        FreeTextAnnotation saved = of(pdf.getAnnotations(1), FreeTextAnnotation.class).get(0);
        assertEquals("boxed words", saved.getContents());
        assertEquals(20, saved.getPgPts()[0], 0.01);
        assertEquals(90, saved.getPgPts()[3], 0.01);
        assertEquals("seen", pdf.getAnnotationReplies(saved, false).get(0).getContents());
    }

    @Test
    public void anInkStrokeIsSavedInPageSpace() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        AnnotationManager am = pdf.getAnnotationService();
        // The stroke goes to page 2, and the last assertion checks that page 1 did not get it.
        InkAnnotation ink = am.addFreehandStart(2);
        ink.newLineStart(20, 20, 1f);
        ink.newLineAppend(60, 40, 1f);
        ink.newLineEnd();
        assertNotNull(am.addFreehandEndConfirm(ink));

        pdf = reopen(pdf);
        List<InkAnnotation> inks = of(pdf.getAnnotations(2), InkAnnotation.class);
        assertEquals(1, inks.size());
        // Each stroke is one array of x, y pairs in page space; get(0) is the only stroke drawn.
        double[] path = inks.get(0).getPathList().get(0);
        // Device (20, 20) and (60, 40) on a page 100 points high.
        assertEquals(20, path[0], 0.01);
        // y flips against the page height: 100 - 20 = 80 for the first point and 100 - 40 = 60 for
        // the second, while x passes through unchanged.
        assertEquals(80, path[1], 0.01);
        assertEquals(60, path[2], 0.01);
        assertEquals(60, path[3], 0.01);
        // Either page 1 has no annotations at all or it has none of the ink type.
        assertTrue(pdf.getAnnotations(1).isEmpty() || of(pdf.getAnnotations(1), InkAnnotation.class).isEmpty());
    }

    @Test
    public void aHighlightFromATextSelectionMarksItsWords() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        // "Beta gamma": the selection runs over the first word only.
        HighlightAnnotation h = (HighlightAnnotation) pdf.getAnnotationService()
                .addHihglight(2, new WordPosition(0, 0), new WordPosition(0, 3));
        assertNotNull(h);

        pdf = reopen(pdf);
        List<HighlightAnnotation> marks = of(pdf.getAnnotations(2), HighlightAnnotation.class);
        assertEquals(1, marks.size());
        // The marked text comes back as a list whose toString brackets its words, so a single word
        // reads "[Beta]".
        assertEquals("[Beta]", pdf.getMarkedText(marks.get(0)).toString());
        // The stored quad covers the word's glyphs (24 pt on the baseline 50: ascent 17.2 above, descent 5 below),
        // its points in the file's order: top left, top right, bottom left, bottom right.
        double[] q = marks.get(0).getQuads().get(0).getPgPts();
        // Points alternate x, y, so q[1] is the top y and q[5] the bottom y. With the glyph box 50
        // + 17.2 = 67.2 at the top and 50 - 5 = 45 at the bottom, the bounds 66 and 46 allow a
        // point of slack on each side.
        assertTrue(q[1] > 66 && q[5] < 46);
        // Equal x for the two left corners and for the two right corners means an upright box, not
        // a slanted one.
        assertEquals(q[0], q[4], 0.01);
        assertEquals(q[2], q[6], 0.01);
    }

    @Test
    public void aNoteDraggedAndEditedIsSavedWhereAndAsItWasLeft() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        AnnotationManager am = pdf.getAnnotationService();
        am.lookupAnnotations(1);
        TextAnnotation note = am.addNote("S", "first", 1, 1f, 30, 20);
        // The viewer's drag: the offset (device units at zoom 1) is held, then committed at the drop.
        note.setPositionXAdj(40);
        note.setPositionYAdj(10);
        am.updateFinalizeAnnotationTransformAdj(note);
        am.updateAnnotationContents(note, "second", false, true);

        pdf = reopen(pdf);
        TextAnnotation saved = of(pdf.getAnnotations(1), TextAnnotation.class).get(0);
        assertEquals("second", saved.getContents());
        // x moves from 30 to 30 + 40 = 70. The top moves from 100 - 20 = 80 down by 10 to 70, so a
        // positive y adjustment moves the note down the page as device y does.
        assertEquals(70, saved.getPgPts()[0], 0.01);
        assertEquals(70, saved.getPgPts()[3], 0.01);
    }

    @Test
    public void theTextExportListsEachAnnotationWithItsContentsAndMarkedWords() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        AnnotationManager am = pdf.getAnnotationService();
        am.lookupAnnotations(2);
        am.addNote("Question", "why gamma?", 2, 1f, 10, 10);
        // The selection runs over the second line's word, which the export prints on a line of its
        // own ("gamma").
        am.addHihglight(2, new WordPosition(1, 0), new WordPosition(1, 4));
        // This reads the manager's in-memory list for page 2 with no save in between. Exactly two
        // means the note and the highlight and nothing else.
        List<Annotation2> cached = am.getAnnotationsFromCached(2);
        assertEquals(2, cached.size());
        String text = am.exportToPlainText(cached);
        // The whole export is the failure message, so a failed check shows the text. Each check
        // matches a piece of the layout: the subject with its page, the contents, the marked word
        // and a creation line.
        assertTrue(text, text.contains("Question ( 2 page, "));
        assertTrue(text, text.contains("\nwhy gamma?\n"));
        assertTrue(text, text.contains("\ngamma\n"));
        assertTrue(text, text.contains("created : "));
    }

    @Test
    public void removedAnnotationsAreGoneFromTheFile() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        AnnotationManager am = pdf.getAnnotationService();
        TextAnnotation note = am.addNote("S", "gone", 3, 1f, 10, 10);
        // The note is removed before any save, so the reload shows that page 3 keeps no trace of
        // it in the file.
        am.removeAnnotation(note);
        pdf = reopen(pdf);
        assertTrue(of(pdf.getAnnotations(3), TextAnnotation.class).isEmpty());
    }

    @Test
    public void fdfCarriesTheAnnotationsIntoACleanCopy() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        pdf.getAnnotationService().addNote("S", "travels", 2, 1f, 40, 30);
        File fdf = new File(tmp.getRoot(), "notes.fdf");
        pdf.getUserDataService().exportToFDF(false, true, fdf.getPath());
        assertTrue(fdf.length() > 0);
        // b.pdf is a separate new file, so the note can reach it only through notes.fdf.
        pdf.close();

        PDF clean = open(TestPdfs.make(tmp.getRoot(), "b.pdf", null));
        // Checking that the page is empty first means a note found after the import can only have
        // come from the FDF.
        assertTrue(of(clean.getAnnotations(2), TextAnnotation.class).isEmpty());
        clean.getUserDataService().importFDF(false, true, fdf.getPath());
        List<TextAnnotation> notes = of(clean.getAnnotations(2), TextAnnotation.class);
        assertEquals(1, notes.size());
        assertEquals("travels", notes.get(0).getContents());
    }

    @Test
    public void xfdfCarriesTheAnnotationsIntoACleanCopy() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        // The viewer looks up the page it shows before anything is added to it.
        pdf.getAnnotationService().lookupAnnotations(1);
        pdf.getAnnotationService().addNote("S", "by xfdf", 1, 1f, 40, 30);
        StringWriter xfdf = new StringWriter();
        pdf.getUserDataService().exportToXFDF(xfdf, false, true);
        // The string itself is the failure message, so a missing note shows the exported XML.
        assertTrue(xfdf.toString(), xfdf.toString().contains("by xfdf"));
        pdf.close();

        PDF clean = open(TestPdfs.make(tmp.getRoot(), "b.pdf", null));
        // The XFDF is passed as a string together with the encoding to read it in.
        clean.getUserDataService().importFromXFDF(xfdf.toString(), "UTF-8");
        List<TextAnnotation> notes = of(clean.getAnnotations(1), TextAnnotation.class);
        assertEquals(1, notes.size());
        assertEquals("by xfdf", notes.get(0).getContents());
    }

    @Test
    public void anXfdfExportSavesTheNotesIntoTheFile() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        PDF pdf = open(file);
        pdf.getAnnotationService().lookupAnnotations(1);
        pdf.getAnnotationService().addNote("S", "kept", 1, 1f, 40, 30);
        // Saving on export is on by default: the export leaves the note in the file.
        pdf.getUserDataService().exportToXFDF(new StringWriter(), false, true);
        pdf.close();
        // The file is reopened with no explicit save, so only the export could have written the
        // note into it.
        List<TextAnnotation> notes = of(open(file).getAnnotations(1), TextAnnotation.class);
        assertEquals(1, notes.size());
        assertEquals("kept", notes.get(0).getContents());
    }

    @Test
    public void xfdfIsExportedForAFileNameWithAnAmpersand() throws Exception {
        PDF pdf = open(TestPdfs.make(tmp.getRoot(), "Q&A.pdf", null));
        pdf.getAnnotationService().lookupAnnotations(1);
        pdf.getAnnotationService().addNote("S", "asked", 1, 1f, 40, 30);
        StringWriter xfdf = new StringWriter();
        pdf.getUserDataService().exportToXFDF(xfdf, false, true);
        // The file name is written into the href attribute with & escaped as &amp;, which keeps
        // the XML well formed.
        assertTrue(xfdf.toString(), xfdf.toString().contains("href=\"Q&amp;A.pdf\""));
        assertTrue(xfdf.toString(), xfdf.toString().contains("asked"));
    }

    @Test
    public void thePolygonColourAndWidthSavedAsDefaultsAreReadBack() throws Exception {
        // The settings object and the two polygon defaults are static and shared by the whole test
        // run. They are kept here and put back in finally, so later tests see the original values
        // even when an assertion fails.
        app.util3.PropertyConfig kept = LibConfiguration.localSettings;
        int colour = LibConfiguration.ANNOTATION_COLOR_POLYGON;
        float width = LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON;
        try {
            // The settings file lives in the temporary folder, so the test writes only there.
            LibConfiguration.localSettings = new app.util3.PropertyConfig(new File(tmp.getRoot(), "settings.view").getPath(), true);
            // What AnnotationManager stores when a polygon's colour and width are changed.
            LibConfiguration.updateLocalSetting(null, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_POLYGON, 0xFF0000FF);
            LibConfiguration.updateLocalSetting(null, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_POLYGON, 5f);
            // The assertions read the static fields after this call, so they check that applying
            // the local settings copies the stored colour and width into them.
            LibConfiguration.applyLocalSetting(null);
            assertEquals(0xFF0000FF, LibConfiguration.ANNOTATION_COLOR_POLYGON);
            assertEquals(5f, LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON, 0f);
        } finally {
            LibConfiguration.localSettings = kept;
            LibConfiguration.ANNOTATION_COLOR_POLYGON = colour;
            LibConfiguration.ANNOTATION_BORDERWIDTH_POLYGON = width;
        }
    }

    @Test
    public void aNoteWrittenByTheCodecReadsBackWithItsNameAndText() {
        AnnotationData note = new AnnotationData();
        note.annotationType = AnnotationType.text;
        // An ampersand in the name checks that escaping on write and unescaping on parse bring the
        // character back unchanged.
        note.name = "Q&A";
        note.contentsText = "Check this";
        // makeXml takes a list and parse returns one; get(0) is the single note written.
        AnnotationData back = XfdfCodec.INSTANCE.parse(XfdfCodec.INSTANCE.makeXml(java.util.Collections.singletonList(note))).get(0);
        assertEquals("Q&A", back.name);
        assertEquals("Check this", back.contentsText);
    }
}
