/*
 * Tests FormService on a small AcroForm PDF built with PDFBox. makeForm writes a 300 by 200 point
 * page holding a text field, a money-formatted text field and a check box. Each test opens the
 * file with PDF and calls lookupAcroForm before it touches any field. Where a result must be in
 * the file, the test saves, closes and reads the file back through PDFBox, apart from the engine.
 */
package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import form.field.CheckField;
import form.field.TextField;
import udk.android.reader.pdf.form.FormService;

/** Form fields through the document's FormService, on a one-page form made here. */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A page with a text field "name" and a check box "agree". */
    private File makeForm() throws Exception {
        // The file name is the same on every call, but the temporary folder is new for each test.
        File file = new File(tmp.getRoot(), "form.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(300, 200));
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources res = new PDResources();
            // Helv in the default resources matches the /Helv 12 Tf of the default appearance, so
            // field appearances can be built in Helvetica 12 in black (0 g).
            res.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(res);
            form.setDefaultAppearance("/Helv 12 Tf 0 g");

            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            PDAnnotationWidget w = name.getWidgets().get(0);
            // PDRectangle takes x, y, width, height in points from the bottom-left, so this box
            // spans x 20 to 220 and y 120 to 150.
            w.setRectangle(new PDRectangle(20, 120, 200, 30));
            w.setPage(page);
            // The widget is added to the page's annotation list and, through its field, to the
            // form; setPage only sets the widget's page reference.
            page.getAnnotations().add(w);
            form.getFields().add(name);

            // "amount" shows its value as money: its format script is the one FormatParser reads.
            PDTextField amount = new PDTextField(form);
            amount.setPartialName("amount");
            org.apache.pdfbox.cos.COSDictionary format = new org.apache.pdfbox.cos.COSDictionary();
            // Two decimals with a leading "$" is the format that later turns the value 1234.5 into
            // $1,234.50 when the form is flattened.
            format.setString(COSName.JS, "AFNumber_Format(2, 0, 0, 0, \"$\", true);");
            org.apache.pdfbox.cos.COSDictionary aa = new org.apache.pdfbox.cos.COSDictionary();
            // The script sits in the field's additional-actions dictionary under F, the format
            // action.
            aa.setItem(COSName.F, format);
            amount.getCOSObject().setItem(COSName.AA, aa);
            PDAnnotationWidget aw = amount.getWidgets().get(0);
            aw.setRectangle(new PDRectangle(20, 90, 200, 25));
            aw.setPage(page);
            page.getAnnotations().add(aw);
            form.getFields().add(amount);

            PDCheckBox agree = new PDCheckBox(form);
            agree.setPartialName("agree");
            PDAnnotationWidget cw = agree.getWidgets().get(0);
            cw.setRectangle(new PDRectangle(20, 60, 20, 20));
            cw.setPage(page);
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary ap =
                    new org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary();
            org.apache.pdfbox.cos.COSDictionary normal = new org.apache.pdfbox.cos.COSDictionary();
            // The normal appearance has an on state named Yes and an Off state; Yes is the value
            // the toggle test expects once the box is checked.
            normal.setItem(COSName.getPDFName("Yes"), new org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream(doc));
            normal.setItem(COSName.Off, new org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream(doc));
            ap.getCOSObject().setItem(COSName.N, normal);
            cw.setAppearance(ap);
            page.getAnnotations().add(cw);
            form.getFields().add(agree);
            // The save happens inside the try block, so the document is written before
            // try-with-resources closes it.
            doc.save(file);
        }
        return file;
    }

    private PDF open(File file) {
        PDF pdf = new PDF(null);
        pdf.open(null, file.getPath(), null, null, (ExtraOpenOptions) null, null);
        assertTrue(pdf.isOpened());
        return pdf;
    }

    @Test
    public void aCheckBoxTappedTurnsOnAndTappedAgainTurnsOff() throws Exception {
        PDF pdf = open(makeForm());
        FormService forms = pdf.getFormService();
        // The getField and push calls below all come after the fields are looked up.
        forms.lookupAcroForm();
        // PDFView pushes a tapped check box (a quiz mark) to the form service.
        forms.push((annotation.CheckBoxAnnotation) forms.getFieldAnnotation(forms.getField("agree"), 0));
        assertEquals("Yes", forms.getField("agree").getValue());
        assertTrue(forms.getButtonFieldState("agree", 0));
        // A second push on the same widget turns the value back to Off.
        forms.push((annotation.CheckBoxAnnotation) forms.getFieldAnnotation(forms.getField("agree"), 0));
        assertEquals("Off", forms.getField("agree").getValue());
        assertTrue(!forms.getButtonFieldState("agree", 0));
    }

    @Test
    public void formDataXmlWithACommentBeforeItsRootIsImported() throws Exception {
        FormService forms = open(makeForm()).getFormService();
        forms.lookupAcroForm();
        // The comment between the XML declaration and the root is the case under test. The element
        // name selects the field and its text becomes the value.
        assertTrue(forms.importFormDataFromXML("<?xml version=\"1.0\"?><!-- saved --><name>Kim Minji</name>", "UTF-8"));
        assertEquals("Kim Minji", forms.getField("name").getValue());
    }

    @Test
    public void theValidationXmlOfAFieldNamedWithASpaceIsWellFormed() throws Exception {
        File file = makeForm();
        try (PDDocument doc = Loader.loadPDF(java.nio.file.Files.readAllBytes(file.toPath()))) {
            // Loading from bytes rather than from the file leaves the file free to be saved over
            // while the document is open.
            doc.getDocumentCatalog().getAcroForm().getField("name").setPartialName("full name");
            doc.save(file);
        }
        FormService forms = open(file).getFormService();
        forms.lookupAcroForm();
        String validation = forms.getValidationXML();
        // The JDK parser throws on malformed XML, so reaching the assertion shows the document is
        // well formed. The root tag holds the field name in a form that decodeElementName turns
        // back into "full name".
        org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader(validation))).getDocumentElement();
        assertEquals(validation, "full name", xml.dom.XmlUtil.decodeElementName(root.getTagName()));
    }

    @Test
    public void textAndCheckFieldsAreFilledThenFlattenedIntoThePage() throws Exception {
        File file = makeForm();
        PDF pdf = open(file);
        FormService forms = pdf.getFormService();
        forms.lookupAcroForm();
        assertTrue(forms.getField("name") instanceof TextField);
        assertTrue(forms.getField("agree") instanceof CheckField);
        forms.setValue(forms.getField("name"), "Kim Minji", false);
        forms.setValue(forms.getField("agree"), "Yes", false);
        forms.setValue(forms.getField("amount"), "1234.5", false);
        // The stored value stays the raw 1234.5; the money format shows only in the flattened page
        // text below.
        assertEquals("1234.5", forms.getField("amount").getValue());
        assertTrue(pdf.save());
        pdf.close();

        // The saved values are read with PDFBox, not the engine, so the check rests on the file
        // alone.
        try (PDDocument saved = Loader.loadPDF(file)) {
            PDAcroForm form = saved.getDocumentCatalog().getAcroForm();
            assertEquals("Kim Minji", form.getField("name").getValueAsString());
            assertEquals("1234.5", form.getField("amount").getValueAsString());
            assertTrue(((PDCheckBox) form.getField("agree")).isChecked());
        }

        pdf = open(file);
        // The form is flattened on a fresh PDF opened from the file saved above.
        assertTrue(pdf.flattenAllFormField(true));
        assertTrue(pdf.save());
        // The value is now the page's own text, and the form has no fields left.
        assertTrue(pdf.getPageTextSL(1).contains("Kim Minji"));
        // "$1,234.50" shows that the format script was applied: a dollar sign, comma grouping and
        // two decimals.
        assertTrue(pdf.getPageTextSL(1), pdf.getPageTextSL(1).contains("$1,234.50"));
        pdf.close();
        try (PDDocument saved = Loader.loadPDF(file)) {
            PDAcroForm form = saved.getDocumentCatalog().getAcroForm();
            // Either outcome passes: the form dictionary is gone, or it is kept with no fields.
            assertTrue(form == null || form.getFields().isEmpty());
        }
    }
}
