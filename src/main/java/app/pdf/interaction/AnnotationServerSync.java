/*
 * Keeps a document's annotations in step with a web server whose URL contains reqType=docData;
 * each request replaces that parameter with another request type. lookupUser fetches the user
 * record and, when one is known, imports the server's XFDF annotations into the view. Local
 * creates, updates and deletes are exported to XFDF and queued under a lock. processPendingUpdates
 * sends the queue oldest first and removes each entry only after its send returns.
 * refreshAnnotations and sendAnnotations share syncThread, so neither starts a thread while one is
 * alive.
 */
package app.pdf.interaction;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import annotation.Annotation2;
import annotation.AnnotationSelection;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import xml.dom.XmlUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.IOUtil;
import udk.android.util.http.HttpConnection;

public class AnnotationServerSync {

    /**
     * User-data key on an annotation. Only a value of Boolean false keeps that annotation off the
     * server.
     */
    public static final String KEY_UPDATE_SERVER = "update_server";

    public PDFView pdfView;
    public PDF document;
    /**
     * FIFO of updates not yet sent. It is read and changed only while holding lock.
     */
    public List<PendingUpdate> pendingUpdates;
    public Object lock = new Object();
    /**
     * The one background thread for refresh or sending. A new one is created only when this is
     * null or dead.
     */
    public Thread syncThread = null;

    /**
     * Callbacks from refreshAnnotations and processPendingUpdates run on the background thread,
     * and the counts they pass are the updates still queued.
     */
    public interface SyncListener {
        void onUpdateError(int remainQueue);

        void onServerError(String message);

        void onLookupUser(AnnotationUser user);

        void onUpdateDone(int remainQueue);

        void onRefrashStart();

        void onRefrashDone();
    }

    /**
     * Built from the data object of the memberLookup response; rightRW holds its annotPermission
     * string.
     */
    public static class AnnotationUser {
        public String displayedName;
        public String id;
        public String rightRW;
    }

    /**
     * type is the suffix appended to annot in the request type, such as Create, and data is the
     * XFDF text to post.
     */
    public class PendingUpdate {
        public String type;
        public String data;

        public PendingUpdate(String type, String data) {
            this.type = type;
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public String getType() {
            return type;
        }
    }

    public AnnotationUser annotationUser;
    public String serverUrl;
    public SyncListener listener;
    /**
     * Set while a refresh thread runs, so a second refreshAnnotations call returns at once.
     */
    public boolean refreshing = false;

    public AnnotationServerSync(PDFView pdfView, PDF document) {
        this.pdfView = pdfView;
        this.document = document;
        this.pendingUpdates = new ArrayList<PendingUpdate>();
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the server URL and listener; the looked-up user and any queued updates are kept.
     */
    public void reset() {
        this.serverUrl = null;
        this.listener = null;
    }

    /**
     * Runs the network calls on the calling thread. If the fetch throws, annotationUser keeps its
     * earlier value, and loading still runs when that value is non-null.
     */
    public void lookupUser() {
        try {
            this.annotationUser = fetchAnnotationUser();
            if (CollectionUtil.isAssigned(listener))
                listener.onLookupUser(this.annotationUser);
        } catch (Exception e) {
            DebugLog.e(e);
        }

        if (this.annotationUser != null)
            loadAnnotations();
    }

    /** Whether a refresh or send thread is running. */
    public boolean isStarted() {
        return syncThread != null && syncThread.isAlive();
    }

    /** Stops the running sync thread; queued updates stay queued. */
    public void stop() {
        // Interrupting only signals the thread. Clearing the fields lets a new refresh or send
        // start a fresh thread.
        if (isStarted()) syncThread.interrupt();
        syncThread = null;
        refreshing = false;
    }

    /** Redraws the view the synced annotations are shown on. */
    public void postInvalidate() {
        pdfView.postInvalidate();
    }

    public boolean hasServerUrl() {
        return this.serverUrl != null;
    }

    public void refreshAnnotations() {
        if (refreshing) return;
        if (syncThread != null && syncThread.isAlive()) return;

        refreshing = true;

        syncThread = new Thread() {
            @Override
            public void run() {
                if (listener != null) listener.onRefrashStart();

                // Queued local changes are sent before the local annotations are removed and
                // reloaded, so the reload reflects what the server stored.
                processPendingUpdates(AnnotationServerSync.this);

                document.getAnnotationService().removeAllAnnotations(true, false);

                loadAnnotations();

                if (listener != null) listener.onRefrashDone();

                refreshing = false;
            }
        };
        syncThread.start();
    }

    public void sendCreated(AnnotationSelection selection) {
        sendAnnotations(selection, "Create");
    }

    public void sendUpdated(AnnotationSelection selection) {
        sendAnnotations(selection, "Update");
    }

    public void sendDeleted(AnnotationSelection selection) {
        sendAnnotations(selection, "Delete");
    }

    public void loadAnnotations() {
        if (this.annotationUser == null) {
            return;
        }

        try {
            // Sets the global author name before importing, so annotations made from here on carry
            // the server user's name.
            LibConfiguration.ANNOTATION_AUTHOR = this.annotationUser.displayedName;

            // A URL such as "...?reqType=docData&x=1" becomes "...?reqType=annotRead&x=1".
            String annotUrl = serverUrl.replaceAll("reqType=docData", "reqType=annotRead");

            DebugLog.d(annotUrl);

            HttpURLConnection urlConn = HttpConnection.getConnectionForUrl(annotUrl, false);

            String annotXml;
            try {
                urlConn.connect();

                annotXml = IOUtil.readStringFromInputStream(urlConn.getInputStream(), "UTF-8");
            } finally {
                // The connection is closed even when reading fails; the exception is then logged
                // by the outer catch.
                urlConn.disconnect();
            }

            DebugLog.d(annotXml);

            XmlUtil annotXmlUtil = new XmlUtil(annotXml.getBytes("UTF-8"));

            // XFDF is imported only when the root holds an annots element; any other response
            // leaves the view unchanged.
            if (annotXmlUtil.getFirstElementByTagNameFromRootElement("annots") != null) {
                pdfView.importXFDF(annotXmlUtil);
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    private void sendAnnotationAction(String actionType, String data) throws Exception {
        // The action is appended to annot, so "Delete" requests reqType=annotDelete.
        String url = serverUrl.replaceAll("reqType=docData", "reqType=annot" + actionType);

        DebugLog.d(url);
        DebugLog.d("commAnnotationNotify type : " + actionType + ", data : " + data);

        HttpURLConnection connection = HttpConnection.getConnectionForUrl(url, true);

        // Posted as a single form field, with the XFDF URL-encoded as UTF-8.
        String sendDataStr = "xfdf=" + URLEncoder.encode(data, "UTF-8");

        OutputStream connectionOutputStream = connection.getOutputStream();

        IOUtil.writeStringToOutputStream(sendDataStr, "UTF-8", connectionOutputStream);

        connectionOutputStream.flush();
        connectionOutputStream.close();

        String response = IOUtil.readStringFromInputStream(connection.getInputStream(), "UTF-8");

        DebugLog.d(response);

        JSONObject responseJSON = new JSONObject(response);

        // A response carrying a data object is reported as a server error with its detailMessage.
        // The method still returns normally, so the caller removes that update from the queue.
        if (responseJSON.has("data") && this.listener != null) {
            JSONObject dataJSON = responseJSON.getJSONObject("data");
            this.listener.onServerError(dataJSON.getString("detailMessage"));
        }
    }

    private AnnotationUser fetchAnnotationUser() throws IOException, JSONException {
        String url = serverUrl.replaceAll("reqType=docData", "reqType=memberLookup");

        DebugLog.d(url);

        HttpURLConnection urlConn = HttpConnection.getConnectionForUrl(url, false);

        String annotXml;
        try {
            urlConn.connect();

            annotXml = IOUtil.readStringFromInputStream(urlConn.getInputStream(), "UTF-8");
        } finally {
            urlConn.disconnect();
        }

        DebugLog.d(annotXml);

        JSONObject responseJSON = new JSONObject(annotXml);

        // With no data object, the result is null, and lookupUser then skips loading unless an
        // earlier user is still set.
        if (responseJSON.has("data")) {
            JSONObject dataJSON = responseJSON.getJSONObject("data");

            AnnotationUser annotationUser = new AnnotationUser();
            annotationUser.displayedName = dataJSON.getString("displayedName");
            annotationUser.id = dataJSON.getString("id");
            annotationUser.rightRW = dataJSON.getString("annotPermission");

            return annotationUser;
        }

        return null;
    }

    private void sendAnnotations(AnnotationSelection selection, String type) {
        // Nothing is queued until a user has been looked up.
        if (annotationUser == null) return;

        List<Annotation2> targetAnnotationList = new ArrayList<Annotation2>();

        // If the single current annotation is flagged not to sync, the whole send is abandoned,
        // including any multi-selection.
        if (CollectionUtil.isAssigned(selection.current))
            if (shouldUpdateToServer(selection.current))
                targetAnnotationList.add(selection.current);
            else {
                DebugLog.d("Do not update to server");
                return;
            }

        // One flagged member of the multi-selection also abandons the whole send.
        if (CollectionUtil.isAssigned(selection.currents)) {
            List<Annotation2> currents = selection.currents;
            boolean noUpdateTarget = false;
            if (CollectionUtil.isAssigned(currents)) {
                for (Annotation2 annotation2 : currents) {
                    if (CollectionUtil.isAssigned(annotation2) && !shouldUpdateToServer(annotation2)) {
                        noUpdateTarget = true;
                        break;
                    }
                }
            }
            if (!noUpdateTarget)
                targetAnnotationList.addAll(selection.currents);
            else {
                DebugLog.d("Do not update to server");
                return;
            }
        }

        if (CollectionUtil.isAssigned(targetAnnotationList)) {
            // All targets go into one XFDF document and one queue entry, so they are sent in one
            // request.
            String xfdfContent = this.document.getAnnotationService().exportToXFDF(targetAnnotationList);

            queueUpdate(type, xfdfContent);

            // A thread is started only when none is alive; an update queued while a thread is
            // running is just left in the queue.
            if (syncThread == null || !syncThread.isAlive()) {
                syncThread = new ReflowThread(this);
                syncThread.start();
            }
        }
    }

    /**
     * A missing annotation or missing value counts as true. A value that is present is cast to
     * Boolean.
     */
    private boolean shouldUpdateToServer(Annotation2 annotation2) {
        if (CollectionUtil.isAssigned(annotation2)) {
            Object value = annotation2.getUserData(KEY_UPDATE_SERVER);
            if (CollectionUtil.isAssigned(value)) {
                return (Boolean) value;
            }
        }
        return true;
    }

    private void queueUpdate(String type, String data) {
        synchronized (lock) {
            if (this.pendingUpdates != null) {
                this.pendingUpdates.add(new PendingUpdate(type, data));
            }
        }
    }

    private PendingUpdate peekPendingUpdate() {
        synchronized (lock) {
            // Peeks without removing, so the head stays queued until its send succeeds.
            if (this.pendingUpdates != null && this.pendingUpdates.size() > 0) {
                return pendingUpdates.get(0);
            } else {
                return null;
            }
        }
    }

    private void dequeueUpdate() {
        synchronized (lock) {
            if (this.pendingUpdates != null && this.pendingUpdates.size() > 0) {
                this.pendingUpdates.remove(0);
            }
        }
    }

    public static void processPendingUpdates(AnnotationServerSync self) {
        try {
            PendingUpdate pendingUpdate = null;
            // Loops until the queue is empty. The first exception stops the loop and leaves the
            // failed update at the head for the next run.
            do {
                pendingUpdate = self.peekPendingUpdate();
                if (pendingUpdate != null) {
                    self.sendAnnotationAction(pendingUpdate.getType(), pendingUpdate.getData());
                    self.dequeueUpdate();
                }
            } while (pendingUpdate != null);
        } catch (Exception e) {
            // On failure, onUpdateError and then onUpdateDone both fire with the remaining count.
            // With 3 queued and the second failing, both get 2.
            if (self.listener != null) {
                self.listener.onUpdateError(self.pendingUpdates.size());
            }
            DebugLog.e(e);
        }

        if (self.listener != null) {
            self.listener.onUpdateDone(self.pendingUpdates.size());
        }
    }

    public static boolean isWebViewerClientUrl(String url) {
        // Both substrings must appear anywhere in the URL; their order and position are not
        // checked.
        return url.indexOf("viewer.jsp") > -1 && url.indexOf("reqType=docData") > -1;
    }
}
