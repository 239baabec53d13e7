/*
 * Opens a generated PDF, adds a note and one reply on page 1, and starts AnnotationReplyActivity
 * with the extras that find them. The test reads the note text and replies from the activity's
 * AnnotationNoteView, then fills and confirms the reply dialog. It then saves, closes and reopens
 * the file to check that the new reply was written after the first.
 */
package app.pdf.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import annotation.AnnotationManager;
import annotation.ReplyAnnotation;
import annotation.TextAnnotation;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.TestPdfs;

/** The reply thread as PDFView.openAnnotationActivity starts it: the note, its replies, a reply added. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationReplyActivityTest {

    /**
     * A new folder for each test holds the generated a.pdf and is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static PDF open(File file) {
        // Opens the file by path, with every other argument null.
        PDF pdf = new PDF(null);
        pdf.open(null, file.getPath(), null, null, (ExtraOpenOptions) null, null);
        return pdf;
    }

    @Test
    public void showsTheNotesRepliesAndSavesAReplyAddedThere() throws Exception {
        File file = TestPdfs.make(tmp.getRoot(), "a.pdf", null);
        PDF pdf = open(file);
        // As PDFView does on open: the document is found by its uid.
        ReaderAppContext.getInstance().documentOpen(pdf);
        AnnotationManager am = pdf.getAnnotationService();
        // Page 1's annotations are looked up before the note and reply are added to it.
        am.lookupAnnotations(1);
        TextAnnotation note = am.addNote("S", "Check this", 1, 1f, 30, 20);
        am.addReply(1, note.getRefNo(), "Kim", "Agreed", null);

        // The extras carry the document's open-time uid, the note's refNo, its page and the
        // startWithReply flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnotationReplyActivity.class)
                .putExtra("pdfUid", pdf.getUnsafeUidForOpenTime())
                .putExtra("refNo", note.getRefNo())
                .putExtra("page", 1)
                .putExtra("startWithReply", true);
        AnnotationReplyActivity activity = Robolectric.buildActivity(AnnotationReplyActivity.class, intent).setup().get();
        // The activity must stay open and show the note text and its one reply.
        assertFalse(activity.isFinishing());
        AnnotationNoteView view = (AnnotationNoteView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Check this", AnnotationNoteView.getEditText(view).getText().toString());
        ListAdapter replies = AnnotationNoteView.getRepliesView(view).getAdapter();
        assertEquals(1, replies.getCount());
        assertEquals("Agreed", ((ReplyAnnotation) replies.getItem(0)).getContents());

        // startWithReply opened the reply dialog: author, then contents.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = new ArrayList<EditText>();
        // collect walks the dialog in tree order, so the author field comes before the contents
        // field.
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText("Lee");
        fields.get(1).setText("Me too");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets pending main-thread work finish before the adapter count is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, replies.getCount());

        // The document is saved, closed and removed from ReaderAppContext before the file is
        // opened again as a new PDF.
        assertTrue(pdf.save());
        pdf.close();
        ReaderAppContext.getInstance().documentClose(pdf);
        PDF again = open(file);
        // The note is the first TextAnnotation on page 1 of the reopened file; its thread keeps
        // its order, so the added reply is at index 1.
        TextAnnotation saved = (TextAnnotation) again.getAnnotations(1).stream()
                .filter(a -> a instanceof TextAnnotation).findFirst().get();
        List<ReplyAnnotation> thread = again.getAnnotationReplies(saved, false);
        assertEquals(2, thread.size());
        assertEquals("Lee", thread.get(1).getAuthor());
        assertEquals("Me too", thread.get(1).getContents());
    }

    /**
     * Walks depth-first, visiting each parent before its children, and appends every EditText to
     * out.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
