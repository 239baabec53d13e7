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
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

/**
 * The PDF engine through PDFView, opened as the viewer's main fragment opens it (a PDFView filling
 * its screen, then openPDF(path, page)), on the PDF that TestPdfs makes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PDFView view;
    /** The view as last drawn. */
    private Bitmap screen;

    private PDFView open(File file) throws Exception {
        // Robolectric's SurfaceView gives no canvas: the engine's own setting draws into a plain view.
        LibConfiguration.RENDER_WITH_SURFACEVIEW = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PDFView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.openPDF(file.getPath(), 1);
        return view;
    }

    @After
    public void close() {
        if (view != null) view.getPDF().close();
        LibConfiguration.RENDER_WITH_SURFACEVIEW = true;
    }

    /** Runs the view's posts (its clock going with the real one) and draws it, until the condition holds. */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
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
        return view.getPageBounds().left + x * view.getPDF().getZoom();
    }

    /** Screen y of a page y (page space counts up from the bottom). */
    private float sy(float y) {
        return view.getPageBounds().top + (TestPdfs.H - y) * view.getPDF().getZoom();
    }

    /** Dark pixels on screen over the page rectangle (page space). */
    private int darkPixels(float left, float bottom, float right, float top) {
        int n = 0;
        for (int y = (int) sy(top); y < (int) sy(bottom); y++) {
            for (int x = (int) sx(left); x < (int) sx(right); x++) {
                int c = screen.getPixel(x, y);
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
        assertEquals(0, darkPixels(0, 0, 140, 40));
        // The text as read aloud and as the reflow view takes it.
        assertEquals("Beta gamma", view.getTextParagraphList(2).get(0).text);
        assertEquals("<Page><TextBlock color=\"0,0,0\" fontsize=\"24\" fontbold=\"no\" fontitalic=\"no\">"
                + "<Paragraph>Beta gamma</Paragraph></TextBlock></Page>", view.getPageStyledText(2));
    }

    @Test
    public void findsAWordOnThePagesThatHoldIt() throws Exception {
        PdfSearchManager search = opened().getTextSearchService();
        assertEquals(Arrays.asList(1, 3), searchedPages(search, "alpha", false));
        assertEquals(Arrays.asList(), searchedPages(search, "alpha", true));
        assertEquals(Arrays.asList(2), searchedPages(search, "Beta gamma", true));
        // The selection found lies over the word: "again" follows "Alpha " on the baseline y=50.
        searchedPages(search, "again", false);
        android.graphics.RectF area = search.getSearchedForPage(3).get(0).area(1f);
        assertTrue(area.toString(), area.left > 80 && area.right < 180 && area.bottom <= 55 && area.top >= 25);
    }

    /** Runs the viewer's search from the first page and gives the pages it found the word on. */
    private static List<Integer> searchedPages(PdfSearchManager search, String word, boolean caseSensitive) throws Exception {
        search.startSearch(word, caseSensitive, false, 0);
        for (int i = 0; i < 500 && search.isSearchingNow(); i++) {
            Thread.sleep(10);
        }
        List<Integer> pages = new ArrayList<>();
        for (int position = 0; position < search.getSearchedPageCount(); position++) {
            pages.add(search.getSearchedPageForPosition(position));
        }
        return pages;
    }

    @Test
    public void readsTheOutlineTree() throws Exception {
        List<PDFView.OutlineItem> top = opened().outlineGetKidObjects(null);
        assertEquals(2, top.size());
        PDFView.OutlineItem two = top.get(1);
        assertEquals("Two", two.getTitle());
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
        await(() -> view.getPage() == 3);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void refusesAProtectedFileWithoutItsPasswordAndOpensItWithIt() throws Exception {
        open(TestPdfs.make(tmp.getRoot(), "locked.pdf", "secret"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(view.isOpened());
        AlertDialog wrong = enterPassword("wrong");
        // a wrong one is refused too: the prompt comes again
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != wrong);
        assertFalse(view.isOpened());
        enterPassword("secret");
        await(view::isOpenCompleteDone);
        assertEquals(3, view.getPageCount());
        assertEquals("Alpha again", view.getTextParagraphList(3).get(0).text);
    }

    private static AlertDialog enterPassword(String password) {
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return prompt;
    }
}
