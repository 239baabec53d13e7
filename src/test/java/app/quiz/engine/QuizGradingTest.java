package app.quiz.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.RadioButtonAnnotation;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.form.FormService;

/** A one-item quiz (a radio answer graded against its question's export value), answered as the viewer's tap does. */
@RunWith(RobolectricTestRunner.class)
public class QuizGradingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aRadioAnswerIsPushedAndGraded() throws Exception {
        PDF pdf = new PDF(null);
        pdf.open(null, makeQuiz().getPath(), null, null, (ExtraOpenOptions) null, null);
        FormService forms = pdf.getFormService();
        QuizManager quiz = pdf.getQuizService();

        RadioButtonAnnotation wrong = choice(pdf, "a");
        assertTrue(quiz.isQuizAnswer(wrong.getField()));
        // PDFView's tap on a quiz answer: the mark is pushed, then its item graded.
        forms.push(wrong);
        QuestionItem item = quiz.lookupQuizItemForAnswer(1, wrong.getField());
        quiz.markGrade(item, true);
        assertEquals("a", item.getSingleAnswer().getValue());
        assertEquals(QuestionItem.Result.WRONG, item.getResult());

        forms.push(choice(pdf, "b"));
        item = quiz.lookupQuizItemForAnswer(1, wrong.getField());
        quiz.markGrade(item, true);
        assertEquals(QuestionItem.Result.CORRECT, item.getResult());
        assertTrue(quiz.grade(), quiz.grade().endsWith("Total 1 / 1"));
        assertEquals(1, choice(pdf, "b").getState());
        assertEquals(0, choice(pdf, "a").getState());
    }

    /** The radio widget of the page with the export value, as the viewer looks the page up. */
    private static RadioButtonAnnotation choice(PDF pdf, String exportValue) {
        AnnotationManager am = pdf.getAnnotationService();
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
            PDPage page = new PDPage(new PDRectangle(300, 200));
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDCheckBox question = new PDCheckBox(form);
            question.setPartialName("Q");
            question.setWidgets(Arrays.asList(widget(doc, page, 20, "b")));
            PDRadioButton answer = new PDRadioButton(form);
            answer.setPartialName("A");
            answer.setWidgets(Arrays.asList(widget(doc, page, 60, "a"), widget(doc, page, 100, "b")));
            PDNonTerminalField item = group(form, "Q1", question, answer);
            form.getFields().add(group(form, "EZPDFTEST_G1", item));
            doc.save(file);
        }
        return file;
    }

    private static PDNonTerminalField group(PDAcroForm form, String name, PDField... kids) {
        PDNonTerminalField group = new PDNonTerminalField(form);
        group.setPartialName(name);
        group.setChildren(Arrays.asList(kids));
        for (PDField kid : kids) kid.getCOSObject().setItem(COSName.PARENT, group);
        return group;
    }

    private static PDAnnotationWidget widget(PDDocument doc, PDPage page, float x, String on) throws java.io.IOException {
        PDAnnotationWidget w = new PDAnnotationWidget();
        w.setRectangle(new PDRectangle(x, 100, 20, 20));
        w.setPage(page);
        COSDictionary normal = new COSDictionary();
        normal.setItem(COSName.getPDFName(on), new PDAppearanceStream(doc));
        normal.setItem(COSName.Off, new PDAppearanceStream(doc));
        PDAppearanceDictionary ap = new PDAppearanceDictionary();
        ap.getCOSObject().setItem(COSName.N, normal);
        w.setAppearance(ap);
        w.setAppearanceState("Off");
        page.getAnnotations().add(w);
        return w;
    }
}
