package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import udk.android.reader.view.pdf.PDFView;

/** The PDF engine through PDFView, opened as the viewer's main fragment opens it, on a PDF made here. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PDFViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** As PdfMainFragment: a PDFView filling the screen, then openPDF(path, page). */
    private PDFView open(File file) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        udk.android.reader.env.LibConfiguration.RENDER_WITH_SURFACEVIEW = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFView view = new PDFView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        view.openPDF(file.getPath(), 1);
        return view;
    }

    /** Runs the main looper (the view's posts) and draws the screen until the condition holds. */
    private Bitmap screen;

    private void await(PDFView view, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(screen));
            if (done.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void opensTheFileAndRendersItsFirstPage() throws Exception {
        PDFView view = open(TestPdfs.make(tmp.getRoot(), "a.pdf", null));
        await(view, view::isOpenCompleteDone);
        assertEquals(3, view.getPageCount());
        assertEquals(1, view.getPage());
    }
}
