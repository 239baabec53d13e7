/*
 * Holds one document's collaboration state and lets the sync tasks and callbacks reach it through
 * static accessors that take the service as an argument. initCollaborationSystem must run first,
 * since start, isOnline and both transfers read the context and XfdfService it sets. start shows a
 * progress dialog, logs in when no document id is known, then runs the chosen task on a new
 * thread. uploadXfdf and downloadXfdf move XFDF for the stored document id.
 */
package app.collaboration.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.io.File;
import java.io.StringWriter;

import app.resources2.UiStrings;
import app.util3.TypedCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/**
 * Keeps a document's annotations in step with a web-viewer server through XFDF. A sync asks the
 * server for its last version (SyncCheckTask / SyncPromptTask), uploads the local annotations when
 * the server is ahead of what this device last took, then imports the server's latest XFDF.
 * Offline, the versions taken are kept in the collaboration database.
 */
public class CollaborationService {

    public final PDFView view;
    public final PDF pdf;
    /**
     * Null until initCollaborationSystem; isOnline dereferences it, so calling that first throws a
     * NullPointerException.
     */
    public Context context;
    /**
     * Null until initCollaborationSystem, and start dereferences it when no pdfId is known;
     * isCollaborationSystemInited reports exactly this field.
     */
    public XfdfService xfdfService;
    public CollaborationDbHelper dbHelper;
    /** The server's sequence of this document, known after the user's login for it. */
    public String pdfId;
    public int localVersion;
    /**
     * Reset to 0 by initCollaborationSystem; incrementRetryCount raises it with no bound of its
     * own, so a limit against maxRetryCount (3 by default) is left to the caller.
     */
    public int retryCount;
    public boolean retryEnabled = true;
    public int maxRetryCount = 3;

    public CollaborationService(PDFView view, PDF pdf) {
        this.view = view;
        this.pdf = pdf;
    }

    /**
     * Calling this again replaces the database helper and forgets the document id, so the next
     * sync logs in again before its task runs.
     */
    public void initCollaborationSystem(Context context, XfdfService xfdfService) {
        this.context = context;
        this.xfdfService = xfdfService;
        this.dbHelper = new CollaborationDbHelper(context);
        this.pdfId = null;
        this.retryCount = 0;
    }

    public boolean isCollaborationSystemInited() {
        return xfdfService != null;
    }

    /** Full sync: upload when the server is ahead of this device, then download. */
    public void uiSync(View view, TypedCallback callback) {
        start(view, callback, false);
    }

    /** Asks the user before syncing when the server holds a version this device has not taken. */
    public void uiSyncAfterConfirm(View view, TypedCallback callback) {
        start(view, callback, true);
    }

    private void start(final View view, final TypedCallback callback, final boolean confirm) {
        final Context ctx = view.getContext();
        // The dialog is indeterminate and cannot be cancelled by the user; on a failed login it is
        // dismissed here, otherwise it is handed to the task.
        final ProgressDialog dialog = ProgressDialog.show(ctx, null, UiStrings.PROCESSING, true, false);
        final Runnable task = confirm ? new SyncPromptTask(this, callback, ctx, view, dialog)
                : new SyncCheckTask(this, callback, ctx, dialog, view);
        if (pdfId != null) {
            new Thread(task).start();
            return;
        }
        // The login wraps the callback in StoreVersionCallback and uses the file name as the
        // document key; the task starts only once that callback reports success.
        xfdfService.userLogin(ctx, getUserId(this), documentKey(), new StoreVersionCallback(this, new TypedCallback() {
            @Override
            public void onSuccess(Object obj) {
                new Thread(task).start();
            }

            @Override
            public void onFailure(Object obj) {
                dialog.dismiss();
                callback.onFailure(obj);
            }
        }));
    }

    /**
     * Example: /sdcard/books/guide.pdf gives guide.pdf, and a null path gives null, so same-named
     * files in different folders share one key.
     */
    private String documentKey() {
        String path = pdf.getFilePath();
        return path == null ? null : new File(path).getName();
    }

    public static void uploadXfdf(CollaborationService service, Context context, TypedCallback<Boolean, Exception> callback) {
        try {
            StringWriter writer = new StringWriter();
            getReader(service).getUserDataService().exportToXFDF(writer, true, true);
            service.xfdfService.commitXFDF(context, getUserId(service), service.pdfId, service.localVersion,
                    writer.toString(), new UploadCallback(service, callback));
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * The pdfId read at call time goes both to the request and to FetchXfdfCallback.
     */
    public static void downloadXfdf(CollaborationService service, Context context, TypedCallback<Boolean, Exception> callback) {
        service.xfdfService.getLastXFDFVersion(context, getUserId(service), service.pdfId,
                new FetchXfdfCallback(service, context, service.pdfId, callback));
    }

    public static PDF getReader(CollaborationService service) {
        return service.pdf;
    }

    public static XfdfService getXfdfService(CollaborationService service) {
        return service.xfdfService;
    }

    public static CollaborationDbHelper getDbHelper(CollaborationService service) {
        return service.dbHelper;
    }

    /**
     * The service argument is ignored; every document syncs under the configured annotation
     * author.
     */
    public static String getUserId(CollaborationService service) {
        return LibConfiguration.ANNOTATION_AUTHOR;
    }

    public static String getPdfId(CollaborationService service) {
        return service.pdfId;
    }

    public static void setPdfId(CollaborationService service, String pdfId) {
        service.pdfId = pdfId;
    }

    public static int getLocalVersion(CollaborationService service) {
        return service.localVersion;
    }

    public static void setLocalVersion(CollaborationService service, int version) {
        service.localVersion = version;
    }

    /**
     * No ConnectivityManager or no active network counts as offline.
     */
    public static boolean isOnline(CollaborationService service) {
        ConnectivityManager cm = (ConnectivityManager) service.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isRetryEnabled(CollaborationService service) {
        return service.retryEnabled;
    }

    public static int getRetryCount(CollaborationService service) {
        return service.retryCount;
    }

    public static void setRetryCount(CollaborationService service, int count) {
        service.retryCount = count;
    }

    public static void incrementRetryCount(CollaborationService service) {
        service.retryCount++;
    }

    public static int getMaxRetryCount(CollaborationService service) {
        return service.maxRetryCount;
    }
}
