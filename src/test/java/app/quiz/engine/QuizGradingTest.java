/*
 * Tests build a one-page PDF with PDFBox and then open it with the reader library. The form holds
 * a group EZPDFTEST_G1 containing Q1, which holds check box Q with on-state "b" as the key and
 * radio A with choices "a" and "b". The first test pushes radio widgets through `FormService` and
 * regrades the item through `QuizManager` after each push. The second test opens the file in a
 * `PDFView`, taps choice "b" at its screen position, and polls until the field's value becomes
 * "b". Both tests find widgets through the page-1 annotation cache.
 */
package app.quiz.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.RadioButtonAnnotation;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;
import udk.android.reader.view.pdf.PDFView;

/** A one-item quiz (a radio answer graded against its question's export value), answered as the viewer's tap does. */
@RunWith(RobolectricTestRunner.class)
public class QuizGradingTest {

    /**
     * Holds the generated `quiz.pdf`, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aRadioAnswerIsPushedAndGraded() throws Exception {
        // Only the file path is given; every other open argument is null.
        PDF pdf = new PDF(null);
        pdf.open(null, makeQuiz().getPath(), null, null, (ExtraOpenOptions) null, null);
        FormService forms = pdf.getFormService();
        QuizManager quiz = pdf.getQuizService();

        RadioButtonAnnotation wrong = choice(pdf, "a");
        // "a" is the wrong choice, because Q's export value is "b".
        assertTrue(quiz.isQuizAnswer(wrong.getField()));
        // PDFView's tap on a quiz answer: the mark is pushed, then its item graded.
        forms.push(wrong);
        // The item is looked up by page 1 and the answer field.
        QuestionItem item = quiz.lookupQuizItemForAnswer(1, wrong.getField());
        quiz.markGrade(item, true);
        // After the push, the item's single answer holds the pushed choice.
        assertEquals("a", item.getSingleAnswer().getValue());
        assertEquals(QuestionItem.Result.WRONG, item.getResult());

        // After pushing "b", the item is looked up and graded again; "b" matches Q, so the result
        // is CORRECT and the summary ends with "Total 1 / 1".
        forms.push(choice(pdf, "b"));
        item = quiz.lookupQuizItemForAnswer(1, wrong.getField());
        quiz.markGrade(item, true);
        assertEquals(QuestionItem.Result.CORRECT, item.getResult());
        assertTrue(quiz.grade(), quiz.grade().endsWith("Total 1 / 1"));
        // Pushing "b" turns "b" on and "a" off, so only one choice of the radio is on.
        assertEquals(1, choice(pdf, "b").getState());
        assertEquals(0, choice(pdf, "a").getState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnAChoiceInTheViewerPushesItIntoTheAnswer() throws Exception {
        // Opened as PDFViewTest opens a PDF: a PDFView filling its screen (drawn into a plain view).
        LibConfiguration.RENDER_WITH_SURFACEVIEW = false;
        // `setup()` drives the activity through its lifecycle, so the content view is attached and
        // laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFView view = new PDFView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            view.openPDF(makeQuiz().getPath(), 1);
            await(view, view::isOpenCompleteDone);
            // Choice "b" covers page (100..120, 100..120) on a page 200 points high.
            float x = view.getPageBounds().left + 110 * view.getPDF().getZoom();
            // Choice "b" is the rectangle (100, 100, 20, 20), whose centre is (110, 110). PDF y
            // grows upward, so the screen offset from the page top is (200 - 110) * zoom = 90 *
            // zoom.
            float y = view.getPageBounds().top + (200 - 110) * view.getPDF().getZoom();
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            FormService forms = view.getPDF().getFormService();
            // The field's full name joins the partial names of its ancestors with dots.
            await(view, () -> forms.getField("EZPDFTEST_G1.Q1.A") != null && "b".equals(forms.getField("EZPDFTEST_G1.Q1.A").getValue()));
        } finally {
            // Closes the PDF and restores the static flag to true whether the test passed or not.
            view.getPDF().close();
            LibConfiguration.RENDER_WITH_SURFACEVIEW = true;
        }
    }

    /**
     * Each round idles the main looper by 10 ms, draws one frame and sleeps 10 ms of real time;
     * after at most 1000 rounds, the final assertion fails with "timed out".
     */
    private static void await(PDFView view, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // `Math.max(1, …)` keeps the bitmap at least 1×1, because `createBitmap` rejects a
            // zero size before the view is laid out.
            view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The radio widget of the page with the export value, as the viewer looks the page up. */
    private static RadioButtonAnnotation choice(PDF pdf, String exportValue) {
        AnnotationManager am = pdf.getAnnotationService();
        // Loads page 1's annotations before reading them from the cache.
        am.lookupAnnotations(1);
        for (Annotation2 a : am.getAnnotationsFromCached(1)) {
            if (a instanceof RadioButtonAnnotation && exportValue.equals(((RadioButtonAnnotation) a).getExportValue())) {
                return (RadioButtonAnnotation) a;
            }
        }
        throw new AssertionError("no choice " + exportValue);
    }

    /** EZPDFTEST_G1.Q1.Q: a check box whose export value "b" is the right answer; EZPDFTEST_G1.Q1.A: radio "a" / "b". */
    private File makeQuiz() throws Exception {
        File file = new File(tmp.getRoot(), "quiz.pdf");
        try (PDDocument doc = new PDDocument()) {
            // The page is 300 points wide and 200 high; the y-flip in the tap test depends on this
            // height.
            PDPage page = new PDPage(new PDRectangle(300, 200));
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDCheckBox question = new PDCheckBox(form);
            question.setPartialName("Q");
            // The check box's on-state "b" serves as the answer key.
            question.setWidgets(Arrays.asList(widget(doc, page, 20, "b")));
            PDRadioButton answer = new PDRadioButton(form);
            answer.setPartialName("A");
            // The two radio widgets sit side by side at x 60 and x 100, both at y 100.
            answer.setWidgets(Arrays.asList(widget(doc, page, 60, "a"), widget(doc, page, 100, "b")));
            PDNonTerminalField item = group(form, "Q1", question, answer);
            // Only the top group is added to the form's field list; Q1, Q and A are reached
            // through it.
            form.getFields().add(group(form, "EZPDFTEST_G1", item));
            doc.save(file);
        }
        return file;
    }

    private static PDNonTerminalField group(PDAcroForm form, String name, PDField... kids) {
        PDNonTerminalField group = new PDNonTerminalField(form);
        group.setPartialName(name);
        group.setChildren(Arrays.asList(kids));
        // `setChildren` fills the group's Kids; setting each kid's Parent lets a full name such as
        // EZPDFTEST_G1.Q1.A resolve upward.
        for (PDField kid : kids) kid.getCOSObject().setItem(COSName.PARENT, group);
        return group;
    }

    private static PDAnnotationWidget widget(PDDocument doc, PDPage page, float x, String on) throws java.io.IOException {
        PDAnnotationWidget w = new PDAnnotationWidget();
        w.setRectangle(new PDRectangle(x, 100, 20, 20));
        w.setPage(page);
        COSDictionary normal = new COSDictionary();
        // The normal appearance has one on-state named after the export value, plus Off.
        normal.setItem(COSName.getPDFName(on), new PDAppearanceStream(doc));
        normal.setItem(COSName.Off, new PDAppearanceStream(doc));
        PDAppearanceDictionary ap = new PDAppearanceDictionary();
        ap.getCOSObject().setItem(COSName.N, normal);
        w.setAppearance(ap);
        // Each widget starts in the Off state, so nothing is chosen.
        w.setAppearanceState("Off");
        // Adding the widget to the page's annotations is what makes the reader find it on page 1.
        page.getAnnotations().add(w);
        return w;
    }
}
