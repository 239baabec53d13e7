/*
 * Simulates two devices sharing one PDF's notes through an in-memory XfdfService. Each device
 * opens its own generated copy, is given the same server and document id, and syncs with
 * uploadXfdf and downloadXfdf. Server keeps only the latest XFDF and a version counter, and
 * accepts a commit only when the caller's base equals that counter. The test uploads a note from
 * a, downloads it into b, then shows that b can commit on top of it while a, which has not taken
 * b's version, is refused.
 */
package app.collaboration.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import annotation.Annotation2;
import annotation.TextAnnotation;
import app.util3.TypedCallback;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.TestPdfs;

/** Two devices keep one document's notes in step through the web-viewer server's XFDF versions. */
@RunWith(RobolectricTestRunner.class)
public class CollaborationSyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The server as the test keeps it: the last XFDF and its version; a commit must build on the last one. */
    static class Server implements XfdfService {
        /**
         * Starts at 0 and rises by one per accepted commit: 1 after a's upload, 2 after b's.
         */
        int version;
        String xfdf;

        public void commitXFDF(Context c, String user, String doc, int base, String xfdf, TypedCallback<Boolean, Exception> cb) {
            // A base other than the current version means the device missed the latest XFDF, so
            // the commit fails and leaves the stored XFDF and version untouched.
            if (base != version) {
                cb.onFailure(new Exception("behind the server"));
                return;
            }
            this.xfdf = xfdf;
            version++;
            cb.onSuccess(true);
        }

        public void getLastXFDFVersion(Context c, String user, String doc, TypedCallback<Integer, Exception> cb) {
            cb.onSuccess(version);
        }

        /**
         * The revision asked for is ignored: the latest XFDF is returned for any request.
         */
        public void getLastXFDF(Context c, String user, String doc, int revision, TypedCallback<String, Exception> cb) {
            cb.onSuccess(xfdf);
        }

        public void userLogin(Context c, String user, String pdfId, TypedCallback<String, Exception> cb) {
            // Login answers with the same id device() sets, so both devices address one document.
            cb.onSuccess("doc-1");
        }
    }

    /** Records what a sync step reported. */
    static class Result implements TypedCallback<Boolean, Exception> {
        /**
         * Non-null until a callback arrives, so a step that never reports fails the
         * assertEquals(null, ...) checks.
         */
        Object failure = "not called";

        public void onSuccess(Boolean o) {
            failure = null;
        }

        public void onFailure(Exception o) {
            failure = o;
        }
    }

    private CollaborationService device(String name, Server server) throws Exception {
        // Each device gets its own folder, so the two PDFs are separate files both named
        // shared.pdf.
        PDF pdf = new PDF(null);
        pdf.open(null, TestPdfs.make(tmp.newFolder(name), "shared.pdf", null).getPath(), null, null, (ExtraOpenOptions) null, null);
        CollaborationService sync = new CollaborationService(null, pdf);
        // The test server is wired in here; the pdf id is then set directly rather than obtained
        // through userLogin.
        sync.initCollaborationSystem(RuntimeEnvironment.getApplication(), server);
        CollaborationService.setPdfId(sync, "doc-1");
        return sync;
    }

    @Test
    public void aNoteUploadedByOneDeviceIsDownloadedIntoTheOther() throws Exception {
        Server server = new Server();
        CollaborationService a = device("a", server), b = device("b", server);
        CollaborationService.getReader(a).getAnnotationService().lookupAnnotations(2);
        CollaborationService.getReader(a).getAnnotationService().addNote("S", "from a", 2, 1f, 40, 30);

        Result upload = new Result();
        CollaborationService.uploadXfdf(a, RuntimeEnvironment.getApplication(), upload);
        assertEquals(null, upload.failure);
        // One accepted commit, built on version 0.
        assertEquals(1, server.version);

        Result download = new Result();
        CollaborationService.downloadXfdf(b, RuntimeEnvironment.getApplication(), download);
        assertEquals(null, download.failure);
        int notes = 0;
        // Counts only text notes with a's contents, so other annotations on page 2 cannot change
        // the expected count of one.
        for (Annotation2 x : CollaborationService.getReader(b).getAnnotations(2)) {
            if (x instanceof TextAnnotation && "from a".equals(x.getContents())) notes++;
        }
        assertEquals(1, notes);
        // b took version 1: its own upload now builds on it, a's stale one is refused.
        Result again = new Result();
        CollaborationService.uploadXfdf(b, RuntimeEnvironment.getApplication(), again);
        assertEquals(null, again.failure);
        Result stale = new Result();
        CollaborationService.uploadXfdf(a, RuntimeEnvironment.getApplication(), stale);
        assertTrue(stale.failure instanceof Exception);
    }
}
