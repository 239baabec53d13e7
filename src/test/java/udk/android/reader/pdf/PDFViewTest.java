/*
 * Tests a PDFView placed in a Robolectric activity with native graphics, drawing it into a bitmap
 * to check what it shows and how it reacts to taps, drags, zooms and typed input. open() attaches
 * the view full-screen and asks for a file at page 1 without waiting. await() then repeatedly
 * advances the main looper, redraws into screen and polls a condition, so darkPixels always reads
 * the latest frame. sx and sy turn page points into screen pixels from the page bounds and the
 * zoom. Tests that switch static LibConfiguration flags put them back in finally blocks or in
 * close(), since those values outlast a single test. Extra documents holding attachments, a media
 * clip or a square annotation are written with PDFBox.
 */
package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import animation.PdfSearchManager;
import app.pdf.interaction.DragListener;
import app.pdf.interaction.RenderService;
import app.pdf.interaction.ZoomController;
import app.pdf.scrap.DrawingBuilder;
import app.pdf.scrap.Scrap;
import app.pdf.scrap.ScrapController;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

/**
 * The PDF engine through PDFView, opened as the viewer's main fragment opens it (a PDFView filling
 * its screen, then openPDF(path, page)), on the PDF that TestPdfs makes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFViewTest {

    /**
     * JUnit deletes this folder and the PDFs written into it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by open() and by the packaged-document test; close() reads it to shut the document.
     */
    private PDFView view;
    /** The view as last drawn. */
    private Bitmap screen;

    private PDFView open(File file) throws Exception {
        // Robolectric's SurfaceView gives no canvas: the engine's own setting draws into a plain view.
        LibConfiguration.RENDER_WITH_SURFACEVIEW = false;
        // setup() takes the activity through create, start and resume, so the view it holds is
        // attached and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PDFView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This only starts the open; callers then wait for isOpenCompleteDone or for the password
        // dialog.
        view.openPDF(file.getPath(), 1);
        return view;
    }

    @After
    public void close() {
        // view is still null when a test fails before opening anything.
        if (view != null) view.getPDF().close();
        // Restores the value that open() set to false.
        LibConfiguration.RENDER_WITH_SURFACEVIEW = true;
    }

    /** Runs the view's posts (its clock going with the real one) and draws it, until the condition holds. */
    private void await(Callable<Boolean> done) throws Exception {
        // 1000 rounds, each with 10 ms of looper time and at least 10 ms of sleep, give at least
        // ten seconds of real time before the timeout.
        for (int i = 0; i < 1000; i++) {
            // Runs the posted tasks that fall due in the next 10 ms of looper time; the sleep
            // below lets work on other threads move on meanwhile.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // createBitmap rejects a zero width or height, which the view has before layout, so
            // each side is at least 1.
            screen = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(screen));
            if (done.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private PDFView opened() throws Exception {
        open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        await(view::isOpenCompleteDone);
        return view;
    }

    /** Screen x of a page x on the page shown. */
    private float sx(float x) {
        // For example, with the page's left edge at 30 and a zoom of 2, page x 20 lands at screen
        // x 70.
        return view.getPageBounds().left + x * view.getPDF().getZoom();
    }

    /** Screen y of a page y (page space counts up from the bottom). */
    private float sy(float y) {
        // Page y grows upward while screen y grows downward, so y is flipped against the page
        // height: at zoom 1, y=50 lies H-50 pixels below the page's top edge.
        return view.getPageBounds().top + (TestPdfs.H - y) * view.getPDF().getZoom();
    }

    /** Dark pixels on screen over the page rectangle (page space). */
    private int darkPixels(float left, float bottom, float right, float top) {
        int n = 0;
        // The page's top maps to the smaller screen y, so rows run from sy(top) down to
        // sy(bottom), both truncated to whole pixels.
        for (int y = (int) sy(top); y < (int) sy(bottom); y++) {
            for (int x = (int) sx(left); x < (int) sx(right); x++) {
                int c = screen.getPixel(x, y);
                // A pixel counts as dark when its red, green and blue add up to less than 300 out
                // of 765, which covers text strokes but not a white page.
                if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) n++;
            }
        }
        return n;
    }

    @Test
    public void opensTheFileAndShowsItsFirstPageText() throws Exception {
        opened();
        assertEquals(3, view.getPageCount());
        assertEquals(1, view.getPage());
        // "Hello Alpha" stands on the baseline 50 points up, from x=20; below it and left of the
        // link the page is blank.
        await(() -> darkPixels(20, 50, 140, 70) > 200);
        // The band from the page bottom up to y=40 must stay blank once the text has been drawn.
        assertEquals(0, darkPixels(0, 0, 140, 40));
        // The text as read aloud and as the reflow view takes it.
        assertEquals("Beta gamma", view.getTextParagraphList(2).get(0).text);
        // The styled text is expected as one black, 24-point, plain TextBlock that holds the
        // page's single paragraph.
        assertEquals("<Page><TextBlock color=\"0,0,0\" fontsize=\"24\" fontbold=\"no\" fontitalic=\"no\">"
                + "<Paragraph>Beta gamma</Paragraph></TextBlock></Page>", view.getPageStyledText(2));
    }

    @Test
    public void aPageShowsInEbookModeWithPageByPageScrolling() throws Exception {
        // The viewer's e-book setting with scroll type 1 (page by page) checks each frame against the view's size.
        LibConfiguration.USE_EBOOK_MODE = true;
        // Saved so that the finally block can restore it whatever happens.
        int scrollType = LibConfiguration.CONTINUOUS_SCROLL_TYPE;
        LibConfiguration.CONTINUOUS_SCROLL_TYPE = 1;
        try {
            opened();
            await(() -> darkPixels(20, 50, 140, 70) > 200);
            // The page fits inside the view, so it is at neither edge.
            assertFalse(view.atPageTop);
            // atPageBottom is expected to be false for the same reason as atPageTop.
            assertFalse(view.atPageBottom);
        } finally {
            LibConfiguration.USE_EBOOK_MODE = false;
            LibConfiguration.CONTINUOUS_SCROLL_TYPE = scrollType;
        }
    }

    /**
     * Builds the view by hand like open(), but opens through openPackagedPDFDocument and starts at
     * page 2.
     */
    @Test
    public void aPackagedDocumentOpensFromItsPath() throws Exception {
        LibConfiguration.RENDER_WITH_SURFACEVIEW = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PDFView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.openPackagedPDFDocument(TestPdfs.make(tmp.getRoot(), "a.pdf", null).getPath(), 2);
        await(view::isOpenCompleteDone);
        assertEquals(3, view.getPageCount());
        // The view is expected to start on the page that was asked for, not on page 1.
        assertEquals(2, view.getPage());
    }

    @Test
    public void findsAWordOnThePagesThatHoldIt() throws Exception {
        PdfSearchManager search = opened().getTextSearchService();
        // Ignoring case, "alpha" matches "Hello Alpha" on page 1 and "Alpha again" on page 3.
        assertEquals(Arrays.asList(1, 3), searchedPages(search, "alpha", false));
        // With case sensitivity on, the lowercase word matches neither capitalised "Alpha".
        assertEquals(Arrays.asList(), searchedPages(search, "alpha", true));
        // A phrase that contains a space is found as a whole on page 2.
        assertEquals(Arrays.asList(2), searchedPages(search, "Beta gamma", true));
        // The selection found lies over the word: "again" follows "Alpha " on the baseline y=50.
        searchedPages(search, "again", false);
        android.graphics.RectF area = search.getSearchedForPage(3).get(0).area(1f);
        // The rectangle's text form serves as the failure message.
        assertTrue(area.toString(), area.left > 80 && area.right < 180 && area.bottom <= 55 && area.top >= 25);
    }

    /** Runs the viewer's search from the first page and gives the pages it found the word on. */
    private static List<Integer> searchedPages(PdfSearchManager search, String word, boolean caseSensitive) throws Exception {
        search.startSearch(word, caseSensitive, false, 0);
        // Waits at most 500 rounds of 10 ms; after that the pages found so far are read even if
        // the search is still running.
        for (int i = 0; i < 500 && search.isSearchingNow(); i++) {
            Thread.sleep(10);
        }
        List<Integer> pages = new ArrayList<>();
        // Positions 0 to count-1 are turned into page numbers in the order that the search reports
        // them.
        for (int position = 0; position < search.getSearchedPageCount(); position++) {
            pages.add(search.getSearchedPageForPosition(position));
        }
        return pages;
    }

    @Test
    public void readsTheOutlineTree() throws Exception {
        // Passing null asks for the top level of the outline.
        List<PDFView.OutlineItem> top = opened().outlineGetKidObjects(null);
        assertEquals(2, top.size());
        PDFView.OutlineItem two = top.get(1);
        assertEquals("Two", two.getTitle());
        // The second top-level entry, "Two", points at page 2 and holds a child, "Three", which
        // points at page 3.
        assertEquals(2, view.outlineGetDestPage(two.getId()));
        assertTrue(two.isHasKids());
        PDFView.OutlineItem three = view.outlineGetKidObjects(two).get(0);
        assertEquals("Three", three.getTitle());
        assertTrue(three.isTypePage());
        assertEquals(3, view.outlineGetDestPage(three.getId()));
    }

    @Test
    public void aTapOnTheLinkOfPageOneGoesToPageThree() throws Exception {
        opened();
        // The reader taps the page once it shows.
        await(() -> darkPixels(20, 50, 140, 70) > 200);
        // The link covers page (150..190, 10..30).
        tap(sx(170), sy(20));
        // The page turn runs through the view's posts, so the test waits for it rather than
        // asserting at once.
        await(() -> view.getPage() == 3);
    }

    private void tap(float x, float y) {
        // A down and an up at the same point, 50 ms apart, make a short tap with no movement.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void removingThePageShownOnPageOneShowsTheNextPage() throws Exception {
        // The flag is on only for the removal itself and is switched back off even if removePage
        // throws.
        LibConfiguration.USE_PAGE_TRANSFORM = true;
        try {
            assertTrue(opened().removePage(1));
        } finally {
            LibConfiguration.USE_PAGE_TRANSFORM = false;
        }
        // After page 1 is removed, the view stays at position 1, which now shows the former page 2
        // and its "Beta gamma" text.
        assertEquals(1, view.getPage());
        assertEquals("Beta gamma", view.getTextParagraphList(view.getPage()).get(0).text);
    }

    @Test
    public void refusesAProtectedFileWithoutItsPasswordAndOpensItWithIt() throws Exception {
        open(TestPdfs.make(tmp.getRoot(), "locked.pdf", "secret"));
        // The password prompt is an AlertDialog, which ShadowAlertDialog records as the latest
        // one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(view.isOpened());
        AlertDialog wrong = enterPassword("wrong");
        // a wrong one is refused too: the prompt comes again
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != wrong);
        // Still unopened after the wrong password.
        assertFalse(view.isOpened());
        enterPassword("secret");
        await(view::isOpenCompleteDone);
        assertEquals(3, view.getPageCount());
        // Page 3's text is readable only after the right password has decrypted the file.
        assertEquals("Alpha again", view.getTextParagraphList(3).get(0).text);
    }

    /**
     * One page (as TestPdfs' pages) with a file-attachment icon at (20..40, 10..30) holding
     * "prices.txt", also embedded in the document beside "map.txt", and a Screen at (110..190, 20..80)
     * whose rendition plays the embedded clip "harbour.mp4".
     */
    private File attachmentAndClip() throws Exception {
        File file = new File(tmp.getRoot(), "media.pdf");
        // try-with-resources closes the PDFBox document once it has been saved.
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage(new org.apache.pdfbox.pdmodel.common.PDRectangle(TestPdfs.W, TestPdfs.H));
            doc.addPage(page);
            // The same file specification is both named in the embedded-files tree and attached to
            // the icon, so the document lists two embedded files, not three.
            org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification prices = fileSpec(doc, "prices.txt", "text/plain", PRICES);
            // A PDF name tree needs its keys in sorted order, which the TreeMap gives.
            java.util.Map<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> names = new java.util.TreeMap<>();
            names.put("prices.txt", prices);
            names.put("map.txt", fileSpec(doc, "map.txt", "text/plain", "pier, market".getBytes()));
            org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode tree = new org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode();
            tree.setNames(names);
            org.apache.pdfbox.pdmodel.PDDocumentNameDictionary catalogNames = new org.apache.pdfbox.pdmodel.PDDocumentNameDictionary(doc.getDocumentCatalog());
            catalogNames.setEmbeddedFiles(tree);
            doc.getDocumentCatalog().setNames(catalogNames);
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment icon = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment();
            icon.setRectangle(new org.apache.pdfbox.pdmodel.common.PDRectangle(20, 10, 20, 20));
            icon.setFile(prices);
            page.getAnnotations().add(icon);

            // Per the PDF standard, S=MCD marks media clip data, CT gives its MIME type and D
            // holds the file it plays.
            org.apache.pdfbox.cos.COSDictionary clip = new org.apache.pdfbox.cos.COSDictionary();
            clip.setName(org.apache.pdfbox.cos.COSName.S, "MCD");
            clip.setString(org.apache.pdfbox.cos.COSName.getPDFName("CT"), "video/mp4");
            clip.setItem(org.apache.pdfbox.cos.COSName.D, fileSpec(doc, "harbour.mp4", "video/mp4", CLIP));
            org.apache.pdfbox.cos.COSDictionary rendition = new org.apache.pdfbox.cos.COSDictionary();
            // The media rendition (S=MR) names the clip in C.
            rendition.setName(org.apache.pdfbox.cos.COSName.S, "MR");
            rendition.setItem(org.apache.pdfbox.cos.COSName.C, clip);
            org.apache.pdfbox.cos.COSDictionary screen = new org.apache.pdfbox.cos.COSDictionary();
            screen.setName(org.apache.pdfbox.cos.COSName.SUBTYPE, "Screen");
            // PDRectangle takes the lower-left x and y and then the width and height, so (110, 20,
            // 80, 60) spans 110..190 by 20..80.
            screen.setItem(org.apache.pdfbox.cos.COSName.RECT, new org.apache.pdfbox.pdmodel.common.PDRectangle(110, 20, 80, 60).getCOSArray());
            org.apache.pdfbox.cos.COSDictionary play = new org.apache.pdfbox.cos.COSDictionary();
            play.setName(org.apache.pdfbox.cos.COSName.S, "Rendition");
            // A Rendition action with OP 0 plays the rendition in R and ties it to the annotation
            // in AN.
            play.setInt(org.apache.pdfbox.cos.COSName.getPDFName("OP"), 0);
            play.setItem(org.apache.pdfbox.cos.COSName.R, rendition);
            play.setItem(org.apache.pdfbox.cos.COSName.getPDFName("AN"), screen);
            // The screen and its action refer to each other: AN points at the screen, and the
            // screen's A is this action.
            screen.setItem(org.apache.pdfbox.cos.COSName.A, play);
            // createAnnotation wraps the raw dictionary in the annotation class that matches its
            // Subtype.
            page.getAnnotations().add(org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation.createAnnotation(screen));
            doc.save(file);
        }
        return file;
    }

    /**
     * The saved attachment is compared byte for byte with this content.
     */
    private static final byte[] PRICES = "cod 4\nherring 2\n".getBytes();
    /**
     * The file that the media controller plays is compared byte for byte with these bytes.
     */
    private static final byte[] CLIP = "a clip's bytes".getBytes();

    /**
     * Wraps the bytes in an embedded file stream marked with their MIME type and length, inside a
     * file specification that carries the file's name.
     */
    private static org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification fileSpec(org.apache.pdfbox.pdmodel.PDDocument doc, String name, String type, byte[] data) throws Exception {
        org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile embedded = new org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile(doc, new java.io.ByteArrayInputStream(data));
        embedded.setSubtype(type);
        embedded.setSize(data.length);
        org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification spec = new org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification();
        spec.setFile(name);
        spec.setEmbeddedFile(embedded);
        return spec;
    }

    @Test
    public void aTapOnAnAttachmentsIconSavesItsFile() throws Exception {
        open(attachmentAndClip());
        await(view::isOpenCompleteDone);
        // The two names in the embedded-files tree, prices.txt and map.txt.
        assertEquals(2, view.getPDF().getAttachedFileList().size());
        // (30, 20) is the centre of the icon's 20..40 by 10..30 rectangle.
        tap(sx(30), sy(20));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("prices.txt", shadowOf(menu).getTitle().toString());
        // The item is picked by its label rather than by position, so the order of the menu does
        // not matter.
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(app.resources2.UiStrings.SAVE_AS_FILE));
        // The folder to save in (the shared storage, the file's own name): its Confirm saves it there.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != menu && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file is expected under the shared storage's root, with its own name.
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "prices.txt");
        // Saving can finish after the click, so the test waits for the full content rather than
        // checking once.
        await(() -> saved.isFile() && Arrays.equals(PRICES, java.nio.file.Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aTapOnAMediaAnnotationPlaysItsClip() throws Exception {
        // Every data source is given a 1000 ms clip that is ready at once, so the shadow player
        // accepts whatever URI the view hands it.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        open(attachmentAndClip());
        await(view::isOpenCompleteDone);
        // (150, 50) lies inside the Screen annotation's 110..190 by 20..80 rectangle.
        tap(sx(150), sy(50));
        await(() -> view.mediaController.getCurrentMediaUri() != null);
        assertTrue(view.mediaController.isCurrentMediaVideo());
        // The clip is expected as a file on disk whose bytes match the embedded ones.
        assertTrue(Arrays.equals(CLIP, java.nio.file.Files.readAllBytes(new File(view.mediaController.getCurrentMediaUri().getPath()).toPath())));
    }

    /** A multiline field of at most 8 characters, taking typed text as a form's text field takes it. */
    private static class Field implements editor.input.TextInputHandler {
        /**
         * Holds the field's whole content, which the input connection reads and replaces.
         */
        String text = "";
        /**
         * The cursor position, counted back from the end of the text.
         */
        int cursorFromLast;
        public boolean isMultiline() { return true; }
        /**
         * The limit of 8 is what cuts "Annabella" to "Annabell" in the truncation test.
         */
        public int getMaxLength() { return 8; }
        public boolean isValidInputString(String inputString, int placeIndexFromLast) { return true; }
        public String getCurrentInputString() { return text; }
        public void setCurrentInputString(String string) { text = string; }
        public void setCursorFromLast(int cursorPosition) { cursorFromLast = cursorPosition; }
        public int getCursorFromLast() { return cursorFromLast; }
        public void onDirectInputInitAfter() { }
        public void onDirectInputFinalizeBefore() { }
    }

    @Test
    public void enterWhileTheKeyboardComposesAWordKeepsTheLineBreak() throws Exception {
        opened();
        Field field = new Field();
        // The connection is bound to the opened view and sends text to whichever field clearInit
        // gives it.
        app.pdf.interaction.DirectInputConnection input = new app.pdf.interaction.DirectInputConnection(view);
        input.clearInit(field, 0, null, null);
        // "Ann" is composed but not yet committed when Enter arrives.
        input.setComposingText("Ann", 1);
        input.processKeyDownEvent(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The composed word is expected to be committed first, and the line break after it.
        assertEquals("Ann\n", field.text);
    }

    @Test
    public void textPastTheFieldsLengthIsCutAndWhatFitsReachesTheField() throws Exception {
        opened();
        Field field = new Field();
        app.pdf.interaction.DirectInputConnection input = new app.pdf.interaction.DirectInputConnection(view);
        input.clearInit(field, 0, null, null);
        input.commitText("Annabella", 1);
        // Nine characters come in and only the first eight reach the field.
        assertEquals("Annabell", field.text);
    }

    @Test
    public void aSyncTapLeavesTheQueuedTapWaiting() throws Exception {
        opened();
        // An asynchronous tap waits for the one running; a synchronous tap meanwhile does not start it.
        Thread queued = new Thread();
        view.pendingThread = queued;
        long t = SystemClock.uptimeMillis();
        view.runTapTask(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0), null, true);
        // Still NEW: the tap did not start the queued thread.
        assertEquals(Thread.State.NEW, queued.getState());
        // The view keeps the same pending thread and has not replaced it.
        assertTrue(view.pendingThread == queued);
    }

    @Test
    public void aZoomThatMovesThePageUpAndLeftIsAnimated() throws Exception {
        ZoomController zoom = opened().getZoomController();
        // Zooms in fourfold about the view's centre.
        view.zoomTo(view.getZoom() * 4);
        await(() -> !zoom.isActivated() && !view.getAnimationService().isActivated());
        // At that zoom the point 40 right of and below the view's centre is brought to the centre.
        // A zoom asked for while the view still animates is dropped, so it is asked until it starts.
        await(() -> {
            // Asks again only while no zoom runs, so a request that was dropped is repeated and
            // one that has started is not.
            if (!zoom.isActivated()) view.zoomTo(view.getZoom(), view.getWidth() / 2 + 40, view.getHeight() / 2 + 40);
            return zoom.isActivated();
        });
        // Draws one frame after the zoom starts, to see whether a single frame finishes it.
        view.draw(new Canvas(screen));
        // One frame closes a share of the 40 points, so the animation goes on.
        assertTrue(zoom.isActivated());
        // The animation still has to reach its end.
        await(() -> !zoom.isActivated());
    }

    @Test
    public void aDisposedViewsRendererNoLongerHearsItsZooms() throws Exception {
        ZoomController zoom = opened().getZoomController();
        // The render service that listens to the zoom controller while the view is alive.
        RenderService rendering = view.renderer.renderer;
        assertTrue(zoom.listeners.contains(rendering));
        // dispose() is expected to take the renderer off the zoom controller's listener list.
        view.dispose();
        assertFalse(zoom.listeners.contains(rendering));
    }

    @Test
    public void aTapOnTheTopEdgeOfAZoomedPageScrollsUpAndOnTheBottomEdgeDown() throws Exception {
        // The viewer switches smart navigation on in its configuration; it is off by default.
        LibConfiguration.USE_SMART_NAVIGATION = true;
        try {
            ZoomController zoom = opened().getZoomController();
            // Smart navigation is checked here in vertical continuous scrolling.
            assertEquals(LibConfiguration.CONTINUOUS_SCROLL_TYPE_VERTICAL, view.getPDF().getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE());
            // Zoomed about the centre, the page runs past the view both above and below.
            view.zoomTo(view.getZoom() * 4);
            await(() -> !zoom.isActivated() && !view.getAnimationService().isActivated());
            // Taken before the tap so that the move can be measured.
            float top = view.getPageBounds().top;
            // A tap 5% down from the top of the view falls on its top edge.
            tap(view.getWidth() / 2, view.getHeight() * 0.05f);
            await(() -> view.getPageBounds().top != top && !view.getAnimationService().isActivated());
            // A larger top means the page moved down, showing more of what lay above.
            assertTrue(view.getPageBounds().top + " after " + top, view.getPageBounds().top > top);
            float scrolledUp = view.getPageBounds().top;
            // A tap 95% down falls on the bottom edge.
            tap(view.getWidth() / 2, view.getHeight() * 0.95f);
            await(() -> view.getPageBounds().top != scrolledUp && !view.getAnimationService().isActivated());
            assertTrue(view.getPageBounds().top + " after " + scrolledUp, view.getPageBounds().top < scrolledUp);
            // Scrolling within the zoomed page does not turn to another page.
            assertEquals(1, view.getPage());
        } finally {
            LibConfiguration.USE_SMART_NAVIGATION = false;
        }
    }

    @Test
    public void aScrapDrawnAfterAFailedDragReachesTheCaller() throws Exception {
        // The viewer switches scraps on in its configuration; they are off by default.
        LibConfiguration.USE_SCRAP = true;
        // Declared outside the try because the flag is on only while the scrap service is fetched.
        ScrapController scraps;
        try {
            scraps = opened().getScrapService();
        } finally {
            LibConfiguration.USE_SCRAP = false;
        }
        List<Scrap> made = new ArrayList<>();
        // Each finished scrap is passed to made::add.
        scraps.addScrapStart(DrawingBuilder.Mode.RightAngled, made::add);
        // A straight stroke makes no right-angled outline; the reader then draws one round "Hello".
        scraps.onDragStart(touch(sx(10), sy(60)));
        // This first stroke starts and ends at the same height, with no moves in between.
        scraps.onDragEnd(touch(sx(85), sy(60)));
        // The second stroke runs right, down and back left, tracing a box from x 10 to 85 and y 20
        // to 60 in page space.
        scraps.onDragStart(touch(sx(10), sy(60)));
        scraps.onDragMove(touch(sx(85), sy(60)));
        scraps.onDragMove(touch(sx(85), sy(20)));
        scraps.onDragEnd(touch(sx(10), sy(20)));
        // Only the second stroke gives a scrap; the failed first one adds nothing.
        assertEquals(1, made.size());
        // The scrap handed to the caller is the same object that the controller now has selected.
        assertTrue(made.get(0) == scraps.getSelected());
    }

    @Test
    public void anEraserDragOnAZoomedPageRemovesTheAnnotationUnderIt() throws Exception {
        open(square());
        await(view::isOpenCompleteDone);
        ZoomController zoom = view.getZoomController();
        // Zooms in twofold, so the eraser's screen points go through sx and sy at that zoom.
        view.zoomTo(view.getZoom() * 2);
        await(() -> !zoom.isActivated() && !view.getAnimationService().isActivated()
                && view.getAnnotationService().getAnnotationsFromCached(1) != null);
        assertEquals(1, view.getAnnotationService().getAnnotationsFromCached(1).size());
        // After this call the interaction service's drag listener is used as the eraser.
        view.clearAnnotationStart();
        DragListener eraser = view.getInteractionService().dragListener;
        // The reader drags the eraser across the square's middle.
        eraser.onDragStart(touch(sx(130), sy(50)));
        // The drag stays at y=50, inside the square's 30..70, and crosses x 130 to 150, inside its
        // 120..160.
        eraser.onDragMove(touch(sx(140), sy(50)));
        eraser.onDragEnd(touch(sx(150), sy(50)));
        // The only annotation on the page is expected to be gone from the cache.
        assertTrue(view.getAnnotationService().getAnnotationsFromCached(1).isEmpty());
    }

    /** One page (as TestPdfs' pages) with a square annotation at (120..160, 30..70). */
    private File square() throws Exception {
        // Same page size as TestPdfs' pages, with one square annotation and no text.
        File file = new File(tmp.getRoot(), "square.pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage(new org.apache.pdfbox.pdmodel.common.PDRectangle(TestPdfs.W, TestPdfs.H));
            doc.addPage(page);
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare square = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare();
            square.setRectangle(new org.apache.pdfbox.pdmodel.common.PDRectangle(120, 30, 40, 40));
            page.getAnnotations().add(square);
            doc.save(file);
        }
        return file;
    }

    /**
     * Each touch is built as ACTION_MOVE at the current time; the drag methods are called with it
     * directly, not through dispatchTouchEvent.
     */
    private static MotionEvent touch(float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    private static AlertDialog enterPassword(String password) {
        // The latest dialog is taken to be the password prompt, and its custom view to be the
        // EditText for the password.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returned so that the caller can wait for a different dialog to show.
        return prompt;
    }
}
