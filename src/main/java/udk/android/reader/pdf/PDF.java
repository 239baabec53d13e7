/*
 * Wraps one Apache PDFBox document for the viewer: openWith reads the whole file or stream into
 * memory, tries each candidate password, and only then installs the PDDocument, its renderer and a
 * fresh pair of state ids. Most page, text, annotation and form calls go through pdPage and doc(),
 * which throw while nothing is open, so open must succeed first and close ends the document's use.
 * Each edit goes through stateChanged, which replaces the current-state id, drops the per-page
 * word cache and tells the listeners. Text search, caret lookup, highlight and marked-text methods
 * share that cache of positioned words, so their word indexes agree. Actions, byte streams,
 * annotations and form fields reach callers as integer handles, reference numbers or indexes,
 * which the private lookups turn back into PDFBox objects.
 */
package udk.android.reader.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import animation.AnnotationData;
import animation.PdfConfiguration;
import animation.ProhibitedPageOverlay;
import lib.reader.pdf.model.InstantWatermark;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionHide;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionMovie;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionResetForm;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionSound;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionSubmitForm;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import animation.DocumentInfoDialog;
import app.annotation.ui.BannerController;
import app.collaboration.api.QuadSelection;
import app.collaboration.api.RectSelection;
import animation.PdfBookmarks;
import app.config.LocalConfigHolder;
import animation.PdfSearchManager;
import animation.DocumentListener;
import animation.HighlightRegion;
import animation.OutlineNode;
import animation.PageState;
import animation.ReaderConfig;
import animation.ReaderMarker;
import animation.WordPosition;

/**
 * One PDF document as the viewer sees it: opening (with or without a password), pages and their
 * sizes at a zoom, rendering a page or a slice of it into a Bitmap, the page text with its words'
 * positions, text search, the outline, the document information and saving. The engine's work is
 * done by Apache PDFBox.
 *
 * Pages are numbered from 1. A zoom of 1 draws one PDF point as one pixel. Page space has its
 * origin at the page's lower left corner (PDF user space); device space at the upper left.
 */
public class PDF {

    /** The viewer that shows this document: the current page and zoom come from it. */
    public interface PDFListener {
        int getPage();

        float getZoom();

        void directFocusRectInPage(RectF rectPdf);

        void requestInvokeLinkedAnimationObject(int linkKey1, int linkKey2, int eventType);

        /** A message the document's scripts send to the app. */
        void jsMessageCallbackExternal(String message);

        /** A message the document's scripts send to the viewer itself. */
        void jsMessageCallbackInternal(String message);

        /** Asks the viewer to draw its page again (a media annotation's poster changed). */
        void requestRenderingInner();

        /** The memory the device has free, in bytes. */
        long getAvailMemory();

        /** Whether the viewer has finished opening the document. */
        boolean isOpenCompleteDone();
    }

    /** Told of a packaged document's parts as they are opened. */
    public interface PackagedDocumentListener {
    }

    /** Told when the document's state (opened, saved, closed) changes. */
    public interface DocumentStateListener {
    }

    /** Supplies the app's own icon for note annotations. */
    public interface CustomNoteIconFactory {
        Bitmap getNoteIcon();
    }

    /** Supplies the app's own icons for quiz marks, by name. */
    public interface CustomQuizIconFactory {
        Bitmap getQuizIcon(String iconName);
    }

    /** How a render request is used: a whole page, one tile of it, or a thumbnail. */
    public enum RenderMode {
        BASIC, TILE, THUMBNAIL
    }

    /** What a rendered bitmap is for. */
    public enum RenderType {
        NORMAL, THUMBNAIL
    }

    /** Where the open document came from. */
    public enum OpenFrom {
        LocalPath, FastopenStream
    }

    /** Open failure codes (getPDFOpenFailCode). */
    public static final int OPEN_FAIL_NONE = 0;
    /**
     * openWith sets FILE for a missing file, a failed read or nothing to open, DAMAGED for any
     * other load error, and PASSWORD when every candidate password is refused.
     */
    public static final int OPEN_FAIL_FILE = 1;
    public static final int OPEN_FAIL_DAMAGED = 2;
    public static final int OPEN_FAIL_PASSWORD = 3;

    /**
     * Shared by every instance, so each PDF gets a distinct procHandle for the life of the
     * process; incrementAndGet runs before use, so the first handle is 1.
     */
    private static final AtomicInteger NEXT_PROC_HANDLE = new AtomicInteger();
    /**
     * Only documents that are open are here: openWith puts this object in after a successful load
     * and closeDocument takes it out, so ofProcHandle gives null for a closed or never-opened
     * document. A ConcurrentHashMap, so lookups need no lock of their own.
     */
    private static final Map<Integer, PDF> PROCS = new ConcurrentHashMap<Integer, PDF>();

    private final PDFListener viewer;
    /**
     * Fixed when the object is built and kept across reopens, so a handle keeps naming this object
     * whichever file it currently holds.
     */
    private final int procHandle = NEXT_PROC_HANDLE.incrementAndGet();
    /**
     * One reentrant lock for every page: annotLockAnnotsInPageSL takes it and
     * annotUnlockAnnotsInPageSL gives back one hold, so each lock call needs its own unlock on the
     * same thread.
     */
    private final ReentrantLock annotationLock = new ReentrantLock();
    /** Action handles: handle h is actions.get(h - 1); a released one is null. */
    private final List<PDAction> actions = new ArrayList<PDAction>();
    /**
     * Guarded by its own monitor; every notification walks a copy from listenersCopy, so a
     * listener may add or remove listeners from inside its callback.
     */
    private final List<DocumentListener> listeners = new ArrayList<DocumentListener>();
    /**
     * Held by open, close, rendering, text extraction, getConfiguration and saveAs, so a document
     * being replaced or closed is never read halfway through.
     */
    private final Object lock = new Object();
    /**
     * Only guards the lazy creation of the service objects; the services themselves are kept
     * across reopens.
     */
    private final Object services = new Object();

    private PDDocument document;
    private PDFRenderer renderer;
    private String filePath;
    private OpenFrom openFrom;
    private ExtraOpenOptions openOptions;
    private ReaderConfig env;
    /**
     * The byte count after any revision trim in openWith, which is what length() and getRevisions
     * report.
     */
    private long openedLength;
    /**
     * The three streaming fields are written by the thread running readAll and read by others
     * (progress and stop), hence volatile.
     */
    private volatile boolean streaming;
    private volatile boolean streamStopped;
    private volatile long streamedBytes;
    /**
     * Both ids are random UUIDs made at each successful open; the open-time one stays for that
     * open, while the current-state one is replaced by stateChanged on every edit.
     */
    private String unsafeUidForOpenTime;
    private String unsafeUidForCurrentState;
    private int openFailCode;
    private String errorString;
    /**
     * True only while close runs closeDocument, which is what isClosedOrReadyForClose and
     * isReadyForClose report.
     */
    private boolean closing;
    private boolean nightMode;
    /**
     * Fills rendered pixels that the page image does not cover and is the colour punch paints
     * with; its alpha is not used by punch.
     */
    private int paperColor = Color.WHITE;
    /**
     * Kept here rather than in the viewer; open resets it to 1, and updatePage is the only way it
     * moves after that.
     */
    private int page = 1;
    private float zoom = 1.0f;
    private CustomNoteIconFactory customNoteIconFactory;
    private CustomQuizIconFactory customQuizIconFactory;
    private PackagedDocumentListener packagedDocumentListener;
    /**
     * Keyed by object identity, so a page counts as added only if its own dictionary was made by
     * insertEmptyPage or insertCopy; closeDocument empties it.
     */
    private final java.util.Set<COSDictionary> addedPages = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<COSDictionary, Boolean>());
    /** Documents whose pages were imported: their pages read from them, so they close with the document. */
    private final List<PDDocument> importSources = new ArrayList<PDDocument>();
    /**
     * Page number to its words, filled by words(); single pages are dropped when their crop box
     * changes or something is drawn on them, and the whole map by stateChanged, open and close.
     */
    private final Map<Integer, List<Word>> wordCache = new HashMap<Integer, List<Word>>();

    /** One word of a page: its text and its box in page space. */
    private static final class Word {
        /**
         * Coordinates are page space in points, with bottom below top, so a box test is left <= x
         * <= right and bottom <= y <= top.
         */
        final String text;
        final float left, bottom, right, top;

        Word(String text, float left, float bottom, float right, float top) {
            this.text = text;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
            this.top = top;
        }
    }

    /**
     * No document is open until one of the open overloads succeeds; the viewer is only kept for
     * getViewer.
     */
    public PDF(PDFListener viewer) {
        this.viewer = viewer;
    }

    public PDFListener getViewer() {
        return viewer;
    }

    public void addListener(DocumentListener listener) {
        // Duplicates (by equals) are ignored, so a listener added twice is told once and one
        // removeListener takes it out.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(DocumentListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List<DocumentListener> listenersCopy() {
        // A snapshot taken under the monitor, so callbacks run without holding it and changes to
        // the list during notification do not affect the walk in progress.
        synchronized (listeners) {
            return new ArrayList<DocumentListener>(listeners);
        }
    }

    /**
     * prevPage is set to the current page here; updatePage then overwrites page with the target,
     * so listeners see both the old and the new page.
     */
    private PageState pageState() {
        PageState state = new PageState();
        state.page = getPage();
        state.numPages = getPageCount();
        state.prevPage = state.page;
        return state;
    }

    // ---------------------------------------------------------------- open and close

    public boolean open(ReaderConfig env, String path, InputStream stream, String password) {
        // The password is the only candidate given; null options and null extra passwords reach
        // openWith, which drops the nulls and still tries the empty password last.
        return open(env, path, stream, password, null, null, null);
    }

    public boolean open(ReaderConfig env, String path, InputStream stream, String password,
                        ExtraOpenOptions options, ReaderMarker marker) {
        // marker plays no part; options pass through to the seven-argument overload.
        return open(env, path, stream, password, null, null, options);
    }

    /** The password with the user and owner passwords, no options. */
    public boolean open(ReaderConfig env, String path, InputStream stream, String password,
                        String userPassword, String ownerPassword) {
        // The varargs order is password, owner password, user password, which is the order
        // openWith tries them in.
        return openWith(env, path, stream, null, password, ownerPassword, userPassword);
    }

    /** The overload with the two keys (user and owner passwords) beside the password. */
    public boolean open(ReaderConfig env, String path, InputStream stream, String password,
                        String userPassword, String ownerPassword, ExtraOpenOptions options, ReaderMarker marker) {
        return openWith(env, path, stream, options, password, ownerPassword, userPassword);
    }

    /**
     * Opens the file at path, or else the stream. The password, the owner password and the user
     * password are tried in that order, then none. Returns false, with getPDFOpenFailCode set, when
     * the file can't be read, is damaged, or no password given opens it.
     */
    public boolean open(ReaderConfig env, String path, InputStream stream, String password,
                        String userPassword, String ownerPassword, ExtraOpenOptions options) {
        return openWith(env, path, stream, options, password, ownerPassword, userPassword);
    }

    /**
     * Steps, all under lock: drop any open document, reset the failure state, read the bytes,
     * optionally cut them to a revision, build the password list, load. Listeners are told
     * (onOpen, then onPDFReady) only after the lock is released, so they may call back into
     * methods that take it.
     */
    private boolean openWith(ReaderConfig env, String path, InputStream stream, ExtraOpenOptions options,
                             String... passwordsToTry) {
        synchronized (lock) {
            if (document != null) {
                // closeDocument, not close, so listeners get no onClose for the document being
                // replaced; a failed open afterwards leaves nothing open.
                closeDocument();
            }
            openFailCode = OPEN_FAIL_NONE;
            errorString = null;
            openOptions = options;
            this.env = env;
            byte[] data = null;
            try {
                // A path wins over a stream: when both are given the stream is never read.
                if (path != null) {
                    File file = new File(path);
                    if (!file.isFile()) {
                        return fail(OPEN_FAIL_FILE, "No such file: " + path);
                    }
                    // The whole file is read into memory and PDFBox loads from that buffer, which
                    // is why saveAs may later delete and replace the very file the document came
                    // from.
                    data = java.nio.file.Files.readAllBytes(file.toPath());
                    openFrom = OpenFrom.LocalPath;
                } else if (stream != null) {
                    data = readAll(stream);
                    openFrom = OpenFrom.FastopenStream;
                } else {
                    return fail(OPEN_FAIL_FILE, "Nothing to open");
                }
                // Both revision fields must be above 0 and the length below the data's; example:
                // 120000 bytes read, startxref 90000, length 95000 keeps the first 95000 bytes.
                // Beyond being above 0, the startxref value plays no part.
                if (options != null && options.openRevisionStartXRefPos > 0 && options.openRevisionDocLen > 0
                        && options.openRevisionDocLen < data.length) {
                    byte[] revision = new byte[options.openRevisionDocLen];
                    System.arraycopy(data, 0, revision, 0, revision.length);
                    data = revision;
                }
            } catch (IOException e) {
                // Includes the "Stopped" exception that readAll throws after stopStreamingForOpen,
                // so a stopped open ends as OPEN_FAIL_FILE.
                return fail(OPEN_FAIL_FILE, e.getMessage());
            }

            // Nulls and duplicates are dropped and order is kept, then the empty password is
            // appended unless present. Example: password "a", owner null, user "a" gives ["a",
            // ""].
            List<String> passwords = new ArrayList<String>();
            for (String password : passwordsToTry) {
                if (password != null && !passwords.contains(password)) passwords.add(password);
            }
            if (!passwords.contains("")) passwords.add("");
            PDDocument loaded = null;
            // The first password PDFBox accepts ends the loop; a refused password moves on to the
            // next candidate, while any other load error ends the open at once as damaged.
            for (String password : passwords) {
                try {
                    // A fresh buffer over the same bytes for each attempt.
                    loaded = Loader.loadPDF(new RandomAccessReadBuffer(data), password);
                    break;
                } catch (InvalidPasswordException e) {
                    openFailCode = OPEN_FAIL_PASSWORD;
                } catch (IOException e) {
                    return fail(OPEN_FAIL_DAMAGED, e.getMessage());
                }
            }
            // Every candidate, the empty one included, was refused.
            if (loaded == null) {
                return fail(OPEN_FAIL_PASSWORD, "Password required");
            }
            // Per-document state is reset only after a successful load: fit flags, configuration
            // (so getConfiguration builds one for the new file), page 1, word cache and both state
            // ids.
            document = loaded;
            openedLength = data.length;
            widthFit = false;
            heightFit = false;
            renderer = new PDFRenderer(loaded);
            filePath = path;
            configuration = null;
            page = 1;
            openFailCode = OPEN_FAIL_NONE;
            unsafeUidForOpenTime = UUID.randomUUID().toString();
            unsafeUidForCurrentState = unsafeUidForOpenTime;
            wordCache.clear();
            // Registered only now, so ofProcHandle never finds a document whose load failed.
            PROCS.put(procHandle, this);
        }
        // Built after the lock is released; page is 1 and numPages the new document's count.
        PageState state = pageState();
        for (DocumentListener l : listenersCopy()) {
            l.onOpen(state);
        }
        for (DocumentListener l : listenersCopy()) {
            l.onPDFReady(state);
        }
        return true;
    }

    /**
     * Returns false so callers can write return fail(...); by then any earlier document is already
     * closed, so isOpened reports false after a failed open.
     */
    private boolean fail(int code, String message) {
        openFailCode = code;
        errorString = message;
        return false;
    }

    /** Reads the stream to its end; the bytes read so far are told by getStreamedBytesForOpen. */
    private byte[] readAll(InputStream in) throws IOException {
        // The data is read in 8 KB chunks into memory; the loop ends when read returns 0 or less.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reset before reading, so a progress poll from another thread starts at 0 for this
        // stream.
        streamedBytes = 0;
        streamStopped = false;
        streaming = true;
        try {
            while ((n = in.read(buf)) > 0) {
                // Checked only after each successful read, so a read blocked inside the stream is
                // not interrupted; the stop shows on the next chunk.
                if (streamStopped) {
                    throw new IOException("Stopped");
                }
                out.write(buf, 0, n);
                streamedBytes += n;
            }
        } finally {
            // Cleared in finally, so isStreamingForOpen turns false on end, on stop and on read
            // errors alike.
            streaming = false;
        }
        return out.toByteArray();
    }

    public boolean isStreamingForOpen() {
        return streaming;
    }

    public long getStreamedBytesForOpen() {
        return streamedBytes;
    }

    /** Stops reading the stream being opened: the open then fails. */
    public void stopStreamingForOpen() {
        // Only sets the flag; readAll notices it after its next read and the open then fails with
        // OPEN_FAIL_FILE.
        streamStopped = true;
    }

    public void close() {
        close(false);
    }

    /**
     * force plays no part. The state is taken before closing so onClose reports the last page and
     * page count; the callbacks run after the lock is released.
     */
    public void close(boolean force) {
        PageState state;
        synchronized (lock) {
            // Closing twice, or before any open, does nothing and tells nobody.
            if (document == null) {
                return;
            }
            closing = true;
            state = pageState();
            closeDocument();
            closing = false;
        }
        for (DocumentListener l : listenersCopy()) {
            l.onClose(state);
        }
    }

    /**
     * The document is closed before the import sources, whose objects its imported pages still
     * point into; close errors are ignored because the objects are dropped either way.
     */
    private void closeDocument() {
        try {
            document.close();
        } catch (IOException ignored) {
            // the document is dropped either way
        }
        document = null;
        renderer = null;
        synchronized (importSources) {
            for (PDDocument source : importSources) {
                try {
                    source.close();
                } catch (IOException ignored) {
                    // the source is dropped either way
                }
            }
            importSources.clear();
        }
        // Per-document caches and handles go with the document: words, added pages, the
        // engine-handle registration and every action handle.
        wordCache.clear();
        addedPages.clear();
        // From here on ofProcHandle(getProcHandle()) returns null.
        PROCS.remove(procHandle);
        synchronized (actions) {
            actions.clear();
        }
    }

    public boolean isOpened() {
        return document != null;
    }

    public boolean isClosedOrReadyForClose() {
        return document == null || closing;
    }

    public boolean isReadyForClose() {
        return closing;
    }

    public int getPDFOpenFailCode() {
        return openFailCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getFilePath() {
        return filePath;
    }

    public OpenFrom getOpenFrom() {
        return openFrom;
    }

    public String getUnsafeUidForOpenTime() {
        return unsafeUidForOpenTime;
    }

    public String getUnsafeUidForCurrentStateCaching() {
        return unsafeUidForCurrentState;
    }

    // ---------------------------------------------------------------- pages

    private PDDocument doc() {
        // Reads the field once into a local so the null check and the use see the same value;
        // callers that need an open document get IllegalStateException instead of a
        // NullPointerException.
        PDDocument d = document;
        if (d == null) {
            throw new IllegalStateException("No document is open");
        }
        return d;
    }

    public int getPageCount() {
        PDDocument d = document;
        // 0 with nothing open, so isValidPage is false for every page and the page methods refuse
        // early.
        return d == null ? 0 : d.getNumberOfPages();
    }

    public boolean isValidPage(int page) {
        return page >= 1 && page <= getPageCount();
    }

    /** The current page: the document keeps it, and its viewer asks it (PDFView.getPage). */
    public int getPage() {
        return page;
    }

    /**
     * A turn to another page is announced to the listeners before and after, as a page event (read-aloud goes on
     * there). They touch views: a turn made off the main thread (the open's restore) reaches them there, after it.
     */
    public void updatePage(int page) {
        // Invalid pages and the current page are ignored. On the main thread the order is:
        // onStatusChanging, page set, onStatusChanged. Elsewhere the page field is set at once and
        // both events are posted to the main thread in that order.
        if (isValidPage(page) && page != this.page) {
            final PageState state = pageState();
            state.page = page;
            state.pageEvented = true;
            // Decides whether listeners can be called right here or must be posted to the main
            // looper.
            final boolean onMain = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
            if (onMain) pageEvent(state, true);
            this.page = page;
            Runnable changed = () -> {
                // Off the main thread this event runs after the page field already moved, so a
                // listener reading getPage in onStatusChanging sees the new page, unlike on the
                // main thread.
                if (!onMain) pageEvent(state, true);
                pageEvent(state, false);
            };
            if (onMain) changed.run();
            else new android.os.Handler(android.os.Looper.getMainLooper()).post(changed);
        }
    }

    private void pageEvent(PageState state, boolean changing) {
        for (DocumentListener l : listenersCopy()) {
            if (changing) l.onStatusChanging(state);
            else l.onStatusChanged(state);
        }
    }

    /**
     * The zoom is stored even when updatePage ignores the page, and both fit flags are cleared;
     * updatePageWidthFit and updatePageHeightFit set theirs after calling this.
     */
    public void updatePage(int page, float zoom) {
        updatePage(page);
        this.zoom = zoom;
        widthFit = false;
        heightFit = false;
    }

    /** The current zoom, kept like the page. */
    public float getZoom() {
        return zoom;
    }

    public void updatePageNext() {
        // On the last page the target is invalid and updatePage ignores it: no wrap-around. The
        // same holds for updatePagePrev on page 1.
        updatePage(getPage() + 1);
    }

    public void updatePagePrev() {
        updatePage(getPage() - 1);
    }

    public boolean hasNextPage() {
        return getPage() < getPageCount();
    }

    public boolean hasPrevPage() {
        return getPage() > 1;
    }

    /**
     * Turns the 1-based page number into PDFBox's 0-based index; an invalid page throws
     * IllegalArgumentException, so callers check isValidPage when they must not fail.
     */
    private PDPage pdPage(int page) {
        if (!isValidPage(page)) {
            throw new IllegalArgumentException("No page " + page);
        }
        return doc().getPage(page - 1);
    }

    /** The page's visible box in points, turned by the page's rotation: {width, height}. */
    private float[] pageSize(int page) {
        PDPage p = pdPage(page);
        PDRectangle box = p.getCropBox();
        int rotation = p.getRotation();
        // A quarter turn swaps the sides. Example: crop box 612 x 792 at rotation 90 or 270 gives
        // {792, 612}; at 0 or 180 it stays {612, 792}.
        if (rotation % 180 != 0) {
            return new float[]{box.getHeight(), box.getWidth()};
        }
        return new float[]{box.getWidth(), box.getHeight()};
    }

    public int getPageWidth(int page, float zoom) {
        // Rounded to the nearest pixel: a 595.3 pt wide page at zoom 1.5 is 892.95, so 893.
        return Math.round(pageSize(page)[0] * zoom);
    }

    public int getPageHeight(int page, float zoom) {
        return Math.round(pageSize(page)[1] * zoom);
    }

    public int getPageWidth() {
        return getPageWidth(getPage(), getZoom());
    }

    public int getPageHeight() {
        return getPageHeight(getPage(), getZoom());
    }

    public int getSinglePageWidth(int page, float zoom) {
        return getPageWidth(page, zoom);
    }

    public int getSinglePageHeight(int page, float zoom) {
        return getPageHeight(page, zoom);
    }

    public float getPageWidth100(int page) {
        return pageSize(page)[0];
    }

    public float getPageHeight100(int page) {
        return pageSize(page)[1];
    }

    public float getPageWidth100() {
        return getPageWidth100(getPage());
    }

    public float getPageHeight100() {
        return getPageHeight100(getPage());
    }

    /** The zoom that makes the page as wide as the given width. */
    public float calcurateZoomForWidthFit(int page, float width) {
        // Uses the rotated width: a 540 pt wide page fitted into 1080 px gives zoom 2.0. An
        // invalid page throws from pdPage.
        return width / pageSize(page)[0];
    }

    /** The zoom that makes the page as high as the given height. */
    public float calcurateZoomForHeightFit(int page, float height) {
        return height / pageSize(page)[1];
    }

    public int getPageRotate(int page) {
        return pdPage(page).getRotation();
    }

    public void setPageRotate(int page, int rotation) {
        // Normalised into 0..359: -90 becomes 270 and 450 becomes 90; values that are not
        // multiples of 90 are stored as they come.
        pdPage(page).setRotation(((rotation % 360) + 360) % 360);
        stateChanged();
    }

    /** The crop box; its points are {left, bottom, right, top}. */
    public RectSelection getPageCropBoxSL(int page) {
        PDRectangle box = pdPage(page).getCropBox();
        return new RectSelection(this, page, new double[]{box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY()});
    }

    /** The media box, the same way. */
    public RectSelection getPageMediaBoxSL(int page) {
        PDRectangle box = pdPage(page).getMediaBox();
        return new RectSelection(this, page, new double[]{box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY()});
    }

    public void setPageCropBoxSL(int page, double[] cropBox) {
        // The array is {left, bottom, right, top}; PDRectangle takes origin plus width and height,
        // hence the differences.
        pdPage(page).setCropBox(new PDRectangle((float) cropBox[0], (float) cropBox[1],
                (float) (cropBox[2] - cropBox[0]), (float) (cropBox[3] - cropBox[1])));
        stateChanged();
    }

    /** Sets the crop box to the rectangle (x1, y1)-(x2, y2) given at the zoom. */
    public void setPageCropBoxSL(int page, float zoom, float x1, float y1, float x2, float y2) {
        pdPage(page).setCropBox(box(zoom, x1, y1, x2, y2));
        stateChanged();
    }

    /** Sets the media box to the rectangle (x1, y1)-(x2, y2) given at the zoom. */
    public void setPageMediaBoxSL(int page, float zoom, float x1, float y1, float x2, float y2) {
        pdPage(page).setMediaBox(box(zoom, x1, y1, x2, y2));
        stateChanged();
    }

    private static PDRectangle box(float zoom, float x1, float y1, float x2, float y2) {
        // Corners are ordered by min and abs, and the values only divided by the zoom; no crop-box
        // offset or vertical flip is applied, unlike pgPts. Example: zoom 2, (100,300)-(40,20)
        // gives origin (20,10), size 30 x 140.
        return new PDRectangle(Math.min(x1, x2) / zoom, Math.min(y1, y2) / zoom,
                Math.abs(x2 - x1) / zoom, Math.abs(y2 - y1) / zoom);
    }

    /** Crop boxes that setCropSL replaced, by page, until releaseCropSL puts them back. */
    private final Map<Integer, PDRectangle> heldCropBoxes = new HashMap<Integer, PDRectangle>();

    /** Shows only the selection's rectangle of its page (a preview), until releaseCropSL. */
    public void setCropSL(RectSelection area) {
        int page = area.getPage();
        double[] p = area.getPgPts();
        // Needs at least two corner points {x1, y1, x2, y2} on a valid page; anything else is
        // ignored.
        if (!isValidPage(page) || p == null || p.length < 4) {
            return;
        }
        PDPage pd = pdPage(page);
        // Only the first original is held, so several setCropSL calls on one page still restore
        // the crop box from before the first.
        if (!heldCropBoxes.containsKey(page)) {
            heldCropBoxes.put(page, pd.getCropBox());
        }
        // Corners are ordered with min and abs, so either diagonal works. No stateChanged follows:
        // listeners are not told and the state id stays, only the page's words are dropped.
        pd.setCropBox(new PDRectangle((float) Math.min(p[0], p[2]), (float) Math.min(p[1], p[3]),
                (float) Math.abs(p[2] - p[0]), (float) Math.abs(p[3] - p[1])));
        wordCache.remove(page);
    }

    /** Puts back the crop box that setCropSL replaced on the page. */
    public void releaseCropSL(int page) {
        // The held box is removed even when the page no longer exists.
        PDRectangle held = heldCropBoxes.remove(page);
        if (held != null && isValidPage(page)) {
            pdPage(page).setCropBox(held);
            wordCache.remove(page);
        }
    }

    public boolean removePageSL(int page) {
        // The last remaining page is never removed, so a document keeps at least one page.
        if (!isValidPage(page) || getPageCount() < 2) {
            return false;
        }
        doc().removePage(page - 1);
        stateChanged();
        return true;
    }

    public boolean addEmptyPageAfter(int after) {
        // addEmptyPageAfter on the last page appends, since insertEmptyPage accepts count + 1.
        return insertEmptyPage(after + 1);
    }

    public boolean addEmptyPageBefore(int before) {
        return insertEmptyPage(before);
    }

    /** Inserts a blank page of the neighbouring page's size so that it becomes page number 'at'. */
    private boolean insertEmptyPage(int at) {
        // at runs from 1 to count + 1. Example with 5 pages: at 3 copies page 3's media box and
        // inserts before it, so the blank becomes page 3; at 6 uses page 5's size and appends.
        int count = getPageCount();
        if (at < 1 || at > count + 1) {
            return false;
        }
        PDPage model = pdPage(Math.min(at, count));
        PDPage blank = new PDPage(model.getMediaBox());
        if (at > count) {
            doc().addPage(blank);
        } else {
            doc().getPages().insertBefore(blank, doc().getPage(at - 1));
        }
        // Recorded by dictionary identity for isAddedPage.
        addedPages.add(blank.getCOSObject());
        stateChanged();
        return true;
    }

    /**
     * The common after-edit step: a new current-state id (invalidating what is cached against
     * getUnsafeUidForCurrentStateCaching, getMutableUid and isEdupdf's memo), all cached words
     * dropped, and onStatusChanged with the current page state.
     */
    private void stateChanged() {
        unsafeUidForCurrentState = UUID.randomUUID().toString();
        wordCache.clear();
        PageState state = pageState();
        for (DocumentListener l : listenersCopy()) {
            l.onStatusChanged(state);
        }
    }

    // ---------------------------------------------------------------- coordinates

    /** Page-space points (x,y pairs) to device pixels at the zoom. */
    public int[] devPts(int page, float zoom, double[] pgPts) {
        // Device x counts from the crop box's left edge, device y down from its top edge. Example:
        // crop box (0,0)-(612,792), zoom 2, page point (100, 700) gives (200, 184). An odd
        // trailing value is left 0.
        double[] box = getPageCropBoxSL(page).getPgPts();
        int[] out = new int[pgPts.length];
        for (int i = 0; i + 1 < pgPts.length; i += 2) {
            out[i] = (int) Math.round((pgPts[i] - box[0]) * zoom);
            out[i + 1] = (int) Math.round((box[3] - pgPts[i + 1]) * zoom);
        }
        return out;
    }

    /** Device points (x,y pairs: a stroke's points, a line's two ends) to page space, the inverse of devPts. */
    public double[] pgPts(int page, float zoom, int[] devPts) {
        // The inverse of devPts: (200, 184) at zoom 2 with crop top 792 gives (100, 700). Device
        // values are integers, so the precision is 1/zoom points.
        double[] box = getPageCropBoxSL(page).getPgPts();
        double[] out = new double[devPts.length];
        for (int i = 0; i + 1 < devPts.length; i += 2) {
            out[i] = box[0] + devPts[i] / zoom;
            out[i + 1] = box[3] - devPts[i + 1] / zoom;
        }
        return out;
    }

    /** A device rectangle at the zoom to page space, as {left, bottom, right, top}. */
    public double[] pgPts(int page, float zoom, RectF rect) {
        // The RectF's bottom (larger device y) maps to the lower page y, so a normal RectF yields
        // {left, bottom, right, top} with bottom below top.
        double[] box = getPageCropBoxSL(page).getPgPts();
        return new double[]{box[0] + rect.left / zoom, box[3] - rect.bottom / zoom,
                box[0] + rect.right / zoom, box[3] - rect.top / zoom};
    }

    // ---------------------------------------------------------------- rendering

    /** Renders the whole page at the zoom. */
    public Bitmap getRenderedBitmap(int page, float zoom, RenderType type) {
        // The slice is the whole rounded page size at the zoom.
        return getRenderedBitmap(page, zoom, 0, 0, getPageWidth(page, zoom), getPageHeight(page, zoom), type);
    }

    public Bitmap getRenderedSinglePageBitmap(int page, float zoom, RenderType type) {
        return getRenderedBitmap(page, zoom, type);
    }

    public Bitmap getRenderedSinglePageBitmap(int page, float zoom, RenderMode mode) {
        return getRenderedBitmap(page, zoom, mode);
    }

    /** Renders the slice (left, top, width, height), in device pixels at the zoom, of the page. */
    public Bitmap getRenderedBitmap(int page, float zoom, int left, int top, int width, int height, RenderType type) {
        // type plays no part: every kind renders through renderBitmap with the document's current
        // night mode.
        return renderBitmap(page, zoom, left, top, width, height, nightMode);
    }

    /** As getRenderedBitmap, with the colours inverted when nightMode is set. */
    private Bitmap renderBitmap(int page, float zoom, int left, int top, int width, int height, boolean nightMode) {
        // Zero or negative sizes return null before any rendering.
        if (width < 1 || height < 1) {
            return null;
        }
        BufferedImage image;
        // The whole page is rendered at the zoom (PDFBox's scale 1 is one pixel per point,
        // matching getPageWidth), then the slice is copied out after the lock is released.
        synchronized (lock) {
            PDFRenderer r = renderer;
            // Null with no document or an invalid page, without setting errorString.
            if (r == null || !isValidPage(page)) {
                return null;
            }
            try {
                image = r.renderImage(page - 1, zoom, ImageType.RGB);
            } catch (IOException e) {
                errorString = e.getMessage();
                return null;
            } catch (OutOfMemoryError e) {
                // Out of memory is counted and reported to every listener with onMemoryLack;
                // unlike open and close, these callbacks run while lock is held.
                errorString = "Out of memory";
                memoryLackCount++;
                for (DocumentListener l : listenersCopy()) {
                    l.onMemoryLack(pageState());
                }
                return null;
            }
        }
        // Clamps the copy to the part of the slice the image covers. Example: 612 x 792 page at
        // zoom 1, slice left 500, width 200: w is 112, so columns 112 to 199 keep the paper
        // colour.
        int w = Math.max(0, Math.min(width, image.getWidth() - left));
        int h = Math.max(0, Math.min(height, image.getHeight() - top));
        int[] pixels = new int[width * height];
        // The paper colour goes in first so uncovered parts show it, inverted too in night mode.
        java.util.Arrays.fill(pixels, paperColor);
        if (w > 0 && h > 0) {
            // The scan size is width, so each copied row lands at the start of its row in the
            // full-slice buffer.
            image.getRGB(left, top, w, h, pixels, 0, width);
        }
        if (nightMode) {
            for (int i = 0; i < pixels.length; i++) {
                // Alpha is kept and the RGB bits flipped: white 0xFFFFFFFF becomes 0xFF000000.
                pixels[i] = (pixels[i] & 0xFF000000) | (~pixels[i] & 0x00FFFFFF);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap getLegacyThumbnailedBitmap(int page, float scale) {
        return getRenderedBitmap(page, scale, RenderType.THUMBNAIL);
    }

    /** A thumbnail whose longer side is longestSide pixels. */
    public Bitmap getLegacyThumbnailedBitmap(int page, int longestSide, boolean colorForce) {
        // Scale = longestSide / longer side in points. Example: 612 x 792 page, longestSide 200
        // gives 0.2525, so about 155 x 200 pixels. A zero-size page falls back to scale 1.
        float longer = Math.max(getPageWidth100(page), getPageHeight100(page));
        return getRenderedBitmap(page, longer > 0 ? longestSide / longer : 1f, RenderType.THUMBNAIL);
    }

    private static RenderType typeOf(RenderMode mode) {
        // Both BASIC and TILE render as NORMAL.
        return mode == RenderMode.THUMBNAIL ? RenderType.THUMBNAIL : RenderType.NORMAL;
    }

    /** The view's renderers name the use (a page's base bitmap, a tile, a thumbnail). */
    public Bitmap getRenderedBitmap(int page, float zoom, RenderMode mode) {
        return getRenderedBitmap(page, zoom, typeOf(mode));
    }

    public Bitmap getRenderedBitmap(int page, float zoom, int left, int top, int width, int height, RenderMode mode) {
        return getRenderedBitmap(page, zoom, left, top, width, height, typeOf(mode));
    }

    /** No native tile store or parser cache here: nothing is ever cached, the caller renders. */
    public Bitmap getRenderedBitmapIfNRDSCached(int page, float zoom, int left, int top, int width, int height, RenderMode mode) {
        return null;
    }

    public Bitmap getRenderedBitmapIfParserLibraryCached(int page, float zoom, int left, int top, int width, int height, RenderMode mode) {
        return null;
    }

    /** Renders the slice; with no native store to register it in, the bitmap is handed back. */
    public Bitmap renderSliceAndRegistNativeManageSL(int page, float zoom, int left, int top, int width, int height, RenderMode mode) {
        return getRenderedBitmap(page, zoom, left, top, width, height, mode);
    }

    public void nightModeSet(boolean flag) {
        // Only renders requested afterwards change; bitmaps already handed out stay as drawn.
        nightMode = flag;
    }

    public boolean nightModeGetMode() {
        return nightMode;
    }

    // ---------------------------------------------------------------- what the viewer keeps with the document

    private PdfConfiguration configuration;

    /** The document's own settings (the page last read, its zoom...), kept in its meta directory. */
    public PdfConfiguration getConfiguration() {
        // Built lazily per open (openWith resets it) and keyed by the file path or, for a stream,
        // by the open-time id, which is new on every open.
        synchronized (lock) {
            if (configuration == null) {
                configuration = new PdfConfiguration(env, filePath != null ? filePath : unsafeUidForOpenTime);
            }
            return configuration;
        }
    }

    private ProhibitedPageOverlay prohibitedPages;
    private List<InstantWatermark> instantWatermarks;
    private AnnotationData.NoteIconProvider exNoteIconFactory;
    private boolean savedAfterOpen;
    private boolean corruptedAfterSave;
    private int memoryLackCount;

    public void setProhibitedPages(ProhibitedPageOverlay pages) {
        prohibitedPages = pages;
    }

    public void setInstantWatermarks(List<InstantWatermark> list) {
        instantWatermarks = list;
    }

    public void setExNoteIconFactory(AnnotationData.NoteIconProvider factory) {
        exNoteIconFactory = factory;
    }

    public AnnotationData.NoteIconProvider getExNoteIconFactory() {
        return exNoteIconFactory;
    }

    /** Whether the document was saved since it was opened. */
    public boolean isSavedAfterOpen() {
        return savedAfterOpen;
    }

    /** Whether the last save left the file lost (the old one removed, the new one not in its place). */
    public boolean isCorruptedAfterSave() {
        return corruptedAfterSave;
    }

    /** How often rendering ran out of memory since the document was opened. */
    public int getMemoryLackCount() {
        return memoryLackCount;
    }

    public void setPaperColor(int argb) {
        paperColor = argb;
    }

    public int getPageBackgroundColor() {
        return paperColor;
    }

    // ---------------------------------------------------------------- text

    private List<Word> words(final int page) {
        // The whole extraction runs under lock and its result is cached per page, so repeated
        // searches and caret lookups on a page reuse one pass.
        synchronized (lock) {
            List<Word> cached = wordCache.get(page);
            if (cached != null) {
                return cached;
            }
            final List<Word> words = new ArrayList<Word>();
            // An invalid page gives an empty list that is not cached.
            if (!isValidPage(page)) {
                return words;
            }
            final PDRectangle box = pdPage(page).getCropBox();
            try {
                // writeString gets each text run with its glyph positions; the override cuts runs
                // into words at whitespace glyphs and keeps each word's bounding box.
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String text, List<TextPosition> positions) throws IOException {
                        StringBuilder sb = new StringBuilder();
                        float l = 0, b = 0, r = 0, t = 0;
                        for (TextPosition p : positions) {
                            String u = p.getUnicode();
                            // A null or blank glyph closes the word being built; words also close
                            // at the end of each run, so a word never spans two runs.
                            if (u == null || u.trim().isEmpty()) {
                                if (sb.length() > 0) {
                                    words.add(new Word(sb.toString(), l, b, r, t));
                                    sb.setLength(0);
                                }
                                continue;
                            }
                            // XDirAdj counts from the crop box's left edge, so the crop box's left
                            // is added to reach page space.
                            float pl = box.getLowerLeftX() + p.getXDirAdj();
                            // PDFBox gives the glyph's baseline; the glyph reaches from the font's descent below it to its ascent above
                            org.apache.pdfbox.pdmodel.font.PDFontDescriptor fd = p.getFont() == null ? null : p.getFont().getFontDescriptor();
                            boolean metrics = fd != null && fd.getAscent() > 0;
                            // YDirAdj is the baseline measured down from the top, so crop top
                            // minus it is the baseline in page space; the ascent is in 1000ths of
                            // the font size. Example: crop top 792, YDirAdj 100, ascent 718, y
                            // scale 12: baseline 692, top 700.6.
                            float pt = box.getUpperRightY() - p.getYDirAdj() + (metrics ? fd.getAscent() / 1000f * p.getYScale() : p.getHeightDir());
                            float pr = pl + p.getWidthDirAdj();
                            // The descent is negative for glyphs that go below the baseline; with
                            // the same font a descent of -207 puts the bottom at 689.5, while
                            // without metrics the bottom is the baseline itself.
                            float pb = box.getUpperRightY() - p.getYDirAdj() + (metrics ? Math.min(0, fd.getDescent()) / 1000f * p.getYScale() : 0);
                            if (sb.length() == 0) {
                                l = pl; b = pb; r = pr; t = pt;
                            } else {
                                l = Math.min(l, pl); b = Math.min(b, pb);
                                r = Math.max(r, pr); t = Math.max(t, pt);
                            }
                            sb.append(u);
                        }
                        if (sb.length() > 0) {
                            words.add(new Word(sb.toString(), l, b, r, t));
                        }
                        // Keeps the stripper's own output going; the returned text is not used.
                        super.writeString(text, positions);
                    }
                };
                // Position order (top to bottom, then left to right) fixes the word indexes that
                // getTextInRange, findCaretPos and getHighlightInRange share.
                stripper.setSortByPosition(true);
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                stripper.getText(doc());
            } catch (IOException e) {
                // On a read error the words found so far are still cached for the page.
                errorString = e.getMessage();
            }
            wordCache.put(page, words);
            return words;
        }
    }

    /**
     * The page's text for reflow: TextBlock elements (color "r,g,b", fontsize in points, fontbold and
     * fontitalic "yes"/"no") holding Paragraph elements with the paragraphs' plain text, in reading
     * order. Consecutive paragraphs in the same font share a block. Null for a page without text.
     */
    public String getPageTextAsXMLSL(int page) {
        if (!isValidPage(page)) {
            return null;
        }
        // xml collects finished blocks; paragraph holds the current paragraph's text; font[0] is
        // the current paragraph's attribute tail and font[1] the tail of the block that is open.
        final StringBuilder xml = new StringBuilder();
        final StringBuilder paragraph = new StringBuilder();
        final String[] font = new String[2];
        synchronized (lock) {
            try {
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String text, List<TextPosition> positions) throws IOException {
                        // The font comes from the paragraph's first run only; later runs in other
                        // fonts do not change it.
                        if (!positions.isEmpty() && font[0] == null) {
                            TextPosition p = positions.get(0);
                            String name = p.getFont() == null ? "" : String.valueOf(p.getFont().getName()).toLowerCase(Locale.ROOT);
                            // Builds the rest of the opening tag after fontsize=". Example: 11.6
                            // pt in a font whose name holds "Bold" gives 12" fontbold="yes"
                            // fontitalic="no.
                            font[0] = Math.round(p.getFontSizeInPt()) + "\"" + " fontbold=\"" + (name.contains("bold") ? "yes" : "no")
                                    + "\" fontitalic=\"" + (name.contains("italic") || name.contains("oblique") ? "yes" : "no");
                        }
                        // Runs are joined by one space, never two.
                        if (paragraph.length() > 0 && paragraph.charAt(paragraph.length() - 1) != ' ') {
                            paragraph.append(' ');
                        }
                        paragraph.append(text.trim());
                    }

                    @Override
                    protected void writeParagraphEnd() throws IOException {
                        String text = paragraph.toString().trim();
                        if (!text.isEmpty()) {
                            // A new TextBlock opens only when the paragraph's font differs from
                            // the open block's, closing the previous block first.
                            if (!font[0].equals(font[1])) {
                                if (font[1] != null) {
                                    xml.append("</TextBlock>");
                                }
                                xml.append("<TextBlock color=\"0,0,0\" fontsize=\"").append(font[0]).append("\">");
                                font[1] = font[0];
                            }
                            xml.append("<Paragraph>").append(text).append("</Paragraph>");
                        }
                        paragraph.setLength(0);
                        // Cleared so the next paragraph takes its font from its own first run.
                        font[0] = null;
                    }
                };
                stripper.setSortByPosition(true);
                // Article beads split the text, so separate threads of text do not merge into one
                // paragraph.
                stripper.setShouldSeparateByBeads(true);
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                stripper.getText(doc());
            } catch (IOException e) {
                errorString = e.getMessage();
                return null;
            }
        }
        if (xml.length() == 0) {
            return null;
        }
        // The last block is still open at this point, hence the closing tag; a non-empty xml
        // always has an open block.
        return "<Page>" + xml + "</TextBlock></Page>";
    }

    /** The page's paragraphs in reading order: each its text and a selection per line it covers. */
    public List<HighlightRegion> getTextParagraphList(final int page) {
        final List<HighlightRegion> paragraphs = new ArrayList<HighlightRegion>();
        if (!isValidPage(page)) {
            return paragraphs;
        }
        final PDRectangle box = pdPage(page).getCropBox();
        final StringBuilder text = new StringBuilder();
        // Each writeString call adds one line box; writeParagraphEnd turns the collected text and
        // boxes into a region and starts over.
        final List<QuadSelection> lines = new ArrayList<QuadSelection>();
        synchronized (lock) {
            try {
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String s, List<TextPosition> positions) throws IOException {
                        float l = Float.MAX_VALUE, b = Float.MAX_VALUE, r = -Float.MAX_VALUE, t = -Float.MAX_VALUE;
                        for (TextPosition p : positions) {
                            float pl = box.getLowerLeftX() + p.getXDirAdj();
                            float pb = box.getUpperRightY() - p.getYDirAdj();
                            l = Math.min(l, pl); r = Math.max(r, pl + p.getWidthDirAdj());
                            // Glyph boxes here run from the baseline up by the glyph height,
                            // without the font descent that words() adds.
                            b = Math.min(b, pb); t = Math.max(t, pb + p.getHeightDir());
                        }
                        if (!positions.isEmpty()) {
                            // Corners go top left, top right, bottom right, bottom left.
                            lines.add(new QuadSelection(PDF.this, page, new double[]{l, t, r, t, r, b, l, b}));
                        }
                        if (text.length() > 0) {
                            text.append(' ');
                        }
                        text.append(s.trim());
                    }

                    @Override
                    protected void writeParagraphEnd() throws IOException {
                        // Blank paragraphs are dropped, but their lines are cleared too so they do
                        // not join the next paragraph.
                        if (text.toString().trim().length() > 0) {
                            HighlightRegion region = new HighlightRegion();
                            region.text = text.toString().trim();
                            // A copy, because lines is cleared right after.
                            region.ranges = new ArrayList<QuadSelection>(lines);
                            paragraphs.add(region);
                        }
                        text.setLength(0);
                        lines.clear();
                    }
                };
                stripper.setSortByPosition(true);
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                stripper.getText(doc());
            } catch (IOException e) {
                errorString = e.getMessage();
            }
        }
        return paragraphs;
    }

    /** The page's text, lines separated by line breaks. */
    public String getPageTextSL(int page) {
        if (!isValidPage(page)) {
            return null;
        }
        synchronized (lock) {
            try {
                // A fresh extraction each call, not cached; lines are separated by the stripper's
                // line separator.
                PDFTextStripper stripper = new PDFTextStripper();
                stripper.setSortByPosition(true);
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                return stripper.getText(doc());
            } catch (IOException e) {
                errorString = e.getMessage();
                return null;
            }
        }
    }

    public int getWordCount(int page) {
        return words(page).size();
    }

    /** The words from start to end (inclusive, clamped to the page), joined by single spaces. */
    public String getTextInRange(int page, WordPosition start, WordPosition end) {
        // Word and char indexes are those of words(). Example: words "Hello," "big" "world", start
        // (0,2), end (2,2) gives "llo, big wor"; the end char is inclusive.
        List<Word> words = words(page);
        if (words.isEmpty()) {
            return null;
        }
        int from = Math.max(0, start.wordIndex);
        int to = Math.min(words.size() - 1, end.wordIndex);
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            String w = words.get(i).text;
            // The start char applies only if the start index was not clamped; a negative start
            // word begins at the whole first word.
            int a = i == from && from == start.wordIndex ? Math.max(0, Math.min(start.charIndex, w.length())) : 0;
            // Likewise the end char: an end index past the last word takes the whole last word;
            // Math.max(a, ...) keeps an end before the start inside one word from going backwards.
            int z = i == to && to == end.wordIndex ? Math.max(a, Math.min(end.charIndex + 1, w.length())) : w.length();
            if (sb.length() > 0) sb.append(' ');
            sb.append(w, a, z);
        }
        return sb.toString();
    }

    public String getTextInRange(int startPage, WordPosition start, int endPage, WordPosition end) {
        StringBuilder sb = new StringBuilder();
        // The first page starts at start, later pages at (0,0); the last ends at end, earlier ones
        // at (MAX, MAX), which the clamps turn into whole pages. Pages without words are skipped;
        // startPage above endPage gives "".
        for (int p = startPage; p <= endPage; p++) {
            WordPosition s = p == startPage ? start : new WordPosition(0, 0);
            WordPosition e = p == endPage ? end : new WordPosition(Integer.MAX_VALUE, Integer.MAX_VALUE);
            String text = getTextInRange(p, s, e);
            if (text != null) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(text);
            }
        }
        return sb.toString();
    }

    /** The word and character under the device point (at the zoom), or null where no word is. */
    public WordPosition findCaretPos(int page, float zoom, PointF point) {
        return findCaretPos(page, zoom, point.x, point.y);
    }

    /** Zoom before the point, as in devPts/pgPts and the callers in TextSelectionService. */
    public WordPosition findCaretPos(int page, float zoom, float viewX, float viewY) {
        if (!isValidPage(page)) {
            return null;
        }
        // The point goes to page space as in pgPts, then the first word whose box holds it wins.
        double[] box = getPageCropBoxSL(page).getPgPts();
        double x = box[0] + viewX / zoom;
        double y = box[3] - viewY / zoom;
        List<Word> words = words(page);
        for (int i = 0; i < words.size(); i++) {
            Word w = words.get(i);
            if (x >= w.left && x <= w.right && y >= w.bottom && y <= w.top) {
                int n = w.text.length();
                // The char is proportional to x across the word. Example: "world" from x 100 to
                // 130, point at 118: 18 / 30 * 5 = 3, the second "l". The 0.001 floor avoids
                // dividing by zero for a zero-width word.
                int c = (int) ((x - w.left) / Math.max(0.001, w.right - w.left) * n);
                return new WordPosition(i, Math.max(0, Math.min(n - 1, c)));
            }
        }
        return null;
    }

    /** Whether the page holds the word. searchMode is the engine's and plays no part here. */
    public boolean fastFindTextInPage(int page, String word, boolean caseSensitive, boolean wholeWord, int searchMode) {
        return !findTextBoxes(page, word, caseSensitive, wholeWord).isEmpty();
    }

    /**
     * Each place the word stands on the page, as the quad of page-space points
     * {left,top, right,top, right,bottom, left,bottom} over the words it covers.
     */
    public List<double[]> findTextBoxes(int page, String word, boolean caseSensitive, boolean wholeWord) {
        // A blank query, or an invalid page, finds nothing.
        List<double[]> found = new ArrayList<double[]>();
        if (word == null || word.trim().isEmpty() || !isValidPage(page)) {
            return found;
        }
        // Trimmed first, so leading or trailing spaces do not make empty tokens.
        String[] tokens = word.trim().split("\\s+");
        List<Word> words = words(page);
        // Token k is matched against word i + k, and the window moves one word at a time, so
        // matches may overlap: "a a" in "a a a" is found at words 0 and 1.
        for (int i = 0; i + tokens.length <= words.size(); i++) {
            boolean match = true;
            for (int k = 0; k < tokens.length && match; k++) {
                match = matches(words.get(i + k).text, tokens[k], caseSensitive, wholeWord,
                        k == 0, k == tokens.length - 1, tokens.length == 1);
            }
            if (match) {
                // The match's box is the union of the words it covers, in the same corner order as
                // getTextParagraphList.
                float l = Float.MAX_VALUE, b = Float.MAX_VALUE, r = -Float.MAX_VALUE, t = -Float.MAX_VALUE;
                for (int k = 0; k < tokens.length; k++) {
                    Word w = words.get(i + k);
                    l = Math.min(l, w.left); b = Math.min(b, w.bottom);
                    r = Math.max(r, w.right); t = Math.max(t, w.top);
                }
                found.add(new double[]{l, t, r, t, r, b, l, b});
            }
        }
        return found;
    }

    /**
     * Single token: wholeWord needs the punctuation-stripped word to equal it, otherwise any
     * substring matches. Several tokens: the first must end its word ("lo" matches "Hello"), the
     * last must start its word, and middle ones must equal the stripped word.
     */
    private static boolean matches(String text, String token, boolean caseSensitive, boolean wholeWord,
                                   boolean first, boolean last, boolean single) {
        String a = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
        String b = caseSensitive ? token : token.toLowerCase(Locale.ROOT);
        // Strips ASCII punctuation at the ends only: "Hello," becomes "Hello", "don't" stays
        // whole.
        String bare = a.replaceAll("^\\p{Punct}+|\\p{Punct}+$", "");
        if (wholeWord) {
            return bare.equals(b);
        }
        if (single) {
            return a.contains(b);
        }
        if (first) {
            return a.endsWith(b) || bare.endsWith(b);
        }
        if (last) {
            return a.startsWith(b) || bare.startsWith(b);
        }
        return bare.equals(b);
    }

    // ---------------------------------------------------------------- outline

    /**
     * Outline items are named by the path of their indexes from the top ("" is the outline itself,
     * "0" its first item, "0/2" that item's third kid).
     */
    private PDOutlineNode outlineNode(String id) {
        // No outline at all gives null, even for "", so every outline method then reports nothing.
        PDDocumentOutline outline = doc().getDocumentCatalog().getDocumentOutline();
        if (outline == null) {
            return null;
        }
        PDOutlineNode node = outline;
        if (id == null || id.isEmpty()) {
            return node;
        }
        // Each index steps through siblings; an index past the end gives null, a part that is not
        // a number throws NumberFormatException. Example: "0/2" is the first top-level item's
        // third kid.
        for (String part : id.split("/")) {
            int index = Integer.parseInt(part);
            PDOutlineItem child = node.getFirstChild();
            for (int i = 0; i < index && child != null; i++) {
                child = child.getNextSibling();
            }
            if (child == null) {
                return null;
            }
            node = child;
        }
        return node;
    }

    public int getTopLevelOutlineCountSL() {
        // The count of direct kids of the outline root.
        return instantOutlineGetKids("").length;
    }

    /**
     * Each kid's id is the parent's id plus its index; a null id acts as "". Every call walks the
     * path from the top again.
     */
    public String[] instantOutlineGetKids(String id) {
        PDOutlineNode node = outlineNode(id);
        List<String> kids = new ArrayList<String>();
        if (node != null) {
            int i = 0;
            for (PDOutlineItem child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                kids.add(id == null || id.isEmpty() ? String.valueOf(i) : id + "/" + i);
                i++;
            }
        }
        return kids.toArray(new String[0]);
    }

    public boolean instantOutlineHasKids(String id) {
        PDOutlineNode node = outlineNode(id);
        return node != null && node.hasChildren();
    }

    public String instantOutlineGetTitle(String id) {
        PDOutlineNode node = outlineNode(id);
        return node instanceof PDOutlineItem ? ((PDOutlineItem) node).getTitle() : null;
    }

    /** The LinkAction type of the item's target: 1 for a page, 4 for a URI, 0 for anything else. */
    public int instantOutlineGetType(String id) {
        // Page is tested first, so an item with both a page destination and a URI action reports
        // 1.
        PDOutlineNode node = outlineNode(id);
        if (!(node instanceof PDOutlineItem)) {
            return 0;
        }
        if (instantOutlineGetDestPage(id) > 0) {
            return 1;
        }
        return instantOutlineGetDestURI(id) != null ? 4 : 0;
    }

    /**
     * The item's own destination wins; otherwise a GoTo action's. Read errors give 0.
     */
    public int instantOutlineGetDestPage(String id) {
        PDOutlineNode node = outlineNode(id);
        if (!(node instanceof PDOutlineItem)) {
            return 0;
        }
        PDOutlineItem item = (PDOutlineItem) node;
        try {
            PDDestination dest = item.getDestination();
            if (dest == null && item.getAction() instanceof PDActionGoTo) {
                dest = ((PDActionGoTo) item.getAction()).getDestination();
            }
            return destPage(dest);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Named destinations are resolved through the catalog first. retrievePageNumber gives the
     * 0-based index in this document, or -1; when no page object is attached, the stored page
     * number is used. The result is 1-based: index 4 gives 5, none gives 0.
     */
    private int destPage(PDDestination dest) throws IOException {
        if (dest instanceof PDNamedDestination) {
            dest = doc().getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
        }
        if (dest instanceof PDPageDestination) {
            PDPageDestination pd = (PDPageDestination) dest;
            int number = pd.retrievePageNumber();
            if (number < 0 && pd.getPage() == null) {
                number = pd.getPageNumber();
            }
            return number >= 0 ? number + 1 : 0;
        }
        return 0;
    }

    public String instantOutlineGetDestURI(String id) {
        PDOutlineNode node = outlineNode(id);
        if (node instanceof PDOutlineItem) {
            PDAction action = ((PDOutlineItem) node).getAction();
            if (action instanceof PDActionURI) {
                return ((PDActionURI) action).getURI();
            }
        }
        return null;
    }

    /** Fills the node's kids from the outline; the node's title names nothing here, its path does. */
    public void lookupOutlineKidsSL(OutlineNode base) {
        // The path comes from the node's index map, not its title, so two kids with equal titles
        // stay apart.
        String id = outlineId(base);
        List<OutlineNode> kids = new ArrayList<OutlineNode>();
        for (String kidId : instantOutlineGetKids(id)) {
            OutlineNode kid = new OutlineNode(base);
            kid.setTitle(instantOutlineGetTitle(kidId));
            kid.setType(instantOutlineGetType(kidId));
            kid.setDestPage(instantOutlineGetDestPage(kidId));
            kid.setDestURI(instantOutlineGetDestURI(kidId));
            kid.setKidsExists(instantOutlineHasKids(kidId));
            kids.add(kid);
        }
        base.setKids(kids);
    }

    /**
     * Joins the node's index map with '/', e.g. [0, 2] gives "0/2", the form outlineNode walks.
     */
    private static String outlineId(OutlineNode node) {
        StringBuilder sb = new StringBuilder();
        for (Integer index : node.getIndexMap()) {
            if (sb.length() > 0) sb.append('/');
            sb.append(index);
        }
        return sb.toString();
    }

    /** The outline as XML: nested outline elements with title, page and uri attributes. */
    public String getOutlineXMLSL() {
        // Items nest as in the outline; page is 0 for items without a page target, and uri is
        // written only when the item has a URI action.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><outlines>");
        appendOutlineXml(sb, "");
        return sb.append("</outlines>").toString();
    }

    private void appendOutlineXml(StringBuilder sb, String id) {
        for (String kid : instantOutlineGetKids(id)) {
            sb.append("<outline title=\"").append(xml(instantOutlineGetTitle(kid))).append("\" page=\"")
                    .append(instantOutlineGetDestPage(kid)).append('"');
            String uri = instantOutlineGetDestURI(kid);
            if (uri != null) {
                sb.append(" uri=\"").append(xml(uri)).append('"');
            }
            sb.append('>');
            appendOutlineXml(sb, kid);
            sb.append("</outline>");
        }
    }

    private static String xml(String s) {
        if (s == null) return "";
        // & is replaced first so the entities added after it are not escaped again. Example: A&B
        // <1> becomes A&amp;B &lt;1&gt;; null becomes "".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- page transforms

    /** Puts a copy of page source right after page after. */
    public boolean addDuplicatePageAfter(int source, int after) {
        // Example: 3 pages, addDuplicatePageAfter(2, 3) gives at 4, which appends the copy as page
        // 4.
        return insertCopy(source, after + 1);
    }

    /** Puts a copy of page source right before page before. */
    public boolean addDuplicatePageBefore(int source, int before) {
        return insertCopy(source, before);
    }

    private boolean insertCopy(int source, int at) {
        int count = getPageCount();
        // at = count + 1 appends; anything outside 1..count + 1 or an invalid source refuses.
        if (!isValidPage(source) || at < 1 || at > count + 1) {
            return false;
        }
        // new COSDictionary(dict) copies the entries one level deep, so the copy shares the
        // source's content streams and resources and draws the same.
        PDPage copy = new PDPage(new COSDictionary(pdPage(source).getCOSObject()));
        // The annotations are left off, so the copy does not share annotation objects with the
        // source page.
        copy.getCOSObject().removeItem(COSName.ANNOTS);
        if (at > count) {
            doc().addPage(copy);
        } else {
            doc().getPages().insertBefore(copy, doc().getPage(at - 1));
        }
        addedPages.add(copy.getCOSObject());
        stateChanged();
        return true;
    }

    /** Whether the page was added (blank or copied) since the document was opened. */
    public boolean isAddedPage(int page) {
        // Compares dictionary identity with the pages recorded by insertEmptyPage and insertCopy;
        // pages from importPagesAfter's other file are not recorded.
        return isValidPage(page) && addedPages.contains(pdPage(page).getCOSObject());
    }

    /** Writes the pages of the files, in order, into one new file (each opened with password1). */
    public boolean mergeFiles(String[] inputPDFPaths, String outputPDFPath, String password1) {
        // The open document is not touched; a new document receives the pages and is written to
        // outputPDFPath.
        if (inputPDFPaths == null || inputPDFPaths.length == 0 || outputPDFPath == null) {
            return false;
        }
        List<PDDocument> sources = new ArrayList<PDDocument>();
        try (PDDocument out = new PDDocument()) {
            for (String path : inputPDFPaths) {
                // Every input is opened with the same password, or "" when it is null; the first
                // input that fails ends the merge and nothing is written.
                PDDocument source = Loader.loadPDF(new File(path), password1 == null ? "" : password1);
                sources.add(source);
                // Sources stay open until after the save, since imported pages still read from
                // them; the finally closes them on success and failure alike.
                for (PDPage p : source.getPages()) {
                    out.importPage(p);
                }
            }
            out.save(new File(outputPDFPath));
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        } finally {
            for (PDDocument source : sources) {
                try {
                    source.close();
                } catch (IOException ignored) {
                    // closing a source that was only read
                }
            }
        }
    }

    /** Saves a copy at path with unused objects left out (what a save writes is already compact). */
    public boolean compactAs(String path) {
        return saveAs(path);
    }

    // ---------------------------------------------------------------- reading direction and double pages

    private int bookDirection = 1;
    /**
     * Only read by the double-page methods below; setBookReadDirection sets it with the direction.
     */
    private boolean bookCover;

    /** 1 reads left to right; any other value right to left. */
    public int getBookDirection() {
        return bookDirection;
    }

    public int getBookDirectionSetting() {
        return bookDirection;
    }

    public boolean isBookReadDirectionR2L() {
        return bookDirection != 1;
    }

    /** Sets the reading direction, and whether page 1 is a cover that stands alone in double pages. */
    public void setBookReadDirection(android.content.Context context, int direction, boolean cover) {
        bookDirection = direction;
        bookCover = cover;
    }

    /** Whether the page is the first of its pair in double-page view (alone when the cover stands alone). */
    public boolean isLeadInDoublePageView(int page) {
        // Without a cover, pairs are 1-2, 3-4..., so odd pages lead. With a cover, page 1 stands
        // alone and pairs are 2-3, 4-5..., so page 1 and even pages lead.
        return bookCover ? (page == 1 || page % 2 == 0) : page % 2 == 1;
    }

    /** Whether the page shows on the left in double-page view. */
    public boolean isLeftInDoublePageView(int page) {
        // A lead page is on the left when reading left to right and on the right otherwise.
        // Example: right to left, no cover: page 1 is right, page 2 left.
        return isLeadInDoublePageView(page) != isBookReadDirectionR2L();
    }

    public boolean isLeftInDoublePageView() {
        return isLeftInDoublePageView(getPage());
    }

    /** The page shown beside the page in double-page view, or 0 when it stands alone. */
    public int getOtherPageInDoublePageView(int page) {
        if (bookCover && page == 1) {
            return 0;
        }
        // A lead page pairs with the next page, any other with the previous. Example with a cover:
        // page 3 pairs with 2, page 4 with 5; a last lead page with no next page gives 0.
        int other = isLeadInDoublePageView(page) ? page + 1 : page - 1;
        return isValidPage(other) ? other : 0;
    }

    public int getOtherPageInDoublePageView() {
        return getOtherPageInDoublePageView(getPage());
    }

    /** Whether the page is the current one or next to it. */
    public boolean isNearPage(int page) {
        // True for the current page and the pages just before and after it.
        return Math.abs(page - getPage()) <= 1;
    }

    // ---------------------------------------------------------------- page labels and page data

    /** The page's label from the document's page labels, or its number. */
    public String pageToLabel(int page) {
        try {
            // The whole label array is computed on every call; labelToPage calls this once per
            // page.
            org.apache.pdfbox.pdmodel.common.PDPageLabels labels = doc().getDocumentCatalog().getPageLabels();
            if (labels != null) {
                String[] all = labels.getLabelsByPageIndices();
                if (page >= 1 && page <= all.length && all[page - 1] != null) {
                    return all[page - 1];
                }
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        return String.valueOf(page);
    }

    /** The page whose label is the label (or whose number it is), or 0. */
    public int labelToPage(String label) {
        if (label == null) {
            return 0;
        }
        // Labels are tried before numbers, so when page 14 is labelled "12" the label "12" gives
        // 14, not 12.
        for (int p = 1; p <= getPageCount(); p++) {
            if (label.equals(pageToLabel(p))) {
                return p;
            }
        }
        try {
            // Falls back to the plain number when no label matches; out-of-range numbers and
            // non-numbers give 0.
            int page = Integer.parseInt(label.trim());
            return isValidPage(page) ? page : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Per-page dictionary holding the string pairs of getUserDataForPage and putUserDataForPage.
     */
    private static final COSName USER_DATA = COSName.getPDFName("UserData");

    /** A value the app stored on the page under the key, or null. */
    public String getUserDataForPage(int page, String key) {
        if (!isValidPage(page) || key == null) {
            return null;
        }
        COSDictionary data = pdPage(page).getCOSObject().getCOSDictionary(USER_DATA);
        return data == null ? null : data.getString(key);
    }

    /** Stores a value on the page under the key (kept in the file when it is saved). */
    public boolean putUserDataForPage(int page, String key, String value) {
        if (!isValidPage(page) || key == null) {
            return false;
        }
        // The dictionary is created on first use. No stateChanged follows, so the state id stays
        // the same and listeners are not told.
        COSDictionary pageDict = pdPage(page).getCOSObject();
        COSDictionary data = pageDict.getCOSDictionary(USER_DATA);
        if (data == null) {
            data = new COSDictionary();
            pageDict.setItem(USER_DATA, data);
        }
        data.setString(key, value);
        return true;
    }

    /** The smallest rectangle holding the bitmap's pixels that differ from its corner's, or null when none do. */
    public Rect getEmptyTrimedBounds(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The top-left pixel is taken as the background, and pixels are compared as exact ARGB
        // values.
        int background = bitmap.getPixel(0, 0);
        int left = w, top = h, right = -1, bottom = -1;
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (row[x] != background) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Right and bottom are exclusive. Example: differing pixels span x 10..19, y 5..9, giving
        // Rect(10, 5, 20, 10). All pixels equal gives null.
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /** A thumbnail of the page at the scale, drawn on the worker's thread. */
    public Bitmap getSubThreadThumbnailedBitmap(int page, float scale, boolean colorForce, boolean nightMode, boolean clearPrev) {
        // Uses the given nightMode rather than the document's setting.
        return renderBitmap(page, scale, 0, 0, getPageWidth(page, scale), getPageHeight(page, scale), nightMode);
    }

    /** The directory for media taken out of the document: the environment's, else one under the temp directory. */
    public String getMediaTempPath() {
        // The directory is created on each call if missing, so the returned path can be used at
        // once.
        File dir = env != null && env.getMediaTempDirPath() != null ? new File(env.getMediaTempDirPath())
                : new File(System.getProperty("java.io.tmpdir"), "pdfmedia");
        dir.mkdirs();
        return dir.getPath();
    }

    // ---------------------------------------------------------------- reader's bookmarks

    /** The reader's bookmarks, kept in the file: an array of {P page, T title, C color} in page order. */
    private static final COSName BOOKMARKS = COSName.getPDFName("ReaderBookmarks");

    /**
     * Kept in the catalog, so bookmarks travel with the file when saved; with create false a
     * document without bookmarks gives null.
     */
    private org.apache.pdfbox.cos.COSArray bookmarks(boolean create) {
        COSDictionary catalog = doc().getDocumentCatalog().getCOSObject();
        org.apache.pdfbox.cos.COSArray array = catalog.getCOSArray(BOOKMARKS);
        if (array == null && create) {
            array = new org.apache.pdfbox.cos.COSArray();
            catalog.setItem(BOOKMARKS, array);
        }
        return array;
    }

    private COSDictionary bookmark(int index) {
        org.apache.pdfbox.cos.COSArray array = bookmarks(false);
        // An index outside the array, or an entry that is not a dictionary, throws
        // IndexOutOfBoundsException.
        if (array == null || index < 0 || index >= array.size() || !(array.getObject(index) instanceof COSDictionary)) {
            throw new IndexOutOfBoundsException("No bookmark " + index);
        }
        return (COSDictionary) array.getObject(index);
    }

    /** Adds a bookmark on the page; false when the page doesn't exist. */
    public boolean addBookmark(int page, String title, int color) {
        if (!isValidPage(page)) {
            return false;
        }
        org.apache.pdfbox.cos.COSArray array = bookmarks(true);
        COSDictionary entry = new COSDictionary();
        entry.setInt(COSName.P, page);
        entry.setString(COSName.T, title == null ? "" : title);
        entry.setInt(COSName.C, color);
        int at = 0;
        // The new entry goes after every bookmark on the same or an earlier page, keeping the
        // array in page order; several bookmarks on one page are allowed. Example: pages [2, 5, 5,
        // 9], adding 5 inserts at index 3.
        while (at < array.size() && getBookmarkPageNo(at) <= page) {
            at++;
        }
        // No stateChanged follows, so listeners are not told of new bookmarks.
        array.add(at, entry);
        return true;
    }

    public int getBookmarkCount() {
        org.apache.pdfbox.cos.COSArray array = bookmarks(false);
        return array == null ? 0 : array.size();
    }

    public int getBookmarkPageNo(int index) {
        return bookmark(index).getInt(COSName.P);
    }

    public String getBookmarkTitle(int index) {
        return bookmark(index).getString(COSName.T);
    }

    /** The index of the page's bookmark, or -1. */
    public int findBookmarkByPage(int page) {
        // The first bookmark on the page in array order.
        for (int i = 0; i < getBookmarkCount(); i++) {
            if (getBookmarkPageNo(i) == page) {
                return i;
            }
        }
        return -1;
    }

    public void removeBookmark(int index) {
        // Validates first, so a bad index throws before anything is removed.
        bookmark(index);
        bookmarks(false).remove(index);
    }

    // ---------------------------------------------------------------- fitting

    private boolean widthFit;
    /**
     * Set by the fit methods and cleared by updatePage(page, zoom) and open.
     */
    private boolean heightFit;

    /** Goes to the page at the zoom that fits its width into width. */
    public void updatePageWidthFit(int page, int width) {
        // The zoom is computed for the requested page first (an invalid page throws there);
        // updatePage(page, zoom) clears both flags, so widthFit must be set after it, and
        // heightFit stays false.
        updatePage(page, calcurateZoomForWidthFit(page, width));
        widthFit = true;
    }

    /** Goes to the page at the zoom that fits its height into height. */
    public void updatePageHeightFit(int page, int height) {
        updatePage(page, calcurateZoomForHeightFit(page, height));
        heightFit = true;
    }

    public boolean isWidthFit() {
        return widthFit;
    }

    public boolean isHeightFit() {
        return heightFit;
    }

    // ---------------------------------------------------------------- document scripts and identity

    /** The document-level JavaScripts (the Names tree's JavaScript entries), in name order. */
    public String[] getDocumentJavaScriptList() {
        // Tree order is lost: the TreeMap sorts by name, and a name met twice keeps its later
        // script. Entries without script text are skipped; a read error gives an empty array.
        List<String> scripts = new ArrayList<String>();
        try {
            org.apache.pdfbox.pdmodel.PDDocumentNameDictionary names = doc().getDocumentCatalog().getNames();
            if (names != null && names.getJavaScript() != null) {
                Map<String, PDActionJavaScript> all = new java.util.TreeMap<String, PDActionJavaScript>();
                collectScripts(names.getJavaScript(), all);
                for (PDActionJavaScript js : all.values()) {
                    if (js.getAction() != null) {
                        scripts.add(js.getAction());
                    }
                }
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        return scripts.toArray(new String[0]);
    }

    /**
     * Walks the whole name tree depth first, leaf names and then kids.
     */
    private static void collectScripts(org.apache.pdfbox.pdmodel.common.PDNameTreeNode<PDActionJavaScript> node,
                                       Map<String, PDActionJavaScript> into) throws IOException {
        if (node.getNames() != null) {
            into.putAll(node.getNames());
        }
        if (node.getKids() != null) {
            for (org.apache.pdfbox.pdmodel.common.PDNameTreeNode<PDActionJavaScript> kid : node.getKids()) {
                collectScripts(kid, into);
            }
        }
    }

    /** An id of the document's current state: it changes whenever the document is changed. */
    public String getMutableUid() {
        // The same id as getUnsafeUidForCurrentStateCaching.
        return unsafeUidForCurrentState;
    }

    /** The size in bytes of the file or stream the document was opened from. */
    public long length() {
        return openedLength;
    }

    // ---------------------------------------------------------------- services

    private DocumentInfoDialog docInfoService;

    /**
     * Built once per PDF object and kept across reopens; the same pattern holds for the other
     * lazily made services below.
     */
    public DocumentInfoDialog getDocInfoService() {
        synchronized (services) {
            if (docInfoService == null) {
                docInfoService = new DocumentInfoDialog(this);
            }
            return docInfoService;
        }
    }

    /** Where images are drawn on the page, each as the rectangle of its two corners in page space. */
    public List<RectSelection> getImageBlockList(final int page) {
        // A stream engine with only the graphics-state operators registered follows the
        // transformation matrix; every image drawn with Do is recorded where it lands.
        final List<RectSelection> blocks = new ArrayList<RectSelection>();
        if (!isValidPage(page)) {
            return blocks;
        }
        synchronized (lock) {
            try {
                org.apache.pdfbox.contentstream.PDFStreamEngine engine = new org.apache.pdfbox.contentstream.PDFStreamEngine() {
                    {
                        // Only these operators change the matrix or run Do; text and paths are
                        // skipped.
                        addOperator(new org.apache.pdfbox.contentstream.operator.state.Concatenate(this));
                        addOperator(new org.apache.pdfbox.contentstream.operator.DrawObject(this));
                        addOperator(new org.apache.pdfbox.contentstream.operator.state.SetGraphicsStateParameters(this));
                        addOperator(new org.apache.pdfbox.contentstream.operator.state.Save(this));
                        addOperator(new org.apache.pdfbox.contentstream.operator.state.Restore(this));
                        addOperator(new org.apache.pdfbox.contentstream.operator.state.SetMatrix(this));
                    }

                    @Override
                    protected void processOperator(org.apache.pdfbox.contentstream.operator.Operator operator, List<COSBase> operands) throws IOException {
                        // An image is placed by mapping the unit square through the current
                        // matrix, so its corners are where (0,0) and (1,1) land.
                        if ("Do".equals(operator.getName()) && !operands.isEmpty() && operands.get(0) instanceof COSName) {
                            org.apache.pdfbox.pdmodel.graphics.PDXObject xobject = getResources().getXObject((COSName) operands.get(0));
                            if (xobject instanceof org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject) {
                                org.apache.pdfbox.util.Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
                                // Example: matrix [200 0 0 100 50 600] gives (50, 600) and (250,
                                // 700). Rotated or mirrored images give corners in other orders;
                                // the values are user space, not shifted by the crop box.
                                java.awt.geom.Point2D.Float a = ctm.transformPoint(0, 0);
                                java.awt.geom.Point2D.Float b = ctm.transformPoint(1, 1);
                                blocks.add(new RectSelection(PDF.this, page, new double[]{a.x, a.y, b.x, b.y}));
                                // Returns before DrawObject, so images are placed without being
                                // decoded.
                                return;
                            }
                        }
                        // Form XObjects go on to DrawObject, which processes their content, so
                        // images inside forms are found too.
                        super.processOperator(operator, operands);
                    }
                };
                engine.processPage(pdPage(page));
            } catch (IOException e) {
                errorString = e.getMessage();
            }
        }
        return blocks;
    }

    /** The text from start to end (words, inclusive) as one selection per line it runs over. */
    public List<QuadSelection> getHighlightInRange(int page, WordPosition start, WordPosition end) {
        // Groups whole words (the char indexes play no part) into one quad per line. An empty word
        // list makes to -1, giving no quads.
        List<QuadSelection> lines = new ArrayList<QuadSelection>();
        List<Word> words = words(page);
        int from = Math.max(0, start.wordIndex);
        int to = Math.min(words.size() - 1, end.wordIndex);
        Word first = null;
        float l = 0, b = 0, r = 0, t = 0;
        for (int i = from; i <= to; i++) {
            Word w = words.get(i);
            // A word continues the line when it overlaps the line vertically and does not start
            // left of its right edge (0.5 pt slack). Example: "big" 100..120 and "world" 125..150
            // at the same height give one quad 100..150; a word wrapped to the next line starts a
            // new one.
            boolean sameLine = first != null && w.bottom < t && w.top > b && w.left >= r - 0.5f;
            if (first != null && !sameLine) {
                lines.add(new QuadSelection(this, page, new double[]{l, t, r, t, r, b, l, b}));
                first = null;
            }
            if (first == null) {
                first = w;
                l = w.left; b = w.bottom; r = w.right; t = w.top;
            } else {
                b = Math.min(b, w.bottom); t = Math.max(t, w.top); r = Math.max(r, w.right);
            }
        }
        if (first != null) {
            lines.add(new QuadSelection(this, page, new double[]{l, t, r, t, r, b, l, b}));
        }
        return lines;
    }

    /** Each place the word stands on the page, as a selection over it. searchMode plays no part here. */
    public List<QuadSelection> findTextInPageSL(int page, String word, boolean caseSensitive, boolean wholeWord, int searchMode) {
        List<QuadSelection> found = new ArrayList<QuadSelection>();
        for (double[] quad : findTextBoxes(page, word, caseSensitive, wholeWord)) {
            QuadSelection selection = new QuadSelection(this, page, quad);
            // content is the query as typed, not the matched text, which may differ in case or
            // punctuation.
            selection.content = word;
            found.add(selection);
        }
        return found;
    }

    // ---------------------------------------------------------------- banner

    private BannerController bannerController;

    /** The banner the viewer shows after the last page (none when null). */
    public void setBannerView(BannerController controller) {
        bannerController = controller;
    }

    public android.view.View getBannerView() {
        return bannerController == null ? null : bannerController.getBannerView();
    }

    /** Whether the view is the banner; with null, whether a banner is shown at all. */
    public boolean isUseBannerView(android.view.View view) {
        // False when no banner controller is set; otherwise the controller decides.
        return bannerController != null && bannerController.isUseBannerView(view);
    }

    private app.annotation.quiz.AnnotationActionController actionService;

    public app.annotation.quiz.AnnotationActionController getActionService() {
        synchronized (services) {
            if (actionService == null) {
                actionService = new app.annotation.quiz.AnnotationActionController(this);
            }
            return actionService;
        }
    }

    private PdfBookmarks bookmarkService;

    public PdfBookmarks getBookmarkService() {
        synchronized (services) {
            if (bookmarkService == null) {
                bookmarkService = new PdfBookmarks(this);
            }
            return bookmarkService;
        }
    }

    private LocalConfigHolder multiplConfigurationService;

    public LocalConfigHolder getMultiplConfigurationService() {
        synchronized (services) {
            if (multiplConfigurationService == null) {
                multiplConfigurationService = new LocalConfigHolder();
            }
            return multiplConfigurationService;
        }
    }

    private PdfSearchManager textSearchService;

    public PdfSearchManager getTextSearchService() {
        synchronized (services) {
            if (textSearchService == null) {
                textSearchService = new PdfSearchManager(this);
            }
            return textSearchService;
        }
    }

    // ---------------------------------------------------------------- engine handles

    /** The engine handle of this document (what the native calls take as hProc). */
    public int getProcHandle() {
        return procHandle;
    }

    /** The open document with the engine handle, or null. */
    public static PDF ofProcHandle(int hProc) {
        return PROCS.get(hProc);
    }

    /** The zoom the engine renders at for the view's zoom. */
    public double intZoom(float zoom) {
        // Returns the zoom unchanged, widened to double.
        return zoom;
    }

    public void abortMultithreadRendering(int handle) {
        // rendering here runs to its end on the caller's thread: nothing is left to abort
    }

    public void annotLockAnnotsInPageSL(int page) {
        // page plays no part: one lock covers all pages, and the calling thread blocks while
        // another holds it.
        annotationLock.lock();
    }

    public void annotUnlockAnnotsInPageSL() {
        // Unlocking from a thread that does not hold the lock would throw
        // IllegalMonitorStateException; here it is ignored.
        if (annotationLock.isHeldByCurrentThread()) {
            annotationLock.unlock();
        }
    }

    /**
     * Walks every page's /Annots for an indirect reference with that object number; annotations
     * stored inline have no number and are never found, and the generation number plays no part.
     * Each call makes a new wrapper over the same dictionary.
     */
    private PDAnnotation annotation(int refNo) {
        PDDocument d = document;
        if (d == null) {
            return null;
        }
        try {
            for (PDPage p : d.getPages()) {
                COSBase annots = p.getCOSObject().getDictionaryObject(COSName.ANNOTS);
                if (!(annots instanceof org.apache.pdfbox.cos.COSArray)) {
                    continue;
                }
                org.apache.pdfbox.cos.COSArray array = (org.apache.pdfbox.cos.COSArray) annots;
                for (int i = 0; i < array.size(); i++) {
                    COSBase item = array.get(i);
                    if (item instanceof COSObject && ((COSObject) item).getKey() != null
                            && ((COSObject) item).getKey().getNumber() == refNo
                            && ((COSObject) item).getObject() instanceof COSDictionary) {
                        return PDAnnotation.createAnnotation(((COSObject) item).getObject());
                    }
                }
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        return null;
    }

    /** An annotation's handle is its object number: refNo when the document holds it, else -1. */
    public int annotFindAnnot(int refNo) {
        // The reference number is itself the handle, so it stays valid while the annotation stays
        // in the document.
        return annotation(refNo) != null ? refNo : -1;
    }

    /**
     * A handle (above 0) to the annotation's action: its /A (a link's /Dest as a go-to; a file
     * attachment stands as its own action, on its file), or with additionalAction the entry of that
     * name in its /AA. 0 when it has none.
     */
    public int actionHandleOfAnnotation(int hAnnot, String additionalAction) {
        // Each call registers a new handle, even for the same action, and each should be given
        // back with releaseActionHandle.
        PDAnnotation annotation = annotation(hAnnot);
        if (annotation == null) {
            return 0;
        }
        COSDictionary dict = annotation.getCOSObject();
        PDAction action = null;
        try {
            if (additionalAction == null) {
                // additionalAction null means the annotation's /A; otherwise its value is the name
                // of a trigger key inside /AA.
                action = actionOf(dict.getCOSDictionary(COSName.A));
                if (action == null && annotation instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment) {
                    // The annotation's own dictionary stands as the action, so actionKind reads
                    // its /Subtype FileAttachment (17) and fileSpec its /FS.
                    action = new PDAction(dict) { };
                }
                if (action == null && annotation instanceof PDAnnotationLink
                        && ((PDAnnotationLink) annotation).getDestination() != null) {
                    // A link's /Dest is wrapped in a new GoTo action not attached to the document,
                    // so actionDestPage can follow it.
                    PDActionGoTo goTo = new PDActionGoTo();
                    goTo.setDestination(((PDAnnotationLink) annotation).getDestination());
                    action = goTo;
                }
            } else {
                COSDictionary aa = dict.getCOSDictionary(COSName.AA);
                if (aa != null) {
                    action = actionOf(aa.getCOSDictionary(COSName.getPDFName(additionalAction)));
                }
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        return action == null ? 0 : register(action);
    }

    /** The action the dictionary holds; one PDFBox has no class for (a rendition) as it is. */
    private static PDAction actionOf(COSDictionary d) throws IOException {
        // A null dictionary gives null. A type PDFBox has no class for gets a plain wrapper, which
        // actionKind then recognises by its /S (Rendition).
        PDAction action = PDActionFactory.createAction(d);
        return action == null && d != null ? new PDAction(d) { } : action;
    }

    private int register(PDAction action) {
        synchronized (actions) {
            actions.add(action);
            // The handle is the new 1-based position.
            return actions.size();
        }
    }

    private PDAction action(int hAction) {
        synchronized (actions) {
            // 0, negatives, handles beyond the list and released handles all give null, which the
            // action getters treat as no action.
            return hAction >= 1 && hAction <= actions.size() ? actions.get(hAction - 1) : null;
        }
    }

    public void releaseActionHandle(int hAction) {
        synchronized (actions) {
            if (hAction >= 1 && hAction <= actions.size()) {
                // The slot is nulled, not removed, so later handles keep their positions.
                actions.set(hAction - 1, null);
            }
        }
    }

    /** The action's kind as Action's KIND_ constants number them (100 for one not known). */
    public int actionKind(int hAction) {
        // PDFBox's own action classes are tested first; renditions and file attachments come as
        // plain wrappers and are told by their dictionaries. An unknown or released handle gives
        // 100.
        PDAction a = action(hAction);
        if (a instanceof PDActionGoTo) return 1;
        if (a instanceof PDActionRemoteGoTo) return 2;
        if (a instanceof PDActionLaunch) return 3;
        if (a instanceof PDActionURI) return 4;
        if (a instanceof PDActionNamed) return 5;
        if (a instanceof PDActionMovie) return 6;
        if (a instanceof PDActionSound) return 8;
        if (a instanceof PDActionJavaScript) return 13;
        if (a instanceof PDActionHide) return 14;
        if (a instanceof PDActionSubmitForm) return 15;
        if (a instanceof PDActionResetForm) return 16;
        if (a != null && "Rendition".equals(a.getSubType())) return 7;
        if (a != null && "FileAttachment".equals(a.getCOSObject().getNameAsString(COSName.SUBTYPE))) return 17;
        return 100;
    }

    /** A rendition's media clip data (its /R /C, or a clip section's /D), or null. */
    private static COSDictionary mediaClip(PDAction a) {
        // A rendition's /R is its rendition; its /C is the media clip.
        COSDictionary r = a == null || !"Rendition".equals(a.getSubType()) ? null : a.getCOSObject().getCOSDictionary(COSName.R);
        COSDictionary clip = r == null ? null : r.getCOSDictionary(COSName.C);
        // A clip section (MCS) holds the real clip data under /D, so one more step is taken; clip
        // data (MCD) is returned as it is.
        return clip != null && "MCS".equals(clip.getNameAsString(COSName.S)) ? clip.getCOSDictionary(COSName.D) : clip;
    }

    /** The file a rendition plays or a file attachment holds. */
    private org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification fileSpec(int hAction) {
        PDAction a = action(hAction);
        COSDictionary clip = mediaClip(a);
        // For a rendition the clip's /D is the file; for a file attachment (kind 17) the /FS of
        // the annotation that stands as the action. Anything that is not a file-spec dictionary
        // gives null.
        COSBase fs = clip != null ? clip.getDictionaryObject(COSName.D) : actionKind(hAction) == 17 ? a.getCOSObject().getDictionaryObject(COSName.FS) : null;
        return fs instanceof COSDictionary ? new org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification((COSDictionary) fs) : null;
    }

    private org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile embeddedFile(int hAction) {
        org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification spec = fileSpec(hAction);
        return spec == null ? null : spec.getEmbeddedFile();
    }

    /** The MIME type of a rendition's clip (its /CT) or of an attachment's file. */
    public String actionContentType(int hAction) {
        // A rendition's content type comes from its clip's /CT; otherwise the embedded file's
        // subtype.
        COSDictionary clip = mediaClip(action(hAction));
        if (clip != null) return clip.getString(COSName.getPDFName("CT"));
        org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile file = embeddedFile(hAction);
        return file == null ? null : file.getSubtype();
    }

    /** The file name of a rendition's clip or of an attachment. */
    public String actionFileName(int hAction) {
        org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification spec = fileSpec(hAction);
        return spec == null ? null : spec.getFilename();
    }

    /** A media clip section's start and end (its /MH /B and /E offsets, in seconds; -1 for one not set), or null. */
    public double[] actionMediaSection(int hAction) {
        // Only clip sections carry a media play section (/MH). Each offset is a dictionary whose
        // /T holds a time dictionary with seconds in /V. Example: /B with 5 and /E with 12.5 gives
        // {5, 12.5}; a plain clip gives null.
        COSDictionary r = action(hAction) == null ? null : action(hAction).getCOSObject().getCOSDictionary(COSName.R);
        COSDictionary clip = r == null ? null : r.getCOSDictionary(COSName.C);
        COSDictionary mh = clip == null || !"MCS".equals(clip.getNameAsString(COSName.S)) ? null : clip.getCOSDictionary(COSName.getPDFName("MH"));
        return mh == null ? null : new double[]{seconds(mh.getCOSDictionary(COSName.B)), seconds(mh.getCOSDictionary(COSName.E))};
    }

    private static double seconds(COSDictionary offset) {
        COSDictionary time = offset == null ? null : offset.getCOSDictionary(COSName.T);
        return time == null ? -1 : time.getFloat(COSName.V, -1);
    }

    /** A rendition's repeat count (its /P's /MH, else /BE, /RC; 0 repeats for ever), 1 when it sets none. */
    public double actionRepeatCount(int hAction) {
        COSDictionary r = action(hAction) == null ? null : action(hAction).getCOSObject().getCOSDictionary(COSName.R);
        COSDictionary p = r == null ? null : r.getCOSDictionary(COSName.P);
        // /MH ("must honour") parameters win over /BE ("best effort"). Example: /P with /BE
        // holding /RC 3 gives 3; no /P, or no /RC, gives 1.
        COSDictionary params = p == null ? null : p.getCOSDictionary(COSName.getPDFName(p.containsKey("MH") ? "MH" : "BE"));
        return params == null ? 1 : params.getFloat(COSName.getPDFName("RC"), 1);
    }

    /** The object number of a clip's or an attachment's embedded file (the clip's temporary file is named after it), or 0. */
    public int actionMediaFileRef(int hAction) {
        // Only objects read from the file have an object number; an embedded file added since the
        // open has none and gives 0.
        org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile file = embeddedFile(hAction);
        return file == null || file.getCOSObject().getKey() == null ? 0 : (int) file.getCOSObject().getKey().getNumber();
    }

    /** The size of an attachment's or a clip's embedded file. */
    public long actionFileSize(int hAction) {
        org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile file = embeddedFile(hAction);
        // The /Params size when set above 0, otherwise the stream's stored length.
        return file == null ? 0 : file.getSize() > 0 ? file.getSize() : file.getLength();
    }

    public boolean actionHasStream(int hAction) {
        return embeddedFile(hAction) != null;
    }

    /** A stream handle (streamGetData) on the embedded file's data, or 0. */
    public int actionLockStream(int hAction) {
        // The stream handed out is the decoded data and stays open until streamDelete closes it.
        org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile file = embeddedFile(hAction);
        try {
            return file == null ? 0 : streamRegister(file.createInputStream());
        } catch (IOException e) {
            errorString = e.getMessage();
            return 0;
        }
    }

    /** The actions that follow the action (its /Next: one, or an array of them). */
    private List<COSDictionary> nextActions(int hAction) {
        // /Next is a single action or an array of them; indirect references in the array are
        // resolved, and entries that are not dictionaries are skipped.
        List<COSDictionary> list = new ArrayList<COSDictionary>();
        PDAction a = action(hAction);
        COSBase next = a == null ? null : a.getCOSObject().getDictionaryObject(COSName.NEXT);
        if (next instanceof COSDictionary) list.add((COSDictionary) next);
        if (next instanceof org.apache.pdfbox.cos.COSArray) {
            for (COSBase item : (org.apache.pdfbox.cos.COSArray) next) {
                COSBase v = item instanceof COSObject ? ((COSObject) item).getObject() : item;
                if (v instanceof COSDictionary) list.add((COSDictionary) v);
            }
        }
        return list;
    }

    public int actionNextActionCount(int hAction) {
        return nextActions(hAction).size();
    }

    public int actionNextActionHandle(int hAction, int index) {
        List<COSDictionary> next = nextActions(hAction);
        try {
            // Registers a new handle on each call, as actionHandleOfAnnotation does.
            return index >= 0 && index < next.size() ? register(actionOf(next.get(index))) : 0;
        } catch (IOException e) {
            errorString = e.getMessage();
            return 0;
        }
    }

    /** A hide action's /H: true hides its annotations, false shows them. */
    public boolean actionHide(int hAction) {
        PDAction a = action(hAction);
        // Non-hide actions and unknown handles give false.
        return a instanceof PDActionHide && ((PDActionHide) a).getH();
    }

    /** The page (from 1) a go-to action leads to, or 0. */
    public int actionDestPage(int hAction) {
        PDAction a = action(hAction);
        try {
            return a instanceof PDActionGoTo ? destPage(((PDActionGoTo) a).getDestination()) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The URI of a URI action, the file name of a rendition's clip or an attachment, or null. */
    public String actionDestURI(int hAction) {
        PDAction a = action(hAction);
        // Anything that is not a URI action falls back to actionFileName, which is null for
        // actions without a file.
        return a instanceof PDActionURI ? ((PDActionURI) a).getURI() : actionFileName(hAction);
    }

    /** The script of a JavaScript action, or null. */
    public String actionJavaScript(int hAction) {
        PDAction a = action(hAction);
        return a instanceof PDActionJavaScript ? ((PDActionJavaScript) a).getAction() : null;
    }

    // ---------------------------------------------------------------- engine streams

    /** Streams handed out by handle (what PdfInputStream reads). */
    private final Map<Integer, InputStream> streams = new ConcurrentHashMap<Integer, InputStream>();
    /**
     * Starts at 0, so the first stream handle is 1; handles are never reused within this object.
     */
    private final AtomicInteger nextStreamHandle = new AtomicInteger();

    /** Gives the stream a handle for streamGetData / streamDelete. */
    public int streamRegister(InputStream in) {
        int handle = nextStreamHandle.incrementAndGet();
        streams.put(handle, in);
        return handle;
    }

    /**
     * Reads up to length bytes of the handle's stream into the buffer from its start. Returns how
     * many, or -1 at the end or for an unknown handle.
     */
    public int streamGetData(int handle, java.nio.ByteBuffer buffer, int length) {
        // An unknown or deleted handle gives -1, as does the end of the stream.
        InputStream in = streams.get(handle);
        if (in == null) {
            return -1;
        }
        byte[] bytes = new byte[length];
        int n = 0;
        try {
            // Loops because one read may return fewer bytes than asked; it stops early only at the
            // end of the stream.
            while (n < length) {
                int r = in.read(bytes, n, length - n);
                if (r < 0) break;
                n += r;
            }
        } catch (IOException e) {
            // A read error keeps the bytes read before it and sets errorString.
            errorString = e.getMessage();
        }
        // Example: 8192 asked with 3000 left gives 3000; the next call gives -1.
        if (n == 0) {
            return -1;
        }
        // The bytes go in at the buffer's current position (callers clear it first), and rewind
        // moves the position back to 0 so the caller reads from the start.
        buffer.put(bytes, 0, n);
        buffer.rewind();
        return n;
    }

    public void streamDelete(int handle) {
        // Removed before closing, so a second delete of the same handle does nothing.
        InputStream in = streams.remove(handle);
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // the stream is dropped either way
            }
        }
    }

    // ---------------------------------------------------------------- embedded files

    private Map<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> embeddedFiles() throws IOException {
        // Rebuilt from the name tree on every call; the TreeMap orders entries by name, and a name
        // met twice keeps its later entry.
        Map<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> all =
                new java.util.TreeMap<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification>();
        org.apache.pdfbox.pdmodel.PDDocumentNameDictionary names = doc().getDocumentCatalog().getNames();
        if (names != null && names.getEmbeddedFiles() != null) {
            collectFiles(names.getEmbeddedFiles(), all);
        }
        return all;
    }

    private static void collectFiles(org.apache.pdfbox.pdmodel.common.PDNameTreeNode<org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> node,
                                     Map<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> into) throws IOException {
        if (node.getNames() != null) {
            into.putAll(node.getNames());
        }
        if (node.getKids() != null) {
            for (org.apache.pdfbox.pdmodel.common.PDNameTreeNode<org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> kid : node.getKids()) {
                collectFiles(kid, into);
            }
        }
    }

    private void storeEmbeddedFiles(Map<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> all) {
        org.apache.pdfbox.pdmodel.PDDocumentCatalog catalog = doc().getDocumentCatalog();
        org.apache.pdfbox.pdmodel.PDDocumentNameDictionary names = catalog.getNames();
        if (names == null) {
            names = new org.apache.pdfbox.pdmodel.PDDocumentNameDictionary(catalog);
            catalog.setNames(names);
        }
        // The whole tree is replaced by one node holding every name, so any kid structure of the
        // old tree is flattened.
        org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode tree = new org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode();
        tree.setNames(all);
        names.setEmbeddedFiles(tree);
        stateChanged();
    }

    /** The files embedded in the document (its EmbeddedFiles names), in name order. */
    public List<app.attachment.AttachedFile> getAttachedFileList() {
        // Built fresh each call from the name tree, in name order.
        List<app.attachment.AttachedFile> list = new ArrayList<app.attachment.AttachedFile>();
        try {
            for (Map.Entry<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> e : embeddedFiles().entrySet()) {
                org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification spec = e.getValue();
                org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile data = spec.getEmbeddedFile();
                app.attachment.AttachedFile file = new app.attachment.AttachedFile();
                file.name = e.getKey();
                file.fileName = spec.getFilename();
                file.desc = spec.getFileDescription();
                if (data != null) {
                    file.mimeType = data.getSubtype();
                    // The /Params size when set above 0, otherwise the stream's stored length.
                    file.size = data.getSize() > 0 ? data.getSize() : data.getLength();
                    file.creationDate = data.getCreationDate() == null ? null : data.getCreationDate().getTime();
                    file.modDate = data.getModDate() == null ? null : data.getModDate().getTime();
                }
                list.add(file);
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        return list;
    }

    /** Embeds the file under fileName; false when that name is taken and overwrite is off, or the file can't be read. */
    public boolean attachFile(String fileName, String desc, File file, String mimeType, boolean overwrite) {
        try {
            Map<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> all = embeddedFiles();
            // Checked before the file is read, so a taken name with overwrite off costs no I/O.
            if (all.containsKey(fileName) && !overwrite) {
                return false;
            }
            org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile data;
            // The file's bytes go into a new stream of this document when the embedded file is
            // made.
            try (InputStream in = new java.io.FileInputStream(file)) {
                data = new org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile(doc(), in);
            }
            data.setSubtype(mimeType);
            data.setSize((int) file.length());
            Calendar now = Calendar.getInstance();
            data.setCreationDate(now);
            data.setModDate(now);
            org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification spec =
                    new org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification();
            spec.setFile(fileName);
            spec.setFileUnicode(fileName);
            spec.setFileDescription(desc);
            spec.setEmbeddedFile(data);
            spec.setEmbeddedFileUnicode(data);
            all.put(fileName, spec);
            storeEmbeddedFiles(all);
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    /** Takes the embedded file of that name out of the document. */
    public boolean deleteAttachedFile(app.attachment.AttachedFile attachedFile) {
        // Looks up by getName, the name-tree key, not the attachment's file name.
        try {
            Map<String, org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification> all = embeddedFiles();
            // Removing a name that is not there changes nothing and gives false.
            if (all.remove(attachedFile.getName()) == null) {
                return false;
            }
            storeEmbeddedFiles(all);
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    /** Writes the embedded file's bytes to exportPath. */
    public boolean exportAttachedFileData(app.attachment.AttachedFile attachedFile, String exportPath) {
        try {
            org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification spec = embeddedFiles().get(attachedFile.getName());
            if (spec == null || spec.getEmbeddedFile() == null) {
                return false;
            }
            // The decoded bytes are copied in 8 KB chunks to a new or truncated file at
            // exportPath.
            try (InputStream in = spec.getEmbeddedFile().createInputStream();
                 OutputStream out = new java.io.FileOutputStream(exportPath)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    // ---------------------------------------------------------------- security and information

    /** Whether the document is encrypted; also true after an open refused for want of its password. */
    public boolean isEncryptedSL() {
        return document != null ? document.isEncrypted() : openFailCode == OPEN_FAIL_PASSWORD;
    }

    /** Standard security handler: the one PDFBox opens. */
    public boolean isEncryptedAsStandardDRM() {
        return isEncryptedSL() && "Standard".equals(getEncryptFilterSL());
    }

    /** The vendor's device DRM: its filter can't be opened here, so a document opened never is. */
    public boolean isEncryptedAsUnidocsDRM() {
        return false;
    }

    /** The vendor device DRM's second key of the document: no document opened here carries one. */
    public String getDocKeys2() {
        return null;
    }

    /** The vendor's activation data: none here. */
    public String getActivationPrivatePieceInfo() {
        return null;
    }

    /** Encrypting with the vendor's device keys: its engine can't be had, so this stand-in always refuses. */
    public boolean encryptByDeviceKeysEx(android.content.Context context, String ownerPassword, String userPassword,
            String encOspw, String ownerKeyPath, String userKeyPath, String permission, String issuerTag,
            String clientTag, String itemTag) {
        errorString = "Device-key encryption is not available";
        return false;
    }

    /** The same request sent to the vendor's key service: it can't be reached, so there is no answer. */
    public String sendEncryptByDeviceKeysEx(String apk, String target, String script, boolean random, int mode,
            boolean option, String extra, String extraSecond) {
        errorString = "Device-key encryption is not available";
        return null;
    }

    public String getEncryptFilterSL() {
        if (!isEncryptedSL()) {
            return null;
        }
        // a password is only ever asked for by the standard security handler
        return document == null ? "Standard" : document.getEncryption().getFilter();
    }

    /**
     * The encryption dictionary's /V, the algorithm version; 0 when nothing is open or the
     * document is not encrypted.
     */
    public int getDRMMethod() {
        return document != null && document.isEncrypted() ? document.getEncryption().getVersion() : 0;
    }

    private AccessPermission permission() {
        // With nothing open the owner's full permission is returned, so every okTo check is true
        // before an open.
        return document == null ? AccessPermission.getOwnerAccessPermission() : document.getCurrentAccessPermission();
    }

    public boolean isOwnerPasswordOK() {
        return permission().isOwnerPermission();
    }

    public boolean okToAddNotes() {
        return permission().canModifyAnnotations();
    }

    public boolean okToChange() {
        return permission().canModify();
    }

    public boolean okToCopy() {
        return permission().canExtractContent();
    }

    public boolean okToPrint() {
        return permission().canPrint();
    }

    /** An entry of the document information dictionary (Title, Author, Subject...), or null. */
    public String lookupDocInfoSL(String key) {
        if (document == null || key == null) {
            return null;
        }
        PDDocumentInformation info = document.getDocumentInformation();
        // An entry stored as text comes back as written.
        String value = info.getCustomMetadataValue(key);
        if (value == null) {
            Calendar date = info.getCOSObject().getDate(COSName.getPDFName(key));
            if (date != null) {
                // A date is written as D: followed by year, month, day, hour, minute and second,
                // with no time zone.
                value = String.format(Locale.ROOT, "D:%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", date);
            }
        }
        return value;
    }

    public String getPDFTitle() {
        return document == null ? null : document.getDocumentInformation().getTitle();
    }

    /**
     * Reads the trailer's /ID array: index 0 is the first id, index 1 the second, both as hex;
     * missing entries give null.
     */
    private String trailerId(int index) {
        if (document == null) {
            return null;
        }
        org.apache.pdfbox.cos.COSArray ids = document.getDocument().getDocumentID();
        if (ids == null || ids.size() <= index || !(ids.getObject(index) instanceof org.apache.pdfbox.cos.COSString)) {
            return null;
        }
        return ((org.apache.pdfbox.cos.COSString) ids.getObject(index)).toHexString();
    }

    public String lookupOriginalDocumentIDInTrailer() {
        return trailerId(0);
    }

    public String lookupModifiedDocumentIDInTrailer() {
        return trailerId(1);
    }

    // ---------------------------------------------------------------- saving

    /** Saves the document over the file it was opened from. */
    public boolean save() {
        // A stream-opened document has no file path, so save refuses; saveAs still works.
        return filePath != null && saveAs(filePath);
    }

    /** Saves the document to path (through a temporary file, so the file opened can be the target). */
    public boolean saveAs(String path) {
        if (document == null || path == null) {
            return false;
        }
        synchronized (lock) {
            File target = new File(path);
            // The new content is written to a sibling file first. Example: /books/a.pdf is written
            // as /books/a.pdf.saving, then the old file is deleted and the new one renamed into
            // place.
            File temp = new File(target.getAbsoluteFile().getParentFile(), target.getName() + ".saving");
            try {
                document.save(temp);
                // When the old file can't be deleted, the temporary copy is removed and the old
                // file stays as it was.
                if (target.exists() && !target.delete()) {
                    temp.delete();
                    return false;
                }
                // Once the old file is gone a failed rename leaves the new content only in the
                // .saving file, which is not removed here.
                if (!temp.renameTo(target)) {
                    // the target is gone and the new copy is not in its place
                    corruptedAfterSave = true;
                    return false;
                }
                // The current-state id is not changed by a save; only the saved flags are.
                savedAfterOpen = true;
                corruptedAfterSave = false;
            } catch (IOException e) {
                errorString = e.getMessage();
                temp.delete();
                return false;
            }
        }
        // Listeners hear of the save outside the lock.
        for (DocumentListener l : listenersCopy()) {
            l.onStatusChanged(pageState());
        }
        return true;
    }

    public void saveWrite(OutputStream output) throws IOException {
        doc().save(output);
    }

    // ---------------------------------------------------------------- app hooks

    public CustomNoteIconFactory getCustomNoteIconFactory() {
        return customNoteIconFactory;
    }

    public void setCustomNoteIconFactory(CustomNoteIconFactory factory) {
        customNoteIconFactory = factory;
    }

    public CustomQuizIconFactory getCustomQuizIconFactory() {
        return customQuizIconFactory;
    }

    public void setCustomQuizIconFactory(CustomQuizIconFactory factory) {
        customQuizIconFactory = factory;
    }

    public void setPackagedPDFDocumentListener(PackagedDocumentListener listener) {
        packagedDocumentListener = listener;
    }

    public boolean isOpenedFromPackage() {
        return false;
    }

    /** The vendor's time-bomb check of the document: this device holds none of its keys, so it refuses. */
    public boolean isOpenTimeBomb() {
        return true;
    }

    private String edupdfState;
    private boolean edupdf;

    /** The vendor's education extension (quiz pages): a document whose form holds the quiz's fields (known per state: draws ask it). */
    public boolean isEdupdf() {
        // Memoised per state id, so the scan of all terminal fields runs again only after the next
        // edit.
        if (unsafeUidForCurrentState != null && unsafeUidForCurrentState.equals(edupdfState)) return edupdf;
        edupdf = false;
        for (org.apache.pdfbox.pdmodel.interactive.form.PDField f : terminalFields()) {
            if (f.getFullyQualifiedName().startsWith(app.quiz.engine.QuizManager.QUIZ_FIELDTITLE_PREFIX)) edupdf = true;
        }
        edupdfState = unsafeUidForCurrentState;
        return edupdf;
    }

    public boolean isNowSaveProcessing() {
        return false;
    }

    public boolean isNowRendering() {
        return false;
    }

    // ---------------------------------------------------------------- document services

    private annotation.AnnotationManager annotationService;
    private udk.android.reader.pdf.form.FormService formService;
    private animation.FdfXfdfExporter userDataService;
    private app.quiz.engine.QuizManager quizService;
    private PDFBitmapMultiThreadRenderer multiThreadRenderer;
    private List<app.pdf.interaction.PosterHolder> actionContentReplaceList;
    /**
     * Uses equals, so the same work registered twice is held once;
     * isNowHasHighPriorityWorkingThanRender stays true until every work has been unregistered.
     */
    private final java.util.Set<Object> highPriorityWorks = java.util.Collections.synchronizedSet(new java.util.HashSet<Object>());

    /**
     * Built on first request under the services lock and kept for the life of this object, across
     * reopens; each service gets this PDF.
     */
    public annotation.AnnotationManager getAnnotationService() {
        synchronized (services) {
            if (annotationService == null) annotationService = new annotation.AnnotationManager(this);
            return annotationService;
        }
    }

    public udk.android.reader.pdf.form.FormService getFormService() {
        synchronized (services) {
            if (formService == null) formService = new udk.android.reader.pdf.form.FormService(this);
            return formService;
        }
    }

    /** FDF, XFDF and plain-text export and import of the annotations and form values. */
    public animation.FdfXfdfExporter getUserDataService() {
        synchronized (services) {
            if (userDataService == null) userDataService = new animation.FdfXfdfExporter(this);
            return userDataService;
        }
    }

    public app.quiz.engine.QuizManager getQuizService() {
        synchronized (services) {
            if (quizService == null) quizService = new app.quiz.engine.QuizManager(this);
            return quizService;
        }
    }

    public PDFBitmapMultiThreadRenderer getPDFBitmapMultiThreadRenderer() {
        synchronized (services) {
            if (multiThreadRenderer == null) multiThreadRenderer = new PDFBitmapMultiThreadRenderer(this);
            return multiThreadRenderer;
        }
    }

    public List<app.pdf.interaction.PosterHolder> getActionContentReplaceList() {
        return actionContentReplaceList;
    }

    public void setActionContentReplaceList(List<app.pdf.interaction.PosterHolder> list) {
        actionContentReplaceList = list;
    }

    public void disposeActionContentReplaceList() {
        actionContentReplaceList = null;
    }

    /** Work that rendering waits for (an import, a save) registers here while it runs. */
    public void registerHighPriorityWorkingThanRender(Object work) {
        highPriorityWorks.add(work);
    }

    public void unregisterHighPriorityWorkingThanRender(Object work) {
        highPriorityWorks.remove(work);
    }

    public boolean isNowHasHighPriorityWorkingThanRender() {
        return !highPriorityWorks.isEmpty();
    }

    /** What the engine is still doing, for the log: the high-priority works in progress. */
    public String describeRemainNativeCall() {
        return "high priority works: " + highPriorityWorks.size();
    }


    private animation.PageTransform pageTransformService;
    private app.attachment.AttachmentManager fileAttachmentService;
    private animation.ReflowHtml textService;
    private animation.OutlineController outlineService;
    private animation.BookmarkManager internalBookmarkService;

    public animation.PageTransform getPageTransformService() {
        synchronized (services) {
            if (pageTransformService == null) pageTransformService = new animation.PageTransform(this);
            return pageTransformService;
        }
    }

    public app.attachment.AttachmentManager getFileAttachmentService() {
        synchronized (services) {
            if (fileAttachmentService == null) fileAttachmentService = new app.attachment.AttachmentManager(this);
            return fileAttachmentService;
        }
    }

    /** The page text as reflowable HTML. */
    public animation.ReflowHtml getTextService() {
        synchronized (services) {
            if (textService == null) textService = new animation.ReflowHtml(this);
            return textService;
        }
    }

    public animation.OutlineController getOutlineService() {
        synchronized (services) {
            if (outlineService == null) outlineService = new animation.OutlineController(this);
            return outlineService;
        }
    }

    /** Bookmarks kept in the app's own store rather than in the document (LibConfiguration.BOOKMARK_MANAGE_MODE 1). */
    public animation.BookmarkManager getInternalBookmarkService() {
        synchronized (services) {
            if (internalBookmarkService == null) internalBookmarkService = new animation.BookmarkManager(this);
            return internalBookmarkService;
        }
    }

    private final form.field.SignatureUi signService = new NoSignature();

    public form.field.SignatureUi getSignService() {
        return signService;
    }

    /** Digital signing needs the engine's signing extension, which can't be had: every request fails plainly. */
    private static final class NoSignature implements form.field.SignatureUi {
        public void uiSignature(android.content.Context context, annotation.HiddenAnnotation annotation, app.util3.Callback callback) {
            refuse(context, callback);
        }

        public void uiSignature(android.content.Context context, Bitmap bitmap, int page, float zoom, RectF dragRectInPage, app.util3.Callback callback) {
            refuse(context, callback);
        }

        public void uiVerify(android.content.Context context, form.field.SignField signField) {
            android.widget.Toast.makeText(context, "Digital signatures are not available", android.widget.Toast.LENGTH_SHORT).show();
        }

        /**
         * The callback, when given, fails with UnsupportedOperationException after the toast.
         */
        private static void refuse(android.content.Context context, app.util3.Callback callback) {
            android.widget.Toast.makeText(context, "Digital signatures are not available", android.widget.Toast.LENGTH_SHORT).show();
            if (callback != null) callback.onFailure(new UnsupportedOperationException("no signing engine"));
        }
    }


    // ---------------------------------------------------------------- page editing: import, punch, scrap

    /** Draws page coverPage of another PDF onto page sourcePage, fitted into area (page units at scale, from the top-left). */
    public boolean importPDFSL(int sourcePage, float scale, RectF area, String coverPDFFilePath, int coverPage) {
        // An invalid target page refuses at once.
        if (!isValidPage(sourcePage)) return false;
        // The other file is opened without a password; one it can't open ends as false with
        // errorString set.
        try (PDDocument cover = Loader.loadPDF(new File(coverPDFFilePath))) {
            if (coverPage < 1 || coverPage > cover.getNumberOfPages()) return false;
            org.apache.pdfbox.multipdf.LayerUtility layers = new org.apache.pdfbox.multipdf.LayerUtility(doc());
            // The cover page becomes a form XObject owned by this document, so it stays drawable
            // after the other file is closed.
            org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject form = layers.importPageAsForm(cover, coverPage - 1);
            // area is turned into page space {left, bottom, right, top} as pgPts does.
            double[] r = pgPts(sourcePage, scale, area);
            PDRectangle bbox = form.getBBox();
            // The form is stretched to fill the area on both axes, so its shape is not kept.
            // Example: area 200 x 100 points, box 612 x 792: sx 0.327, sy 0.126.
            float sx = (float) ((r[2] - r[0]) / bbox.getWidth()), sy = (float) ((r[3] - r[1]) / bbox.getHeight());
            // Appended after the page's content; the last true resets the graphics state around
            // the old content, so the drawing starts from a clean state.
            try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(doc(), pdPage(sourcePage),
                    org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.APPEND, true, true)) {
                cs.saveGraphicsState();
                // Scales, then moves the box's lower left corner onto the area's lower left
                // corner.
                cs.transform(new org.apache.pdfbox.util.Matrix(sx, 0, 0, sy, (float) r[0] - bbox.getLowerLeftX() * sx, (float) r[1] - bbox.getLowerLeftY() * sy));
                cs.drawForm(form);
                cs.restoreGraphicsState();
            }
            stateChanged();
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    /** Inserts the pages of another PDF after page after (0: at the start), with empty pages before and after them. */
    public boolean importPagesAfter(int after, String pdfPath, int addBefore, int addAfter, boolean importForms, boolean flatten) {
        // after is a page number: 0 inserts before page 1 and the page count appends.
        if (after < 0 || after > getPageCount()) return false;
        try {
            // The other document stays open in importSources until closeDocument, since imported
            // pages still read from it.
            PDDocument other = Loader.loadPDF(new File(pdfPath));
            synchronized (importSources) {
                importSources.add(other);
            }
            // The other file's form is flattened before import, so its field values are drawn into
            // its pages.
            if (flatten && other.getDocumentCatalog().getAcroForm() != null) other.getDocumentCatalog().getAcroForm().flatten();
            int at = after;
            // at is the page number of the last page placed so far. Example: 10 pages, after 3,
            // addBefore 1, two pages, addAfter 1: blank page 4, imports at 5 and 6, blank page 7;
            // old page 4 becomes page 8.
            for (int i = 0; i < addBefore; i++) insertEmptyPage(++at);
            org.apache.pdfbox.pdmodel.PDPageTree pages = doc().getPages();
            for (PDPage p : other.getPages()) {
                PDPage imported = doc().importPage(p);
                // importPage appends: move it to its place
                pages.remove(imported);
                // at is also the 0-based index of the page that should follow, so the page becomes
                // page at + 1; at the end it is appended.
                if (at < pages.getCount()) pages.insertBefore(imported, pages.get(at));
                else pages.add(imported);
                // Without importForms the page keeps no annotations at all: fields, links and
                // notes go together.
                if (!importForms) imported.getCOSObject().removeItem(COSName.ANNOTS);
                at++;
            }
            for (int i = 0; i < addAfter; i++) insertEmptyPage(++at);
            stateChanged();
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    /** Covers the rectangles with the paper's colour, so what was there no longer shows. 1 when done. */
    public int punch(int page, udk.android.reader.pdf.selection.PDFRectangleList rects) {
        // An invalid page gives 0.
        if (!isValidPage(page)) return 0;
        try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(doc(), pdPage(page),
                org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.APPEND, true, true)) {
            // Uses the paper colour's RGB only; its alpha plays no part.
            cs.setNonStrokingColor(((paperColor >> 16) & 0xFF) / 255f, ((paperColor >> 8) & 0xFF) / 255f, (paperColor & 0xFF) / 255f);
            for (int i = 0; i < rects.getRectangleCount(); i++) {
                // Each entry is reduced to the bounding box of its points, so quads and plain
                // rectangles both work.
                double[] r = rectPts(rectOf(rects.getPDFRectangle(i)));
                cs.addRect((float) r[0], (float) r[1], (float) (r[2] - r[0]), (float) (r[3] - r[1]));
            }
            // All rectangles are filled at once on top of the page; the drawing underneath stays
            // in the page's content.
            cs.fill();
        } catch (IOException e) {
            errorString = e.getMessage();
            return 0;
        }
        synchronized (wordCache) {
            wordCache.remove(page);
        }
        stateChanged();
        return 1;
    }

    public boolean punchText(int page, WordPosition start, WordPosition end) {
        // Covers the line boxes of the words in the range, as highlight would draw them; an empty
        // range punches nothing and gives false.
        final List<QuadSelection> quads = getHighlightInRange(page, start, end);
        return !quads.isEmpty() && punch(page, new udk.android.reader.pdf.selection.PDFRectangleList() {
            public int getRectangleCount() {
                return quads.size();
            }

            public double[] getPDFRectangle(int index) {
                return quads.get(index).getPgPts();
            }
        }) == 1;
    }

    /** Where the scraps of this document go: one PDF a scrap. */
    public File getScrapDir() {
        // Created on each call if missing, under the media temp directory.
        File dir = new File(getMediaTempPath(), "scrap");
        dir.mkdirs();
        return dir;
    }

    /** Cuts the page's rectangles out into a scrap: a PDF of one page for each, locked with the password. 1 when done. */
    public int scrap(int page, udk.android.reader.pdf.selection.PDFRectangleList rects, String password) {
        if (!isValidPage(page)) return 0;
        for (int i = 0; i < rects.getRectangleCount(); i++) {
            // Stops at the first failure; scraps written before it stay on disk.
            if (scrap2(page, rects.getPDFRectangle(i), password) != 1) return 0;
        }
        return 1;
    }

    /**
     * The page is copied into a new document cut down to the area on both crop and media box,
     * without annotations, and saved under a random name in the scrap directory; the path is not
     * returned.
     */
    public int scrap2(int page, double[] pdfRectangle, String password) {
        if (!isValidPage(page)) return 0;
        try (PDDocument scrap = new PDDocument()) {
            PDPage copy = scrap.importPage(pdPage(page));
            PDRectangle area = rectOf(pdfRectangle);
            copy.setCropBox(area);
            copy.setMediaBox(area);
            copy.getCOSObject().removeItem(COSName.ANNOTS);
            if (password != null) {
                // The password serves as both owner and user password, with default permissions.
                org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy policy =
                        new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(password, password, new AccessPermission());
                scrap.protect(policy);
            }
            scrap.save(new File(getScrapDir(), UUID.randomUUID() + ".pdf"));
            return 1;
        } catch (IOException e) {
            errorString = e.getMessage();
            return 0;
        }
    }


    // ---------------------------------------------------------------- images put onto pages

    private static final COSName IMAGE_TAG = COSName.getPDFName("EZPDF_TAG");

    /**
     * monoArgb 0 keeps the bitmap's colours; monoObject always sets full alpha, so it never passes
     * 0.
     */
    private org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject imageObject(Bitmap bitmap, int monoArgb) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        if (monoArgb != 0) {
            // every drawn pixel takes the one colour; its alpha stays
            for (int i = 0; i < px.length; i++) px[i] = (px[i] & 0xFF000000) | (monoArgb & 0xFFFFFF);
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, px, 0, w);
        // Lossless, with the alpha kept as a soft mask.
        return org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory.createFromImage(doc(), image);
    }

    /** Draws the image onto the page inside the page-space rectangle {left, bottom, right, top}, tagged for later removal. */
    private void drawImage(int page, org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject image, double[] r, String tag)
            throws animation.PdfException {
        if (!isValidPage(page)) throw new animation.PdfException("No page " + page);
        // The tag is written into the image object itself, where taggedImages later finds it among
        // the page's resources.
        if (tag != null) image.getCOSObject().setString(IMAGE_TAG, tag);
        try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(doc(), pdPage(page),
                org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.APPEND, true, true)) {
            // r is {left, bottom, right, top} in page space, so width and height are the
            // differences.
            cs.drawImage(image, (float) r[0], (float) r[1], (float) (r[2] - r[0]), (float) (r[3] - r[1]));
        } catch (IOException e) {
            throw new animation.PdfException(e);
        }
        synchronized (wordCache) {
            wordCache.remove(page);
        }
        stateChanged();
    }

    private double[] wholePage(int page) {
        // The crop box, so a whole-page image fills the visible area.
        return getPageCropBoxSL(page).getPgPts();
    }

    /** The device rectangle (left, top, width, height) at the zoom, in page space. */
    private double[] devRect(int page, float zoom, int left, int top, int width, int height) {
        // Example: zoom 2, left 100, top 50, width 200, height 100, crop box (0,0)-(612,792) gives
        // {50, 717, 150, 767}.
        return pgPts(page, zoom, new RectF(left, top, left + width, top + height));
    }

    private org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject imageObject(Bitmap bitmap) throws animation.PdfException {
        try {
            return imageObject(bitmap, 0);
        } catch (IOException e) {
            throw new animation.PdfException(e);
        }
    }

    private org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject monoObject(Bitmap bitmap, int r, int g, int b) throws animation.PdfException {
        try {
            return imageObject(bitmap, 0xFF000000 | (r << 16) | (g << 8) | b);
        } catch (IOException e) {
            throw new animation.PdfException(e);
        }
    }

    public void appendImage(Bitmap image, int page, boolean keepRatio, boolean flush, String tag) throws animation.PdfException {
        // keepRatio and flush play no part: the image is stretched over the crop box.
        drawImage(page, imageObject(image), wholePage(page), tag);
    }

    public void appendImage(Bitmap image, int page, float zoom, int left, int top, int width, int height, boolean keepRatio,
                            boolean flush, String tag) throws animation.PdfException {
        drawImage(page, imageObject(image), devRect(page, zoom, left, top, width, height), tag);
    }

    public void appendImage(String imagePath, int page, float zoom, int left, int top, int width, int height, boolean flush,
                            String tag) throws animation.PdfException {
        try {
            drawImage(page, org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject.createFromFile(imagePath, doc()),
                    devRect(page, zoom, left, top, width, height), tag);
        } catch (IOException e) {
            throw new animation.PdfException(e);
        }
    }

    public void appendMonoColorImage(Bitmap image, int r, int g, int b, int page, boolean flush, String tag) throws animation.PdfException {
        drawImage(page, monoObject(image, r, g, b), wholePage(page), tag);
    }

    public void appendMonoColorImage(Bitmap image, int r, int g, int b, int page, float zoom, int left, int top, int width,
                                     int height, boolean flush, String tag) throws animation.PdfException {
        drawImage(page, monoObject(image, r, g, b), devRect(page, zoom, left, top, width, height), tag);
    }

    /** The part of the image inside rect (image pixels) over the whole page. */
    public void appendFullPageImage(Bitmap image, Rect rect, int page, boolean keepRatio, boolean flush, String tag) throws animation.PdfException {
        // rect crops the bitmap first; a rect outside the bitmap makes createBitmap throw.
        Bitmap part = rect == null ? image : Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
        drawImage(page, imageObject(part), wholePage(page), tag);
    }

    public void appendFullPageMonoColorImage(Bitmap image, Rect rect, int r, int g, int b, int page, boolean flush, String tag)
            throws animation.PdfException {
        Bitmap part = rect == null ? image : Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
        drawImage(page, monoObject(part, r, g, b), wholePage(page), tag);
    }

    private List<COSName> taggedImages(int page, String tag) {
        List<COSName> names = new ArrayList<COSName>();
        if (!isValidPage(page)) return names;
        org.apache.pdfbox.pdmodel.PDResources res = pdPage(page).getResources();
        if (res == null) return names;
        // Only the page's own resources are searched, not forms drawn on it.
        for (COSName name : res.getXObjectNames()) {
            COSDictionary dict = res.getCOSObject().getCOSDictionary(COSName.XOBJECT);
            COSBase x = dict == null ? null : dict.getDictionaryObject(name);
            if (x instanceof COSDictionary && tag != null && tag.equals(((COSDictionary) x).getString(IMAGE_TAG))) names.add(name);
        }
        return names;
    }

    public boolean isImageAppendedAsTag(int page, String tag) {
        return !taggedImages(page, tag).isEmpty();
    }

    /** Takes the images put on the page with the tag out of it (they are no longer drawn). */
    public void deleteAppendedImageSL(int page, String tag) {
        // Pages without such an image are left as they are and listeners are not told.
        List<COSName> names = taggedImages(page, tag);
        if (names.isEmpty()) return;
        COSDictionary xobjects = pdPage(page).getResources().getCOSObject().getCOSDictionary(COSName.XOBJECT);
        for (COSName name : names) {
            // an empty form in its place: the content stream still names it
            org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject empty = new org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject(doc());
            // The empty form replaces the image under the same name, since the page's content
            // still draws that name; the image's data is no longer reached from the page.
            empty.setBBox(new PDRectangle(0, 0, 1, 1));
            xobjects.setItem(name, empty);
        }
        stateChanged();
    }

    // ---------------------------------------------------------------- text blocks under a point

    /** The box of the text line under the rectangle (page space at zoom 1 from the top-left), or null. */
    public RectSelection getHittedTextBlockBounds(int page, float zoom, RectF area, boolean merge) {
        // Every word whose box touches the area joins the result; the result is {left, bottom,
        // right, top}.
        double[] r = pgPts(page, zoom, area);
        double l = Double.MAX_VALUE, b = Double.MAX_VALUE, rr = -Double.MAX_VALUE, t = -Double.MAX_VALUE;
        for (Word w : words(page)) {
            if (w.right >= r[0] && w.left <= r[2] && w.top >= r[1] && w.bottom <= r[3]) {
                l = Math.min(l, w.left); b = Math.min(b, w.bottom); rr = Math.max(rr, w.right); t = Math.max(t, w.top);
            }
        }
        return l == Double.MAX_VALUE ? null : new RectSelection(this, page, new double[]{l, b, rr, t});
    }

    /** The column is the page's text as one block here. */
    public RectSelection getHittedTextColumnBounds(int page, float zoom, RectF area, boolean merge) {
        // Once the area hits any word, the box of all the page's words is returned.
        RectSelection hit = getHittedTextBlockBounds(page, zoom, area, merge);
        if (hit == null) return null;
        double l = Double.MAX_VALUE, b = Double.MAX_VALUE, r = -Double.MAX_VALUE, t = -Double.MAX_VALUE;
        for (Word w : words(page)) {
            l = Math.min(l, w.left); b = Math.min(b, w.bottom); r = Math.max(r, w.right); t = Math.max(t, w.top);
        }
        return new RectSelection(this, page, new double[]{l, b, r, t});
    }

    /** The file's page layout (/PageLayout): two-page layouts start the viewer in double-page view. */
    public String lookupPageLayoutOptions(android.content.Context context) {
        PDDocument d = document;
        if (d == null) return null;
        org.apache.pdfbox.pdmodel.PageLayout layout = d.getDocumentCatalog().getPageLayout();
        // One of PDFBox's layout names, such as TwoColumnLeft, or null when the file sets none.
        return layout == null ? null : layout.stringValue();
    }

    /** PDFBox reads a page when it is asked for: the page is always ready. */
    public void preparePageAndExecute(int page, Runnable work) {
        // Runs on the caller's thread before returning.
        work.run();
    }

    // ---------------------------------------------------------------- engine state kept by the native library

    public void directReloadSubLibrariesForCorruptedState() {
        // PDFBox keeps no native state to reload
    }

    public void abortRenderingSL() {
        // rendering runs on the caller's thread to its end
    }

    public void abortRenderingForThumbnailSL() {
        // as abortRenderingSL
    }

    public boolean isCanSubThreadThumbnailRender() {
        return isOpened();
    }

    /** Room for rendered tiles and media in the temp folder (16 MB at least). */
    public boolean isNowHasAvailableFreeTempSpace() {
        // 16 MiB is 16777216 bytes; the directory is created if missing.
        return new File(getMediaTempPath()).getUsableSpace() > 16L * 1024 * 1024;
    }

    public boolean isNowSigning() {
        return false;
    }

    /** The native render-data store for tiles does not exist here: nothing is ever cached in it. */
    public boolean nrdsContainsTileRenderDataSL(int page, float zoom, int left, int top, int width, int height) {
        return false;
    }

    public void nrdsRemoveTileRenderDataSL(float zoom, int page) {
    }

    public void nrdsClearTileRenderDataSL(float zoom) {
    }

    public boolean isNrdsMoreCachePossible() {
        return false;
    }

    // ---------------------------------------------------------------- security: passwords here, vendor DRM and signing refused

    /** Saves the document to path encrypted with the passwords and permissions. */
    public boolean encryptByPasswordEx(String path, String userPassword, String ownerPassword, String openPassword,
                                       String permPassword, boolean canPrint, boolean canCopy, boolean canChange, boolean canAddNotes) {
        if (document == null) return false;
        AccessPermission ap = new AccessPermission();
        ap.setCanPrint(canPrint);
        ap.setCanExtractContent(canCopy);
        ap.setCanModify(canChange);
        ap.setCanModifyAnnotations(canAddNotes);
        // Owner password falls back to permPassword, then to a random UUID that is never returned,
        // so owner rights can't be had unless one of the first two was given.
        String owner = ownerPassword != null ? ownerPassword : permPassword != null ? permPassword : UUID.randomUUID().toString();
        org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy policy =
                new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(owner, userPassword == null ? "" : userPassword, ap);
        // 128-bit keys; a null user password becomes "", so the file opens without one while the
        // permissions still apply.
        policy.setEncryptionKeyLength(128);
        try {
            // The policy is set on the open document itself, so later saves of it are encrypted
            // too.
            document.protect(policy);
            return saveAs(path);
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    /** Vendor device-key DRM: not available, always refused. */
    public boolean encryptByDeviceKeys(String path, String openPassword, String permPassword, String inputKey1, String inputKey2,
                                       String key1, String key2) {
        return false;
    }

    /** The document's ID (the trailer's first ID), as the vendor's docid lookup gives it. */
    public String getDocId() {
        return lookupOriginalDocumentIDInTrailer();
    }

    /** Vendor DRM keys: none. */
    public String getDocKeys1() {
        return null;
    }

    /** The vendor's open-count check of the document: this device holds none of its keys, so it refuses. */
    public boolean openCountCheck(int openCount) {
        return false;
    }

    /** One revision: the document as opened (incremental-update history is not read). */
    public List<animation.DocumentInfo> getRevisions() {
        List<animation.DocumentInfo> list = new ArrayList<animation.DocumentInfo>();
        if (document != null) {
            // Revision 1 runs from offset 0 to the opened length.
            list.add(new animation.DocumentInfo(1, lookupDocInfoSL("ModDate"), lookupDocInfoSL("Title"), 0, (int) length()));
        }
        return list;
    }

    public form.field.SignatureInfo signPrepare(String tempSignedFile) {
        return null;
    }

    public form.field.SignatureInfo signPrepare(String tempSignedFile, int signatureType) {
        return null;
    }

    public boolean signCommit(form.field.SignatureInfo info) {
        return false;
    }

    public void signRollback(form.field.SignatureInfo info) {
    }

    public form.field.SignatureInfo signDetachedPrepare(String tempSignedFile, int signatureType) {
        return null;
    }

    public form.field.SignatureInfo signDetachedPrepareAsVisible(String tempSignedFile, int signatureType, int page, float zoom,
                                                                 RectF signatureBounds, Bitmap signatureImage, RectF signatureImageBounds,
                                                                 String descriptionText, RectF descriptionBounds, float descriptionSize,
                                                                 int descriptionXAlign, int descriptionYAlign, java.util.Date signedTime) {
        return null;
    }

    public boolean signDetachedCommit(form.field.SignatureInfo info) {
        return false;
    }

    public void signDetachedRollback(form.field.SignatureInfo info) {
    }


    // ---------------------------------------------------------------- text columns (text selection's column fitting)

    /** The page's text columns: the page's words as one column (flow 0, column 0) with their bounds. */
    public List<animation.TextSelection> getTextColumnListSL(int page) {
        // One column holding all the page's words; a page without words gives an empty list.
        List<animation.TextSelection> columns = new ArrayList<animation.TextSelection>();
        List<Word> words = words(page);
        if (words.isEmpty()) return columns;
        double l = Double.MAX_VALUE, b = Double.MAX_VALUE, r = -Double.MAX_VALUE, t = -Double.MAX_VALUE;
        for (Word w : words) {
            l = Math.min(l, w.left); b = Math.min(b, w.bottom); r = Math.max(r, w.right); t = Math.max(t, w.top);
        }
        animation.TextSelection column = new animation.TextSelection(this);
        column.setPage(page);
        column.setFlowIndex(0);
        column.setColumnIndex(0);
        column.setRectangleSelection(new RectSelection(this, page, new double[]{l, b, r, t}));
        columns.add(column);
        return columns;
    }

    /** The column's text (plain: no styles are read). */
    public void lookupStyledTextInColumn(animation.TextSelection column) {
        // The whole page's text, from a fresh extraction.
        column.setStyledText(getPageTextSL(column.getPage()));
    }

    /** Text runs upright in the columns made here. */
    public int getTextColumnRotationSL(int page, int flowIndex, int columnIndex) {
        return 0;
    }

    public List<HighlightRegion> getTextParagraphList(animation.TextSelection column) {
        return getTextParagraphList(column.getPage());
    }

    /** The highlight between two places on the current page. */
    public List<QuadSelection> getHighlightInRange(WordPosition start, WordPosition end) {
        return getHighlightInRange(getPage(), start, end);
    }

    public float calcurateZoomForWidthFit(float width) {
        return calcurateZoomForWidthFit(getPage(), width);
    }

    public float calcurateZoomForHeightFit(float height) {
        return calcurateZoomForHeightFit(getPage(), height);
    }

    // ---------------------------------------------------------------- annotations

    /** Reference numbers of annotations made in this session, before a save gives them an object number. */
    private final Map<Integer, COSDictionary> newAnnotRefs = new HashMap<Integer, COSDictionary>();
    /**
     * Identity map from annotation dictionary to its reference number; once a dictionary has a
     * number it keeps it for the life of this object.
     */
    private final Map<COSDictionary, Integer> annotRefOf = new java.util.IdentityHashMap<COSDictionary, Integer>();
    /**
     * The first number handed out is 16777217.
     */
    private final AtomicInteger nextNewRef = new AtomicInteger(1 << 24);

    private List<PDAnnotation> pdAnnotations(int page) {
        if (!isValidPage(page)) return new ArrayList<PDAnnotation>();
        try {
            return pdPage(page).getAnnotations();
        } catch (IOException e) {
            errorString = e.getMessage();
            return new ArrayList<PDAnnotation>();
        }
    }

    /** The reference number of an annotation: its object number, or the one given it when made here. */
    private int refOf(PDAnnotation pa, int page) {
        // Order: the cached number; then the object number of the indirect reference in the page's
        // /Annots that holds this dictionary; then a fresh number from nextNewRef, recorded so
        // pdAnnotation can find the dictionary by it.
        COSDictionary dict = pa.getCOSObject();
        Integer known = annotRefOf.get(dict);
        if (known != null) return known;
        COSBase annots = pdPage(page).getCOSObject().getDictionaryObject(COSName.ANNOTS);
        if (annots instanceof org.apache.pdfbox.cos.COSArray) {
            org.apache.pdfbox.cos.COSArray array = (org.apache.pdfbox.cos.COSArray) annots;
            for (int i = 0; i < array.size(); i++) {
                COSBase item = array.get(i);
                if (item instanceof COSObject && ((COSObject) item).getObject() == dict && ((COSObject) item).getKey() != null) {
                    int ref = (int) ((COSObject) item).getKey().getNumber();
                    annotRefOf.put(dict, ref);
                    return ref;
                }
            }
        }
        int ref = nextNewRef.incrementAndGet();
        annotRefOf.put(dict, ref);
        newAnnotRefs.put(ref, dict);
        return ref;
    }

    private static String nmOf(PDAnnotation pa) {
        // Reading an annotation without /NM writes a random one into it, so names stay stable from
        // then on; no stateChanged follows.
        String nm = pa.getAnnotationName();
        if (nm == null || nm.isEmpty()) {
            nm = UUID.randomUUID().toString();
            pa.setAnnotationName(nm);
        }
        return nm;
    }

    private PDAnnotation pdAnnotation(int page, String nm) {
        if (nm == null) return null;
        // Every annotation passed on the way gets a name if it lacks one; the first match wins.
        for (PDAnnotation pa : pdAnnotations(page)) {
            if (nm.equals(nmOf(pa))) return pa;
        }
        return null;
    }

    private PDAnnotation pdAnnotation(annotation.Annotation2 a) {
        if (a == null) return null;
        // /NM on the model's page first; then by reference: a number made this session, else an
        // object number from the file on any page.
        PDAnnotation pa = pdAnnotation(a.getPage(), a.getNm());
        if (pa == null && a.getRefNo() > 0) {
            COSDictionary dict = newAnnotRefs.get(a.getRefNo());
            pa = dict != null ? createPd(dict) : annotation(a.getRefNo());
        }
        return pa;
    }

    private static PDAnnotation createPd(COSDictionary dict) {
        try {
            return PDAnnotation.createAnnotation(dict);
        } catch (IOException e) {
            return null;
        }
    }

    private static double[] rectPts(PDRectangle r) {
        // Null gives all zeros.
        return r == null ? new double[]{0, 0, 0, 0}
                : new double[]{r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY()};
    }

    /**
     * The bounding box of any x,y list, in any corner order. Example: {100,700, 150,700, 150,690,
     * 100,690} gives origin (100, 690), size 50 x 10. Fewer than four values give an empty
     * rectangle.
     */
    private static PDRectangle rectOf(double[] pts) {
        if (pts == null || pts.length < 4) return new PDRectangle(0, 0, 0, 0);
        double l = Double.MAX_VALUE, b = Double.MAX_VALUE, r = -Double.MAX_VALUE, t = -Double.MAX_VALUE;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            l = Math.min(l, pts[i]);
            r = Math.max(r, pts[i]);
            b = Math.min(b, pts[i + 1]);
            t = Math.max(t, pts[i + 1]);
        }
        return new PDRectangle((float) l, (float) b, (float) (r - l), (float) (t - b));
    }

    private static org.apache.pdfbox.pdmodel.graphics.color.PDColor pdColor(int argb) {
        // Alpha is dropped here; it is written separately as /CA.
        return new org.apache.pdfbox.pdmodel.graphics.color.PDColor(new float[]{
                ((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f},
                org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB.INSTANCE);
    }

    private static int argbOf(org.apache.pdfbox.pdmodel.graphics.color.PDColor c, int alpha) {
        if (c == null) return alpha << 24;
        float[] v = c.getComponents();
        int r, g, b;
        // One component is grey; three or more take the first three as RGB. Example: {1, 0.5, 0}
        // with alpha 128 gives 0x80FF8000.
        if (v.length >= 3) {
            r = Math.round(v[0] * 255); g = Math.round(v[1] * 255); b = Math.round(v[2] * 255);
        } else if (v.length == 1) {
            r = g = b = Math.round(v[0] * 255);
        } else {
            return alpha << 24;
        }
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    private static String pdfDate(String date) {
        return date;
    }

    private static String nowPdfDate() {
        Calendar c = Calendar.getInstance();
        // Month + 1 because Calendar months start at 0; local time without a zone.
        return String.format(Locale.US, "D:%04d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    private int alphaOf(PDAnnotation pa) {
        float ca = pa.getCOSObject().getFloat(COSName.CA, 1f);
        // /CA defaults to 1. Example: 0.5 gives 128 (127.5 rounds up).
        return Math.max(0, Math.min(255, Math.round(ca * 255)));
    }

    /** The model of a stored annotation, with the properties it keeps in the file. */
    private annotation.Annotation2 toModel(int page, PDAnnotation pa) {
        String subtype = pa.getSubtype();
        double[] rect = rectPts(pa.getRectangle());
        COSDictionary d = pa.getCOSObject();
        annotation.Annotation2 a;
        // Squiggly and Underline both become UnderlineAnnotation.
        if ("Highlight".equals(subtype) || "Underline".equals(subtype) || "StrikeOut".equals(subtype) || "Squiggly".equals(subtype)) {
            List<QuadSelection> quads = new ArrayList<QuadSelection>();
            float[] qp = d.getCOSArray(COSName.QUADPOINTS) == null ? null : d.getCOSArray(COSName.QUADPOINTS).toFloatArray();
            if (qp != null) {
                // Eight values per quad in the file's order; a trailing partial quad is ignored.
                for (int i = 0; i + 7 < qp.length; i += 8) {
                    double[] q = new double[8];
                    for (int k = 0; k < 8; k++) q[k] = qp[i + k];
                    quads.add(new QuadSelection(this, page, q));
                }
            }
            if ("Highlight".equals(subtype)) a = new annotation.HighlightAnnotation(this, page, rect, quads);
            else if ("StrikeOut".equals(subtype)) a = new annotation.StrikeOutAnnotation(this, page, rect, quads);
            else a = new annotation.UnderlineAnnotation(this, page, rect, quads);
        } else if ("Ink".equals(subtype)) {
            annotation.InkAnnotation ink = new annotation.InkAnnotation(this, page, rect, false);
            org.apache.pdfbox.cos.COSArray inkArray = d.getCOSArray(COSName.INKLIST);
            // Each ink path is a flat x,y list; a path entry that is not an array becomes empty.
            float[][] paths = null;
            if (inkArray != null) {
                paths = new float[inkArray.size()][];
                for (int i = 0; i < inkArray.size(); i++) {
                    COSBase path = inkArray.getObject(i);
                    paths[i] = path instanceof org.apache.pdfbox.cos.COSArray ? ((org.apache.pdfbox.cos.COSArray) path).toFloatArray() : new float[0];
                }
            }
            if (paths != null) {
                List<double[]> pathList = new ArrayList<double[]>();
                for (float[] path : paths) {
                    double[] p = new double[path.length];
                    for (int i = 0; i < path.length; i++) p[i] = path[i];
                    pathList.add(p);
                }
                ink.setPathList(pathList);
            }
            a = ink;
        } else if ("Text".equals(subtype)) {
            a = new annotation.TextAnnotation(this, page, rect, d.getNameAsString(COSName.NAME));
        } else if ("FreeText".equals(subtype)) {
            // FreeText with the typewriter intent gets its own model.
            a = "FreeTextTypewriter".equals(d.getNameAsString(COSName.IT))
                    ? new annotation.FreeTextTypewriterAnnotation(this, page, rect)
                    : new annotation.FreeTextAnnotation(this, page, rect);
        } else if ("Square".equals(subtype)) {
            a = new annotation.SquareAnnotation(this, page, rect);
        } else if ("Circle".equals(subtype)) {
            a = new annotation.CircleAnnotation(this, page, rect);
        } else if ("Line".equals(subtype)) {
            float[] l = d.getCOSArray(COSName.L) == null ? null : d.getCOSArray(COSName.L).toFloatArray();
            org.apache.pdfbox.cos.COSArray le = d.getCOSArray(COSName.LE);
            // Without /L the line runs between the rectangle's corners.
            double[] head = l == null ? rect : new double[]{l[0], l[1], l[2], l[3]};
            a = new annotation.LineAnnotation(this, page, rect, head,
                    le != null && le.size() > 0 ? le.getName(0) : null, le != null && le.size() > 1 ? le.getName(1) : null);
        } else if ("Polygon".equals(subtype)) {
            a = new annotation.PolygonAnnotation(this, page, rect);
        } else if ("Stamp".equals(subtype)) {
            a = new annotation.StampAnnotation(this, page, rect);
        } else if ("Link".equals(subtype)) {
            a = new annotation.LinkAnnotation(this, page, rect);
        } else if ("FileAttachment".equals(subtype)) {
            a = new annotation.FileAttachmentAnnotation(this, page, rect, d.getNameAsString(COSName.NAME));
        } else if ("Screen".equals(subtype)) {
            a = new annotation.ScreenAnnotation(this, page, rect, null, null, 0);
        } else if ("Widget".equals(subtype)) {
            a = fieldWidgetModel(pa);
            // A widget not found among the form's fields becomes a hidden annotation.
            if (a == null) a = new annotation.HiddenAnnotation(this, page, rect, null, 0);
        } else {
            a = new annotation.UnknownAnnotation(this, page, rect);
        }
        // May give a new session number and may write a /NM, as refOf and nmOf do.
        a.setRefNo(refOf(pa, page));
        a.setNm(nmOf(pa));
        a.setContents(pa.getContents());
        a.setM(pa.getModifiedDate());
        int alpha = alphaOf(pa);
        a.setArgb(argbOf(pa.getColor(), alpha));
        if (pa instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup) {
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup m = (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup) pa;
            a.setAuthor(m.getTitlePopup());
            a.setSubject(m.getSubject());
            // The creation date string is kept as written in the file.
            a.setCreationDate(d.getString(COSName.CREATION_DATE));
            // /IC is the interior colour; one component reads as grey.
            if (interior(pa) != null) {
                a.setHasInnerArgb(true);
                a.setInnerArgb(argbOf(interior(pa), 255));
            }
            if (m.getBorderStyle() != null) a.setBorderWidth(m.getBorderStyle().getWidth());
        }
        a.setVisible(!pa.isHidden());
        a.setLocked(pa.isLocked());
        return a;
    }

    private static org.apache.pdfbox.pdmodel.graphics.color.PDColor interior(PDAnnotation pa) {
        org.apache.pdfbox.cos.COSArray ic = pa.getCOSObject().getCOSArray(COSName.IC);
        return ic == null || ic.size() == 0 ? null
                : new org.apache.pdfbox.pdmodel.graphics.color.PDColor(ic.toFloatArray(), ic.size() == 1
                ? org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray.INSTANCE : org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB.INSTANCE);
    }

    private boolean isReply(PDAnnotation pa) {
        // Only Text annotations with /IRT count as replies; getAnnotations skips them and
        // getAnnotationReplies returns them.
        return pa.getCOSObject().containsKey(COSName.IRT) && "Text".equals(pa.getSubtype());
    }

    public List<annotation.Annotation2> getAnnotations(int page) {
        List<annotation.Annotation2> list = new ArrayList<annotation.Annotation2>();
        for (PDAnnotation pa : pdAnnotations(page)) {
            // Popups and replies are left out of the list.
            if ("Popup".equals(pa.getSubtype()) || isReply(pa)) continue;
            list.add(toModel(page, pa));
        }
        return list;
    }

    public animation.AnnotationCollection getPageAnnotations(int page, int lookupFlags) {
        animation.AnnotationCollection collection = new animation.AnnotationCollection(lookupFlags);
        for (annotation.Annotation2 a : getAnnotations(page)) {
            collection.addIfValid(a);
        }
        return collection;
    }

    public annotation.Annotation2 getAnnotation(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? null : toModel(page, pa);
    }

    /** The annotation of the page with the reference number, read now (not from the cache). */
    public annotation.Annotation2 instantGetAnnotation(int page, int refNo) {
        // Compares reference numbers; each annotation passed on the way gets a number if it had
        // none.
        for (PDAnnotation pa : pdAnnotations(page)) {
            if (refOf(pa, page) == refNo) return toModel(page, pa);
        }
        return null;
    }

    public int annotGetRefNumFromNm(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? -1 : refOf(pa, page);
    }

    public String getAnnotationType(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? null : pa.getSubtype();
    }

    public RectF getAnnotationBounds(int page, String nm, float zoom) {
        PDAnnotation pa = pdAnnotation(page, nm);
        if (pa == null) return null;
        // Corners come back from devPts with y flipped, hence min and max. Example:
        // (100,690)-(150,700), crop top 792, zoom 2 gives RectF(200, 184, 300, 204).
        int[] dev = devPts(page, zoom, rectPts(pa.getRectangle()));
        return new RectF(Math.min(dev[0], dev[2]), Math.min(dev[1], dev[3]), Math.max(dev[0], dev[2]), Math.max(dev[1], dev[3]));
    }

    public String getAnnotationAuthor(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? null : pa.getCOSObject().getString(COSName.T);
    }

    public String getAnnotationSubject(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? null : pa.getCOSObject().getString(COSName.SUBJ);
    }

    public String getAnnotationContents(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? null : pa.getContents();
    }

    public java.util.Date getAnnotationCreationDate(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        Calendar c = pa == null ? null : pa.getCOSObject().getDate(COSName.CREATION_DATE);
        return c == null ? null : c.getTime();
    }

    public java.util.Date getAnnotationModifyDate(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        Calendar c = pa == null ? null : pa.getCOSObject().getDate(COSName.M);
        return c == null ? null : c.getTime();
    }

    public int getAnnotationColor(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        // Without /C the result is alpha only.
        return pa == null ? 0 : argbOf(pa.getColor(), alphaOf(pa));
    }

    public int getAnnotationInnerColor(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null || interior(pa) == null ? 0 : argbOf(interior(pa), 255);
    }

    public int getAnnotationTransparency(int page, String nm) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? 255 : alphaOf(pa);
    }

    public String getAnnotationNameValue(int page, String nm, String key) {
        PDAnnotation pa = pdAnnotation(page, nm);
        return pa == null ? null : pa.getCOSObject().getNameAsString(COSName.getPDFName(key));
    }

    public String getAnnotationNameValue(annotation.Annotation2 a, String key, String defaultValue) {
        PDAnnotation pa = pdAnnotation(a);
        String v = pa == null ? null : pa.getCOSObject().getNameAsString(COSName.getPDFName(key));
        return v == null ? defaultValue : v;
    }

    public String getAnnotationStringValue(annotation.Annotation2 a, String key) {
        PDAnnotation pa = pdAnnotation(a);
        return pa == null ? null : pa.getCOSObject().getString(COSName.getPDFName(key));
    }

    public boolean getAnnotationBooleanValue(annotation.Annotation2 a, String key, boolean defaultValue) {
        PDAnnotation pa = pdAnnotation(a);
        return pa == null ? defaultValue : pa.getCOSObject().getBoolean(COSName.getPDFName(key), defaultValue);
    }

    public int getAnnotationIntValue(annotation.Annotation2 a, String key, int defaultValue) {
        PDAnnotation pa = pdAnnotation(a);
        return pa == null ? defaultValue : pa.getCOSObject().getInt(COSName.getPDFName(key), defaultValue);
    }

    public boolean getAnnotationHidden(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        return pa != null && pa.isHidden();
    }

    public String getAnnotationJavaScript(annotation.Annotation2 a, String eventName) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa == null) return null;
        // eventName null reads /A; otherwise the /AA entry of that name.
        COSDictionary action = eventName == null ? pa.getCOSObject().getCOSDictionary(COSName.A)
                : (pa.getCOSObject().getCOSDictionary(COSName.AA) == null ? null
                : pa.getCOSObject().getCOSDictionary(COSName.AA).getCOSDictionary(COSName.getPDFName(eventName)));
        // Only JavaScript actions give a script.
        if (action == null || !"JavaScript".equals(action.getNameAsString(COSName.S))) return null;
        COSBase js = action.getDictionaryObject(COSName.JS);
        if (js instanceof org.apache.pdfbox.cos.COSString) return ((org.apache.pdfbox.cos.COSString) js).getString();
        if (js instanceof org.apache.pdfbox.cos.COSStream) {
            try (InputStream in = ((org.apache.pdfbox.cos.COSStream) js).createInputStream()) {
                // A script kept as a stream is read byte for byte as ISO-8859-1, one char per
                // byte.
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public String getAnnotationActionDestURI(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        COSDictionary action = pa == null ? null : pa.getCOSObject().getCOSDictionary(COSName.A);
        return action == null ? null : action.getString(COSName.URI);
    }

    /** The names of the fields that a hide, submit or reset action of the annotation names. */
    public String[] getAnnotationActionTargetNames(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        COSDictionary action = pa == null ? null : pa.getCOSObject().getCOSDictionary(COSName.A);
        if (action == null) return null;
        // Hide actions name targets in /T, submit and reset actions in /Fields; entries are names
        // or field dictionaries (their /T).
        COSBase t = action.getDictionaryObject(COSName.T);
        if (t == null) t = action.getDictionaryObject(COSName.FIELDS);
        List<String> names = new ArrayList<String>();
        if (t instanceof org.apache.pdfbox.cos.COSString) names.add(((org.apache.pdfbox.cos.COSString) t).getString());
        if (t instanceof org.apache.pdfbox.cos.COSArray) {
            for (COSBase item : (org.apache.pdfbox.cos.COSArray) t) {
                COSBase v = item instanceof COSObject ? ((COSObject) item).getObject() : item;
                if (v instanceof org.apache.pdfbox.cos.COSString) names.add(((org.apache.pdfbox.cos.COSString) v).getString());
                else if (v instanceof COSDictionary) names.add(((COSDictionary) v).getString(COSName.T));
            }
        }
        return names.toArray(new String[0]);
    }

    public int[] getAnnotationActionTargetRefNos(annotation.Annotation2 a) {
        return new int[0];
    }

    private static final String RESET_EXCLUDE = "Include/Exclude";

    public boolean isAnnotationResetFormFlagsExclude(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        COSDictionary action = pa == null ? null : pa.getCOSObject().getCOSDictionary(COSName.A);
        // Bit 1 of /Flags is Include/Exclude for reset actions, and also for submit actions, so
        // both checks share this.
        return action != null && (action.getInt(COSName.FLAGS, 0) & 1) != 0;
    }

    public boolean isAnnotationSubmitFormFlagsExclude(annotation.Annotation2 a) {
        return isAnnotationResetFormFlagsExclude(a);
    }

    /** Writes the model's properties into the stored annotation. */
    private void writeCommon(annotation.Annotation2 a, PDAnnotation pa) {
        // A model without a name gets one, written back into the model too.
        if (a.getNm() == null) a.setNm(UUID.randomUUID().toString());
        pa.setAnnotationName(a.getNm());
        // The rectangle is the bounding box of the model's points.
        if (a.getPgPts() != null) pa.setRectangle(rectOf(a.getPgPts()));
        pa.setContents(a.getContents());
        pa.setColor(pdColor(a.getArgb()));
        pa.getCOSObject().setFloat(COSName.CA, a.getAlpha() / 255f);
        // The model's modified date, else now.
        pa.setModifiedDate(a.getM() != null ? a.getM() : nowPdfDate());
        pa.setPrinted(true);
        pa.setHidden(!a.isVisible());
        pa.setLocked(a.isLocked());
        if (pa instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup) {
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup m = (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup) pa;
            m.setTitlePopup(a.getAuthor());
            m.setSubject(a.getSubject());
            // Markup annotations get a creation date stamped into the model when it has none.
            if (a.getCreationDate() == null) a.setCreationDate(nowPdfDate());
            pa.getCOSObject().setString(COSName.CREATION_DATE, a.getCreationDate());
            // /IC is written only when the model has an inner colour; an existing /IC is not
            // removed otherwise.
            if (a.isHasInnerArgb()) pa.getCOSObject().setItem(COSName.IC, pdColor(a.getInnerArgb()).toCOSArray());
            // A border style is written only for widths above 0.
            if (a.getBorderWidth() > 0) {
                org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary bs = new org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary();
                bs.setWidth(a.getBorderWidth());
                m.setBorderStyle(bs);
            }
        }
    }

    /**
     * Order: write the properties, append to the page's list, set /P, take a reference number,
     * build the appearance, then stateChanged.
     */
    private boolean store(annotation.Annotation2 a, PDAnnotation pa) {
        if (!isValidPage(a.getPage())) return false;
        try {
            writeCommon(a, pa);
            PDPage p = pdPage(a.getPage());
            List<PDAnnotation> list = p.getAnnotations();
            list.add(pa);
            p.setAnnotations(list);
            pa.setPage(p);
            // A just-added annotation has no object number yet, so refOf gives a session number;
            // the model keeps it.
            a.setRefNo(refOf(pa, a.getPage()));
            try {
                // PDFBox builds the appearance from the entries just written.
                pa.constructAppearances(doc());
            } catch (RuntimeException ignored) {
                // an appearance PDFBox can't build: viewers draw the annotation from its entries
            }
            stateChanged();
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    private static float[] floats(double[] v) {
        float[] f = new float[v.length];
        for (int i = 0; i < v.length; i++) f[i] = (float) v[i];
        return f;
    }

    public boolean addInk(annotation.InkAnnotation ink) {
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk();
        List<double[]> paths = ink.getPathList();
        // Paths already in the model are taken as page space; otherwise the fresh strokes are
        // converted through pgPts at the ink's zoom.
        if (paths == null || paths.isEmpty()) {
            // drawn just now: the strokes are device points at the ink's storage scale
            paths = new ArrayList<double[]>();
            for (List<Integer> stroke : ink.finalizeAppend()) {
                int[] pts = new int[stroke.size()];
                for (int i = 0; i < pts.length; i++) pts[i] = stroke.get(i);
                paths.add(pgPts(ink.getPage(), ink.getZoomState(), pts));
            }
        }
        float[][] inkList = new float[paths.size()][];
        List<Double> all = new ArrayList<Double>();
        for (int i = 0; i < paths.size(); i++) {
            inkList[i] = floats(paths.get(i));
            for (double v : paths.get(i)) all.add(v);
        }
        pa.setInkList(inkList);
        // The rectangle is the bounding box of all stroke points when the model has none.
        if (ink.getPgPts() == null && !all.isEmpty()) {
            double[] pts = new double[all.size()];
            for (int i = 0; i < pts.length; i++) pts[i] = all.get(i);
            ink.setPgPts(rectPts(rectOf(pts)));
        }
        return store(ink, pa);
    }

    public boolean addNote(annotation.TextAnnotation note) {
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText();
        pa.setName(note.getName());
        return store(note, pa);
    }

    /** A note whose icon's top-left is at the device point (x, y) at the zoom. */
    public boolean addNote(annotation.TextAnnotation note, float zoom, int x, int y) {
        // The icon box is 24 points whatever the zoom. Example: zoom 2, point (100, 100), crop top
        // 792 gives {50, 730, 62, 742}.
        double[] p = pgPts(note.getPage(), zoom, new RectF(x, y, x + 24 * zoom, y + 24 * zoom));
        note.setPgPts(p);
        return addNote(note);
    }

    public boolean addTextMarkup(annotation.MarkupAnnotation markup, WordPosition start, WordPosition end) {
        String subtype = markup instanceof annotation.HighlightAnnotation ? "Highlight"
                : markup instanceof annotation.StrikeOutAnnotation ? "StrikeOut" : "Underline";
        // The subtype follows the model's class; any markup that is neither highlight nor
        // strike-out is written as underline.
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup pa = "Highlight".equals(subtype)
                ? new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight()
                : "StrikeOut".equals(subtype) ? new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationStrikeout()
                : new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationUnderline();
        List<QuadSelection> quads = markup.getQuads();
        // The model's quads win; only when it has none is the range turned into line quads, which
        // the model then keeps.
        if ((quads == null || quads.isEmpty()) && start != null && end != null) {
            quads = getHighlightInRange(markup.getPage(), start, end);
            markup.setQuads(quads);
        }
        List<Float> qp = new ArrayList<Float>();
        List<Double> all = new ArrayList<Double>();
        for (QuadSelection q : quads == null ? new ArrayList<QuadSelection>() : quads) {
            double[] p = q.getPgPts();
            // Eight or more values are a quad put into the file's order; four values are {left,
            // bottom, right, top}. Example: {100,690,150,700} gives {100,700, 150,700, 100,690,
            // 150,690}.
            double[] quad = p.length >= 8 ? fileQuad(p, 0) : new double[]{p[0], p[3], p[2], p[3], p[0], p[1], p[2], p[1]};
            for (double v : quad) {
                qp.add((float) v);
                all.add(v);
            }
        }
        // No quads, nothing stored: false.
        if (qp.isEmpty()) return false;
        float[] arr = new float[qp.size()];
        double[] pts = new double[all.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = qp.get(i);
            pts[i] = all.get(i);
        }
        pa.setQuadPoints(arr);
        // The model's rectangle becomes the bounding box of all quads.
        markup.setPgPts(rectPts(rectOf(pts)));
        return store(markup, pa);
    }

    /**
     * The quad at [at, at + 8) in the file's quad-point order. The text's quads go round the box (top left, top right,
     * bottom right, bottom left); the file's take the bottom left before the bottom right, as viewers draw them.
     */
    private static double[] fileQuad(double[] p, int at) {
        double[] q = java.util.Arrays.copyOfRange(p, at, at + 8);
        // In a box the opposite corner is farther from the first point than either neighbour, so a
        // farther third point marks ring order. Example: ring {100,700,150,700,150,690,100,690}:
        // third point 51 away, fourth 10, so they swap. Already in file order nothing changes.
        if (Math.hypot(q[4] - q[0], q[5] - q[1]) > Math.hypot(q[6] - q[0], q[7] - q[1])) {
            q = new double[]{q[0], q[1], q[2], q[3], q[6], q[7], q[4], q[5]};
        }
        return q;
    }

    /** The words under each of the markup's quadrilaterals, one list a quadrilateral. */
    public List<String> getMarkedText(annotation.MarkupAnnotation markup) {
        List<String> texts = new ArrayList<String>();
        // A word belongs to a quad when its centre lies in the quad's bounding box; a quad over
        // nothing gives "".
        for (QuadSelection q : markup.getQuads()) {
            StringBuilder sb = new StringBuilder();
            double[] r = rectPts(rectOf(q.getPgPts()));
            for (Word w : words(markup.getPage())) {
                double cx = (w.left + w.right) / 2, cy = (w.bottom + w.top) / 2;
                if (cx >= r[0] && cx <= r[2] && cy >= r[1] && cy <= r[3]) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(w.text);
                }
            }
            texts.add(sb.toString());
        }
        return texts;
    }

    /**
     * Circles, lines and free text get their own subtypes; any other shape is written as a square.
     */
    public boolean addClosedFigure(annotation.ShapeAnnotation shape) {
        PDAnnotation pa;
        if (shape instanceof annotation.CircleAnnotation) {
            pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCircle();
        } else if (shape instanceof annotation.LineAnnotation) {
            annotation.LineAnnotation line = (annotation.LineAnnotation) shape;
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine l = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine();
            if (line.getHeadPts() != null) l.setLine(floats(line.getHeadPts()));
            if (line.getStartHeadType() != null) l.setStartPointEndingStyle(line.getStartHeadType());
            if (line.getEndHeadType() != null) l.setEndPointEndingStyle(line.getEndHeadType());
            pa = l;
        } else if (shape instanceof annotation.FreeTextAnnotation) {
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText ft = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText();
            // Helvetica at the model's size, 12 when unset, in black. Example: 14 gives /Helv 14.0
            // Tf 0 g.
            ft.setDefaultAppearance(String.format(Locale.US, "/Helv %.1f Tf 0 g", shape.getFontSize() > 0 ? shape.getFontSize() : 12f));
            if (shape instanceof annotation.FreeTextTypewriterAnnotation) ft.getCOSObject().setName(COSName.IT, "FreeTextTypewriter");
            pa = ft;
        } else {
            pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare();
        }
        return store(shape, pa);
    }

    public boolean addPolygon(annotation.PolygonAnnotation polygon) {
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPolygon pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPolygon();
        List<Float> v = new ArrayList<Float>();
        // All paths go into one vertex list, in order.
        for (double[] p : polygon.getPathListDouble()) for (double d : p) v.add((float) d);
        float[] arr = new float[v.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = v.get(i);
        pa.setVertices(arr);
        return store(polygon, pa);
    }

    public boolean addImage(annotation.StampAnnotation stamp) {
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp();
        return store(stamp, pa);
    }

    /** A file attachment whose icon's top-left is at the device point (x, y); the file goes into the annotation. */
    public boolean addFileAttachment(annotation.FileAttachmentAnnotation fa, float zoom, int x, int y, boolean hidden) {
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment();
        // The icon box is 24 points whatever the zoom, as in addNote; hidden turns into the
        // model's visibility.
        fa.setPgPts(pgPts(fa.getPage(), zoom, new RectF(x, y, x + 24 * zoom, y + 24 * zoom)));
        fa.setVisible(!hidden);
        return store(fa, pa);
    }

    /** A Screen annotation over the area whose action plays the media file (a rendition of it, embedded) where it is. */
    public boolean addScreen(annotation.ScreenAnnotation screen, File media, String mediaName, Bitmap poster, int flags,
                             boolean option, RectSelection area) {
        // The media file is embedded, its spec put in a clip (MCD), the clip in a media rendition
        // (MR), and the rendition in a Rendition action on the new Screen annotation.
        org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile data;
        try (InputStream in = new java.io.FileInputStream(media)) {
            data = new org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile(doc(), in);
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
        String type = app.util3.FileSyncUtil.guessMimeType(media);
        data.setSubtype(type);
        data.setSize((int) media.length());
        org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification spec = new org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification();
        spec.setFile(media.getName());
        spec.setEmbeddedFile(data);
        COSDictionary clip = new COSDictionary();
        clip.setName(COSName.TYPE, "MediaClip");
        clip.setName(COSName.S, "MCD");
        clip.setString(COSName.getPDFName("CT"), type);
        clip.setString(COSName.N, mediaName != null ? mediaName : media.getName());
        clip.setItem(COSName.D, spec);
        COSDictionary rendition = new COSDictionary();
        rendition.setName(COSName.TYPE, "Rendition");
        rendition.setName(COSName.S, "MR");
        rendition.setItem(COSName.C, clip);
        PDAnnotation pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationUnknown(new COSDictionary());
        pa.getCOSObject().setName(COSName.SUBTYPE, annotation.ScreenAnnotation.TYPE);
        COSDictionary play = new COSDictionary();
        play.setName(COSName.TYPE, "Action");
        play.setName(COSName.S, "Rendition");
        // /OP 0 is the play operation.
        play.setInt(COSName.getPDFName("OP"), 0);
        play.setItem(COSName.R, rendition);
        // /AN points back at this annotation, so the rendition plays in its area.
        play.setItem(COSName.getPDFName("AN"), pa.getCOSObject());
        pa.getCOSObject().setItem(COSName.A, play);
        screen.setPgPts(area.getPgPts());
        return store(screen, pa);
    }

    /**
     * Every page is searched, not only the model's page; the first page holding the annotation is
     * edited.
     */
    public boolean removeAnnotation(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa == null) return false;
        try {
            for (int page = 1; page <= getPageCount(); page++) {
                PDPage p = pdPage(page);
                List<PDAnnotation> list = p.getAnnotations();
                List<PDAnnotation> keep = new ArrayList<PDAnnotation>();
                boolean found = false;
                for (PDAnnotation other : list) {
                    COSDictionary o = other.getCOSObject();
                    boolean isIt = o == pa.getCOSObject();
                    // Replies (/IRT) and popups (/Parent) go with it, but only those on the same
                    // page, and only direct replies.
                    boolean isReplyOrPopup = o.getCOSDictionary(COSName.IRT) == pa.getCOSObject()
                            || o.getCOSDictionary(COSName.PARENT) == pa.getCOSObject();
                    if (isIt || isReplyOrPopup) found = true;
                    else keep.add(other);
                }
                if (found) {
                    p.setAnnotations(keep);
                    stateChanged();
                    return true;
                }
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        return false;
    }

    public void flattenAnnotation(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa == null || !isValidPage(a.getPage())) return;
        try {
            // The normal appearance is drawn onto the page where the annotation sits, then the
            // annotation is removed even when it had no appearance.
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream ap = pa.getNormalAppearanceStream();
            if (ap != null) {
                PDPage p = pdPage(a.getPage());
                try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(doc(), p,
                        org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.APPEND, true, true)) {
                    PDRectangle r = pa.getRectangle();
                    org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject form = new org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject(ap.getCOSObject());
                    PDRectangle bbox = form.getBBox();
                    cs.saveGraphicsState();
                    // Only moves the form's box origin to the rectangle's lower left corner; no
                    // scaling to the rectangle.
                    cs.transform(org.apache.pdfbox.util.Matrix.getTranslateInstance(r.getLowerLeftX() - (bbox == null ? 0 : bbox.getLowerLeftX()),
                            r.getLowerLeftY() - (bbox == null ? 0 : bbox.getLowerLeftY())));
                    cs.drawForm(form);
                    cs.restoreGraphicsState();
                }
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        removeAnnotation(a);
    }

    // replies: a reply is a Text annotation with /IRT pointing at the annotation it answers

    private List<annotation.ReplyAnnotation> replies(int page, PDAnnotation to, boolean recursive) {
        List<annotation.ReplyAnnotation> list = new ArrayList<annotation.ReplyAnnotation>();
        if (to == null) return list;
        for (PDAnnotation pa : pdAnnotations(page)) {
            // Replies are matched by /IRT identity; with recursive each reply's own replies are
            // nested under it.
            if (pa.getCOSObject().getCOSDictionary(COSName.IRT) == to.getCOSObject()) {
                annotation.ReplyAnnotation r = new annotation.ReplyAnnotation(this, page);
                r.setRefNo(refOf(pa, page));
                r.setNm(nmOf(pa));
                r.setContents(pa.getContents());
                r.setAuthor(pa.getCOSObject().getString(COSName.T));
                r.setM(pa.getModifiedDate());
                r.setCreationDate(pa.getCOSObject().getString(COSName.CREATION_DATE));
                if (recursive) {
                    for (annotation.ReplyAnnotation sub : replies(page, pa, true)) r.addReply(sub);
                }
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Finds the annotation by its reference number on the page; none found gives an empty list.
     */
    public List<annotation.ReplyAnnotation> getAnnotationReplies(int page, int refNo, boolean recursive) {
        for (PDAnnotation pa : pdAnnotations(page)) {
            if (refOf(pa, page) == refNo) return replies(page, pa, recursive);
        }
        return new ArrayList<annotation.ReplyAnnotation>();
    }

    public List<annotation.ReplyAnnotation> getAnnotationReplies(annotation.Annotation2 a, boolean recursive) {
        return replies(a.getPage(), pdAnnotation(a), recursive);
    }

    private PDAnnotation byRef(int page, int refNo) {
        for (PDAnnotation pa : pdAnnotations(page)) {
            if (refOf(pa, page) == refNo) return pa;
        }
        return null;
    }

    private boolean insertReply(int page, int toRefNo, annotation.ReplyAnnotation reply, int siblingRefNo, int where) {
        PDAnnotation to = byRef(page, toRefNo);
        if (to == null) return false;
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText pa = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText();
        // /IRT points at the annotation answered and /RT R marks a reply.
        pa.getCOSObject().setItem(COSName.IRT, to.getCOSObject());
        pa.getCOSObject().setName(COSName.RT, "R");
        reply.setPage(page);
        if (reply.getPgPts() == null) reply.setPgPts(rectPts(to.getRectangle()));
        // Replies are stored hidden; their rectangle defaults to the annotation's.
        reply.setVisible(false);
        if (!store(reply, pa)) return false;
        // where 0 leaves the reply last; -1 puts it before the sibling, 1 after. A sibling that
        // isn't found leaves it last.
        if (where != 0) {
            try {
                PDPage p = pdPage(page);
                List<PDAnnotation> list = p.getAnnotations();
                PDAnnotation sibling = byRef(page, siblingRefNo);
                int at = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (sibling != null && list.get(i).getCOSObject() == sibling.getCOSObject()) at = i;
                }
                if (at >= 0) {
                    // store appended it, so the new reply is the last entry.
                    PDAnnotation added = list.remove(list.size() - 1);
                    list.add(where < 0 ? at : at + 1, added);
                    p.setAnnotations(list);
                }
            } catch (IOException e) {
                errorString = e.getMessage();
            }
        }
        return true;
    }

    public boolean addReply(int page, int toRefNo, annotation.ReplyAnnotation reply) {
        return insertReply(page, toRefNo, reply, -1, 0);
    }

    public boolean insertReplyBefore(int page, int toRefNo, annotation.ReplyAnnotation reply, int siblingRefNo) {
        return insertReply(page, toRefNo, reply, siblingRefNo, -1);
    }

    public boolean insertReplyAfter(int page, int toRefNo, annotation.ReplyAnnotation reply, int siblingRefNo) {
        return insertReply(page, toRefNo, reply, siblingRefNo, 1);
    }

    // updates: each writes the model's current state of one property into the file

    private void rewrite(annotation.Annotation2 a) {
        // Every property in writeCommon is written again and the appearance rebuilt, whichever one
        // changed; all the update methods below rely on this.
        PDAnnotation pa = pdAnnotation(a);
        if (pa == null) return;
        writeCommon(a, pa);
        try {
            pa.constructAppearances(doc());
        } catch (RuntimeException ignored) {
            // as in store
        }
        stateChanged();
    }

    public void updateAnnotationRect(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationRectWithCheck(annotation.FreeTextAnnotation a) { rewrite(a); }
    public void updateAnnotationContents(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationAuthor(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationSubject(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationColorAndTransparency(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationTransparency(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationBorder(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationInnerColor(annotation.Annotation2 a) { rewrite(a); }
    public void updateAnnotationTextColor(annotation.FreeTextAnnotation a) { rewrite(a); }
    public void updateAnnotationLocked(annotation.Annotation2 a) { rewrite(a); }
    /**
     * The drag's offset and scale go into the rectangle first, then everything is rewritten.
     */
    public void updateAnnotationTransformAdj(annotation.Annotation2 a) { applyAdj(a); rewrite(a); }

    /** The drag's offset and scale (device units at zoom 1) into the annotation's rectangle; measured at zoom 100 for precision. */
    private void applyAdj(annotation.Annotation2 a) {
        if (a.getPgPts() == null) return;
        // At zoom 100 the integer device points keep 0.01-point precision.
        int[] dev = devPts(a.getPage(), 100f, a.getPgPts());
        android.graphics.RectF r = new android.graphics.RectF(dev[0], dev[1], dev[0], dev[1]);
        for (int i = 2; i + 1 < dev.length; i += 2) r.union(dev[i], dev[i + 1]);
        // Scaling keeps the top-left corner fixed.
        r.right = r.left + r.width() * a.getScaleXAdj();
        r.bottom = r.top + r.height() * a.getScaleYAdj();
        r.offset(a.getPositionXAdj() * 100f, a.getPositionYAdj() * 100f);
        // Example: {100,690,150,700}, crop top 792, scale x 2, x offset 10: device
        // (10000,9200)-(15000,10200) becomes (11000,9200)-(21000,10200), i.e. {110, 690, 210,
        // 700}.
        a.setPgPts(pgPts(a.getPage(), 100f, r));
    }
    public void updateInkAnnotationTransformAdj(annotation.InkAnnotation a) { updateInkAnnotationPoints(a, a.getPathList()); }
    public void updateLineAnnotationTransformAdj(annotation.LineAnnotation a) { updateLineAnnotationHead(a); }
    public void updateMeasureAnnotationTransformAdj(annotation.Measure a) { rewrite(a); }
    public void updatePolygonAnnotationTransformAdj(annotation.PolygonAnnotation a) { updatePolygonAnnotationPoints(a, a.getPathListDouble()); }

    public void updateAnnotationNM(annotation.Annotation2 a) {
        // Looks up by reference number, since the name is the thing that changes.
        PDAnnotation pa = byRef(a.getPage(), a.getRefNo());
        if (pa != null) {
            pa.setAnnotationName(a.getNm());
            stateChanged();
        }
    }

    public void updateAnnotationModifiedDate(annotation.Annotation2 a) {
        a.setM(nowPdfDate());
        rewrite(a);
    }

    public void updateAnnotationCreationDate(annotation.Annotation2 a) {
        rewrite(a);
    }

    public void updateAnnotationVisible(annotation.Annotation2 a, boolean hidden) {
        // Writes only the hidden flag; the model and the appearance are left as they are.
        PDAnnotation pa = pdAnnotation(a);
        if (pa != null) {
            pa.setHidden(hidden);
            stateChanged();
        }
    }

    /** Hidden on screen only for now; nothing is written. */
    public void updateAnnotationInstantNoDisplay(annotation.Annotation2 a, boolean noDisplay) {
        a.setVisible(!noDisplay);
    }

    public void updateAnnotationStringValue(annotation.Annotation2 a, String key, String value) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa != null) {
            pa.getCOSObject().setString(COSName.getPDFName(key), value);
            stateChanged();
        }
    }

    public void updateAnnotationNameValue(annotation.Annotation2 a, String key, String value) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa != null) {
            pa.getCOSObject().setName(COSName.getPDFName(key), value);
            stateChanged();
        }
    }

    public void updateTextAnnotationName(annotation.TextAnnotation a) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa != null) {
            pa.getCOSObject().setName(COSName.NAME, a.getName());
            stateChanged();
        }
    }

    public void updateFreeTextAnnotationFontSize(annotation.FreeTextAnnotation a) {
        PDAnnotation pa = pdAnnotation(a);
        // The font size goes into the default appearance first, so the rebuilt appearance uses it.
        if (pa instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText) {
            ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText) pa)
                    .setDefaultAppearance(String.format(Locale.US, "/Helv %.1f Tf 0 g", a.getFontSize()));
        }
        rewrite(a);
    }

    public void updateLineAnnotationHead(annotation.LineAnnotation a) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine) {
            org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine l = (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine) pa;
            if (a.getHeadPts() != null) l.setLine(floats(a.getHeadPts()));
            if (a.getStartHeadType() != null) l.setStartPointEndingStyle(a.getStartHeadType());
            if (a.getEndHeadType() != null) l.setEndPointEndingStyle(a.getEndHeadType());
        }
        rewrite(a);
    }

    public void updateInkAnnotationPoints(annotation.InkAnnotation a, List<double[]> paths) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk) {
            float[][] inkList = new float[paths.size()][];
            for (int i = 0; i < paths.size(); i++) inkList[i] = floats(paths.get(i));
            ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk) pa).setInkList(inkList);
        }
        rewrite(a);
    }

    public void updatePolygonAnnotationPoints(annotation.PolygonAnnotation a, List<double[]> vertices) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPolygon) {
            List<Float> v = new ArrayList<Float>();
            for (double[] p : vertices) for (double d : p) v.add((float) d);
            float[] arr = new float[v.size()];
            for (int i = 0; i < arr.length; i++) arr[i] = v.get(i);
            ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPolygon) pa).setVertices(arr);
        }
        rewrite(a);
    }

    public void updateTextMarkupAnnotationPoints(annotation.MarkupAnnotation a, double[] coords) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa instanceof org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup && coords != null) {
            // The caller's array is rewritten in place into the file's quad order.
            for (int i = 0; i + 7 < coords.length; i += 8) {
                System.arraycopy(fileQuad(coords, i), 0, coords, i, 8);
            }
            ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup) pa).setQuadPoints(floats(coords));
            a.setPgPts(rectPts(rectOf(coords)));
        }
        rewrite(a);
    }

    public void syncMeasureAnnotation(annotation.Measure a, boolean create) {
        // Creates the line only when asked and none exists; otherwise rewrites it.
        if (pdAnnotation(a) == null) {
            if (create) {
                org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine l = new org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine();
                l.getCOSObject().setName(COSName.IT, "LineDimension");
                store(a, l);
            }
        } else {
            rewrite(a);
        }
    }

    /** Moves the annotation to another page. */
    public void updateAnnotationPage(annotation.Annotation2 a, int newPage) {
        // The annotation is removed and then rebuilt on the new page through the add method for
        // its model class; its name is kept from the model, its replies and popup are dropped, and
        // its reference number changes.
        if (!isValidPage(newPage) || !removeAnnotation(a)) return;
        a.setPage(newPage);
        PDAnnotation pa = createPd(new COSDictionary());
        a.setPage(newPage);
        rebuild(a);
    }

    /**
     * Ink, notes, text markup (with its stored quads, as no range is given), polygons, stamps and
     * shapes are re-created; other kinds are not.
     */
    private void rebuild(annotation.Annotation2 a) {
        if (a instanceof annotation.InkAnnotation) addInk((annotation.InkAnnotation) a);
        else if (a instanceof annotation.TextAnnotation) addNote((annotation.TextAnnotation) a);
        else if (a instanceof annotation.MarkupAnnotation) addTextMarkup((annotation.MarkupAnnotation) a, null, null);
        else if (a instanceof annotation.PolygonAnnotation) addPolygon((annotation.PolygonAnnotation) a);
        else if (a instanceof annotation.StampAnnotation) addImage((annotation.StampAnnotation) a);
        else if (a instanceof annotation.ShapeAnnotation) addClosedFigure((annotation.ShapeAnnotation) a);
    }

    public void annotSetEditable(annotation.Annotation2 a, boolean editable) {
        // Changes only the model; nothing is written.
        a.setReadonly(!editable);
    }

    public void annotSelectAppearance(annotation.Annotation2 a, String appearanceName, boolean update) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa != null) {
            // Sets /AS, choosing which of the annotation's appearance states is shown.
            pa.setAppearanceState(appearanceName);
            a.setApperanceName(appearanceName);
            stateChanged();
        }
    }

    /** The properties read in getAnnotations are the whole detail here: nothing more to read or free. */
    public void lookupAnnotationDetail(annotation.Annotation2 a) {
        a.setDetailLookuped(true);
    }

    public void releaseAnnotationDetail(annotation.Annotation2 a) {
        a.setDetailLookuped(false);
    }

    /** Removes what lies under a redaction: the annotation's area is painted over, then the redaction goes. */
    public boolean punchAnnotation(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa == null) return false;
        try (org.apache.pdfbox.pdmodel.PDPageContentStream cs = new org.apache.pdfbox.pdmodel.PDPageContentStream(doc(), pdPage(a.getPage()),
                org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode.APPEND, true, true)) {
            PDRectangle r = pa.getRectangle();
            // Paints the rectangle black, not in the paper colour as punch does, then removes the
            // annotation.
            cs.setNonStrokingColor(0f, 0f, 0f);
            cs.addRect(r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight());
            cs.fill();
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
        return removeAnnotation(a);
    }

    public boolean isAnnotationHasImageData(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        return pa != null && pa.getNormalAppearanceStream() != null;
    }

    /** Writes the annotation's appearance as a PNG to the stream. */
    public boolean getAnnotationImageData(annotation.Annotation2 a, OutputStream out) {
        // A crop of the page rendered at zoom 1, so the PNG holds whatever is drawn under the
        // annotation too, in the current night mode.
        PDAnnotation pa = pdAnnotation(a);
        if (pa == null) return false;
        try {
            PDRectangle r = pa.getRectangle();
            int[] dev = devPts(a.getPage(), 1f, rectPts(r));
            Bitmap page = getRenderedBitmap(a.getPage(), 1f, RenderType.values()[0]);
            if (page == null) return false;
            // Clamped to the rendered page; an empty crop gives false.
            int l = Math.max(0, Math.min(dev[0], dev[2])), t = Math.max(0, Math.min(dev[1], dev[3]));
            int w = Math.min(page.getWidth() - l, Math.abs(dev[2] - dev[0])), h = Math.min(page.getHeight() - t, Math.abs(dev[3] - dev[1]));
            if (w <= 0 || h <= 0) return false;
            return Bitmap.createBitmap(page, l, t, w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (RuntimeException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    public boolean isPlayedOnceAnnotation(annotation.Annotation2 a) {
        return getAnnotationBooleanValue(a, "EZPDF_PLAYED_ONCE", false);
    }

    public void setPlayedOnceAnnotation(annotation.Annotation2 a) {
        PDAnnotation pa = pdAnnotation(a);
        if (pa != null) pa.getCOSObject().setBoolean(COSName.getPDFName("EZPDF_PLAYED_ONCE"), true);
    }

    /** The page's quadrilaterals for page-space points given as rectangles (left, bottom, right, top)... */
    public List<QuadSelection> toQuadrangleSelectionsList(int page, double[] pts) {
        // Four values per rectangle; a trailing group of fewer than four is ignored.
        List<QuadSelection> list = new ArrayList<QuadSelection>();
        for (int i = 0; i + 3 < pts.length; i += 4) {
            list.add(new QuadSelection(this, page, new double[]{pts[i], pts[i + 1], pts[i + 2], pts[i + 3]}));
        }
        return list;
    }

    private int subtitleHighlightColor = 0x55FFFF00;

    public int getPageSubtitleHighlightColor() {
        return subtitleHighlightColor;
    }

    /** Reads a stream registered with streamRegister to its end into out. */
    public boolean readFromStream(int handle, OutputStream out, boolean close) {
        // Copies in 8 KB chunks until streamGetData reports the end; the handle stays registered
        // until streamDelete.
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(8192);
        try {
            for (int n; (n = streamGetData(handle, buffer, buffer.capacity())) > 0; ) {
                out.write(buffer.array(), 0, n);
                // Resets the position so the next chunk goes in at 0.
                buffer.clear();
            }
            // Only out is closed, and only on request.
            if (close) out.close();
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    // FDF export and import of annotations (PDFBox's FDF model)

    private boolean writeFdf(List<PDAnnotation> annots, boolean withFields, String path) {
        // The FDF names the PDF by its file name only.
        try (org.apache.pdfbox.pdmodel.fdf.FDFDocument fdf = new org.apache.pdfbox.pdmodel.fdf.FDFDocument()) {
            org.apache.pdfbox.pdmodel.fdf.FDFDictionary dict = fdf.getCatalog().getFDF();
            if (filePath != null) {
                dict.setFile(new org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification(
                        new org.apache.pdfbox.cos.COSString(new File(filePath).getName())));
            }
            if (withFields && doc().getDocumentCatalog().getAcroForm() != null) {
                org.apache.pdfbox.pdmodel.fdf.FDFDocument fields = doc().getDocumentCatalog().getAcroForm().exportFDF();
                dict.setFields(fields.getCatalog().getFDF().getFields());
            }
            List<org.apache.pdfbox.pdmodel.fdf.FDFAnnotation> out = new ArrayList<org.apache.pdfbox.pdmodel.fdf.FDFAnnotation>();
            for (PDAnnotation pa : annots) {
                // A one-level copy without /P, /Popup, /AP and /IRT, which point into this
                // document; /Page gives the 0-based page instead.
                COSDictionary copy = new COSDictionary(pa.getCOSObject());
                copy.removeItem(COSName.P);
                copy.removeItem(COSName.POPUP);
                copy.removeItem(COSName.AP);
                copy.removeItem(COSName.IRT);
                int page = pageOf(pa);
                copy.setInt(COSName.PAGE, page - 1);
                out.add(org.apache.pdfbox.pdmodel.fdf.FDFAnnotation.create(copy));
            }
            dict.setAnnotations(out);
            fdf.save(new File(path));
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    /**
     * Finds the page holding the dictionary by identity; not found gives page 1.
     */
    private int pageOf(PDAnnotation pa) {
        for (int page = 1; page <= getPageCount(); page++) {
            for (PDAnnotation other : pdAnnotations(page)) {
                if (other.getCOSObject() == pa.getCOSObject()) return page;
            }
        }
        return 1;
    }

    /**
     * Leaves out widgets, links and popups; replies are kept.
     */
    private List<PDAnnotation> markupOf(int page) {
        List<PDAnnotation> list = new ArrayList<PDAnnotation>();
        for (PDAnnotation pa : pdAnnotations(page)) {
            if (!"Widget".equals(pa.getSubtype()) && !"Link".equals(pa.getSubtype()) && !"Popup".equals(pa.getSubtype())) list.add(pa);
        }
        return list;
    }

    /** A copy of the object that holds no reference into the file it was read from. */
    private static COSBase deepCopy(COSBase base, Map<COSBase, COSBase> done) {
        // Indirect references are followed, so the copy holds the objects themselves.
        COSBase v = base instanceof COSObject ? ((COSObject) base).getObject() : base;
        if (v == null) return null;
        // done is filled before the recursion, so shared and cyclic objects map to one copy.
        COSBase copied = done.get(v);
        if (copied != null) return copied;
        if (v instanceof org.apache.pdfbox.cos.COSStream) {
            org.apache.pdfbox.cos.COSStream src = (org.apache.pdfbox.cos.COSStream) v;
            org.apache.pdfbox.cos.COSStream out = new org.apache.pdfbox.cos.COSStream();
            done.put(v, out);
            for (Map.Entry<COSName, COSBase> e : src.entrySet()) out.setItem(e.getKey(), deepCopy(e.getValue(), done));
            // The raw, still-encoded bytes are copied, and the filter entries come with the
            // dictionary.
            try (InputStream in = src.createRawInputStream(); OutputStream os = out.createRawOutputStream()) {
                in.transferTo(os);
            } catch (IOException e) {
                return out;
            }
            return out;
        }
        if (v instanceof COSDictionary) {
            COSDictionary out = new COSDictionary();
            done.put(v, out);
            for (Map.Entry<COSName, COSBase> e : ((COSDictionary) v).entrySet()) out.setItem(e.getKey(), deepCopy(e.getValue(), done));
            return out;
        }
        if (v instanceof org.apache.pdfbox.cos.COSArray) {
            org.apache.pdfbox.cos.COSArray out = new org.apache.pdfbox.cos.COSArray();
            done.put(v, out);
            for (COSBase item : (org.apache.pdfbox.cos.COSArray) v) out.add(deepCopy(item, done));
            return out;
        }
        // Names, numbers, strings and other leaves are returned as they are.
        return v;
    }

    public boolean exportToFDF(boolean withFields, boolean withAnnotations, String path) {
        List<PDAnnotation> annots = new ArrayList<PDAnnotation>();
        if (withAnnotations) for (int page = 1; page <= getPageCount(); page++) annots.addAll(markupOf(page));
        return writeFdf(annots, withFields, path);
    }

    public boolean exportPageAnnotationsToFDF(int[] pages, String path) {
        List<PDAnnotation> annots = new ArrayList<PDAnnotation>();
        for (int page : pages) annots.addAll(markupOf(page));
        return writeFdf(annots, false, path);
    }

    public boolean exportToFDF(List<annotation.Annotation2> annotations, String path) {
        List<PDAnnotation> annots = new ArrayList<PDAnnotation>();
        for (annotation.Annotation2 a : annotations) {
            PDAnnotation pa = pdAnnotation(a);
            if (pa != null) annots.add(pa);
        }
        return writeFdf(annots, false, path);
    }

    /** Imports an FDF file: its field values, and its annotations onto their pages (replacing same-named ones). */
    public boolean importFromFDF(boolean withFields, boolean withAnnotations, String path) {
        try (org.apache.pdfbox.pdmodel.fdf.FDFDocument fdf = Loader.loadFDF(new File(path))) {
            // Field values are imported only when both this document has a form and the FDF has
            // fields.
            if (withFields && doc().getDocumentCatalog().getAcroForm() != null && fdf.getCatalog().getFDF().getFields() != null) {
                doc().getDocumentCatalog().getAcroForm().importFDF(fdf);
            }
            if (withAnnotations && fdf.getCatalog().getFDF().getAnnotations() != null) {
                for (org.apache.pdfbox.pdmodel.fdf.FDFAnnotation fa : fdf.getCatalog().getFDF().getAnnotations()) {
                    // A copy that no longer points into the FDF document, which is closed at the
                    // end of the try.
                    COSDictionary d = (COSDictionary) deepCopy(fa.getCOSObject(), new java.util.IdentityHashMap<COSBase, COSBase>());
                    // The FDF's 0-based /Page becomes a page number; annotations for pages this
                    // document lacks are skipped.
                    int page = d.getInt(COSName.PAGE, 0) + 1;
                    d.removeItem(COSName.PAGE);
                    if (!isValidPage(page)) continue;
                    PDAnnotation pa = PDAnnotation.createAnnotation(d);
                    // An annotation with the same /NM on the page is replaced; unnamed ones are
                    // always added.
                    PDAnnotation same = pdAnnotation(page, pa.getAnnotationName());
                    PDPage p = pdPage(page);
                    List<PDAnnotation> list = p.getAnnotations();
                    if (same != null) {
                        List<PDAnnotation> keep = new ArrayList<PDAnnotation>();
                        for (PDAnnotation o : list) if (o.getCOSObject() != same.getCOSObject()) keep.add(o);
                        list = keep;
                    }
                    list.add(pa);
                    p.setAnnotations(list);
                    pa.setPage(p);
                    try {
                        pa.constructAppearances(doc());
                    } catch (RuntimeException ignored) {
                        // as in store
                    }
                }
            }
            stateChanged();
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    // ---------------------------------------------------------------- form fields (the document's AcroForm)

    private org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm acroForm() {
        PDDocument d = document;
        return d == null ? null : d.getDocumentCatalog().getAcroForm();
    }

    /** The terminal fields in the form's order: a field's index is its place here. */
    private List<org.apache.pdfbox.pdmodel.interactive.form.PDField> terminalFields() {
        // Rebuilt on each call in the field tree's order; a field's index is its place here, so
        // adding or removing fields shifts the indexes after it.
        List<org.apache.pdfbox.pdmodel.interactive.form.PDField> list = new ArrayList<org.apache.pdfbox.pdmodel.interactive.form.PDField>();
        org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm form = acroForm();
        if (form != null) {
            for (org.apache.pdfbox.pdmodel.interactive.form.PDField f : form.getFieldTree()) {
                if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField) list.add(f);
            }
        }
        return list;
    }

    private org.apache.pdfbox.pdmodel.interactive.form.PDField pdField(int index) {
        List<org.apache.pdfbox.pdmodel.interactive.form.PDField> list = terminalFields();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private org.apache.pdfbox.pdmodel.interactive.form.PDField pdField(form.field.FormField field) {
        return field == null ? null : pdField(field.getIndex());
    }

    public int fieldGetNumFields() {
        return terminalFields().size();
    }

    public String fieldGetTitle(int index) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(index);
        return f == null ? null : f.getFullyQualifiedName();
    }

    private COSBase fieldEntry(int index, String key) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(index);
        if (f == null) return null;
        COSBase v = f.getCOSObject().getDictionaryObject(COSName.getPDFName(key));
        // Missing entries are inherited: the /Parent chain is walked until one ancestor has the
        // key.
        for (COSDictionary p = f.getCOSObject().getCOSDictionary(COSName.PARENT); v == null && p != null; p = p.getCOSDictionary(COSName.PARENT)) {
            v = p.getDictionaryObject(COSName.getPDFName(key));
        }
        return v;
    }

    public String fieldGetStringValue(int index, String key) {
        COSBase v = fieldEntry(index, key);
        return v instanceof org.apache.pdfbox.cos.COSString ? ((org.apache.pdfbox.cos.COSString) v).getString() : null;
    }

    public String fieldGetNameValue(int index, String key) {
        COSBase v = fieldEntry(index, key);
        return v instanceof COSName ? ((COSName) v).getName() : null;
    }

    public double fieldGetRealValue(int index, String key) {
        COSBase v = fieldEntry(index, key);
        return v instanceof org.apache.pdfbox.cos.COSNumber ? ((org.apache.pdfbox.cos.COSNumber) v).floatValue() : 0;
    }

    public boolean fieldGetBooleanValue(int index, String key, boolean defaultValue) {
        COSBase v = fieldEntry(index, key);
        return v instanceof org.apache.pdfbox.cos.COSBoolean ? ((org.apache.pdfbox.cos.COSBoolean) v).getValue() : defaultValue;
    }

    public boolean fieldSetStringValue(int index, String key, String value) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(index);
        if (f == null) return false;
        // Written on the field's own dictionary, so it overrides any inherited value.
        f.getCOSObject().setString(COSName.getPDFName(key), value);
        stateChanged();
        return true;
    }

    public boolean fieldSetBooleanValue(int index, String key, boolean value) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(index);
        if (f == null) return false;
        f.getCOSObject().setBoolean(COSName.getPDFName(key), value);
        stateChanged();
        return true;
    }

    private form.field.FormField toFieldModel(int index, org.apache.pdfbox.pdmodel.interactive.form.PDField f) {
        String title = f.getFullyQualifiedName();
        int flags = f.getFieldFlags();
        String value = f.getValueAsString();
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDChoice) {
            org.apache.pdfbox.pdmodel.interactive.form.PDChoice c = (org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f;
            List<form.field.ChoiceOption> options = new ArrayList<form.field.ChoiceOption>();
            List<String> exports = c.getOptionsExportValues(), shown = c.getOptionsDisplayValues();
            for (int i = 0; i < exports.size(); i++) {
                form.field.ChoiceOption o = new form.field.ChoiceOption();
                o.optionValue = exports.get(i);
                // The display text falls back to the export value.
                o.optionString = i < shown.size() ? shown.get(i) : exports.get(i);
                options.add(o);
            }
            List<Integer> sel = c.getSelectedOptionsIndex();
            // The first selected index (/I), else the value's place among the export values, -1
            // when absent.
            int cur = sel == null || sel.isEmpty() ? exports.indexOf(value) : sel.get(0);
            return c instanceof org.apache.pdfbox.pdmodel.interactive.form.PDComboBox
                    ? new form.field.ComboField(this, index, title, flags, value, options, cur)
                    : new form.field.ListField(this, index, title, flags, value, options, cur);
        }
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox) return new form.field.CheckField(this, index, title, flags, value);
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton) return new form.field.RadioField(this, index, title, flags, value);
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDPushButton) return new form.field.PushButtonField(this, index, title, flags, value);
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField) return new form.field.SignField(this, index, title, flags, value);
        return new form.field.TextField(this, index, title, flags, value);
    }

    /** The form's fields as a tree: dotted names become virtual parents of the terminal fields. */
    public form.field.AcroForm getAcroFormTree() {
        form.field.AcroForm root = new form.field.AcroForm(this);
        Map<String, form.field.FormField> parents = new HashMap<String, form.field.FormField>();
        List<org.apache.pdfbox.pdmodel.interactive.form.PDField> fields = terminalFields();
        for (int i = 0; i < fields.size(); i++) {
            form.field.FormField field = toFieldModel(i, fields.get(i));
            String name = fields.get(i).getFullyQualifiedName();
            form.field.FormField parent = root;
            // Only one level of grouping: the name up to its last dot. Example: a.b.c and a.b.d
            // share the virtual parent a.b; a name without a dot, or starting with one, sits under
            // the root.
            int dot = name == null ? -1 : name.lastIndexOf('.');
            if (dot > 0) {
                String parentName = name.substring(0, dot);
                parent = parents.get(parentName);
                if (parent == null) {
                    parent = new form.field.VirtualField(this, parentName);
                    root.addChild(parent);
                    parent.setParent(root);
                    parents.put(parentName, parent);
                }
            }
            parent.addChild(field);
            field.setParent(parent);
        }
        return root;
    }

    /** The fields the form calculates, in its order: each field's name with its calculate script. */
    public List<app.util3.KeyValuePair<String, String>> getCalcurationOrder() {
        List<app.util3.KeyValuePair<String, String>> order = new ArrayList<app.util3.KeyValuePair<String, String>>();
        org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm form = acroForm();
        if (form == null) return order;
        // /CO lists the fields in calculation order.
        org.apache.pdfbox.cos.COSArray co = form.getCOSObject().getCOSArray(COSName.CO);
        if (co == null) return order;
        List<org.apache.pdfbox.pdmodel.interactive.form.PDField> fields = terminalFields();
        for (COSBase item : co) {
            COSBase v = item instanceof COSObject ? ((COSObject) item).getObject() : item;
            for (int i = 0; i < fields.size(); i++) {
                // Matched by identity with the terminal fields; entries that aren't terminal
                // fields are skipped, and a script kept as a stream gives null.
                if (fields.get(i).getCOSObject() != v) continue;
                COSDictionary aa = fields.get(i).getCOSObject().getCOSDictionary(COSName.AA);
                COSDictionary calc = aa == null ? null : aa.getCOSDictionary(COSName.C);
                COSBase js = calc == null ? null : calc.getDictionaryObject(COSName.JS);
                order.add(new app.util3.KeyValuePair<String, String>(fields.get(i).getFullyQualifiedName(),
                        js instanceof org.apache.pdfbox.cos.COSString ? ((org.apache.pdfbox.cos.COSString) js).getString() : null));
            }
        }
        return order;
    }

    private annotation.Annotation2 widgetModel(form.field.FormField field, org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget w, int order) {
        // Page from the widget's /P; a widget without one counts as page 1.
        int page = w.getPage() == null ? 1 : doc().getPages().indexOf(w.getPage()) + 1;
        double[] rect = rectPts(w.getRectangle());
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        annotation.Annotation2 a;
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox) a = new annotation.CheckBoxAnnotation(this, page, rect, field, order);
        else if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton) a = new annotation.RadioButtonAnnotation(this, page, rect, field, order);
        else if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDComboBox) a = new annotation.ComboBoxAnnotation(this, page, rect, field, order);
        else if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDTextField) a = new annotation.TextFieldWidgetAnnotation(this, page, rect, field, order);
        else if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDPushButton) a = new annotation.ImageAnnotation(this, page, rect, field, order);
        else a = new annotation.FieldWidgetAnnotation(this, page, rect, field, order);
        // Text widgets carry the formatter parsed from the field's format script.
        if (a instanceof annotation.TextFieldWidgetAnnotation) {
            ((annotation.TextFieldWidgetAnnotation) a).formatter = app.form.format.FormatParser.parse(formatScript(f));
        }
        // State 1 when /AS equals the widget's on state.
        if (a instanceof annotation.ButtonAnnotation) {
            String on = onState(w);
            ((annotation.ButtonAnnotation) a).setExportValue(on);
            ((annotation.ButtonAnnotation) a).setState(on != null && on.equals(w.getCOSObject().getNameAsString(COSName.AS)) ? 1 : 0);
        }
        a.setRefNo(refOf(w, page));
        a.setNm(nmOf(w));
        return a;
    }

    /** A page's widget as the widget of its field in the form the FormService looks up (once, at the first widget). */
    private annotation.Annotation2 fieldWidgetModel(PDAnnotation pa) {
        // The form service's tree is looked up on the first widget; every widget is then matched
        // by identity through all fields and their widgets.
        if (getFormService().getAcroForm() == null) getFormService().lookupAcroForm();
        form.field.FormField acroForm = getFormService().getAcroForm();
        if (acroForm == null) return null;
        List<org.apache.pdfbox.pdmodel.interactive.form.PDField> fields = terminalFields();
        for (form.field.FormField field : acroForm.getList(true)) {
            if (field.getIndex() < 0 || field.getIndex() >= fields.size()) continue;
            List<org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget> widgets = fields.get(field.getIndex()).getWidgets();
            for (int i = 0; i < widgets.size(); i++) {
                if (widgets.get(i).getCOSObject() == pa.getCOSObject()) return widgetModel(field, widgets.get(i), i);
            }
        }
        return null;
    }

    /** A text field with a format script shows its value formatted; the field keeps the typed value. */
    private static void formatAppearance(org.apache.pdfbox.pdmodel.interactive.form.PDField f) throws IOException {
        // Only text fields with a format script and a non-empty value are affected.
        app.form.format.FieldFormat format = f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDTextField ? app.form.format.FormatParser.parse(formatScript(f)) : null;
        String value = f.getValueAsString();
        if (format == null || value == null || value.isEmpty()) return;
        try {
            // setValue builds the appearance from the formatted text.
            f.setValue(format.format(value));
        } catch (IllegalArgumentException tooLong) {
            // the formatted text does not fit the field (MaxLen): the typed value stays shown
        }
        // Then /V is written straight into the dictionary, without a new appearance, so the field
        // shows the formatted text but keeps the typed value.
        f.getCOSObject().setString(COSName.V, value);
    }

    /** The field's format script: the JavaScript of its additional action F. */
    private static String formatScript(org.apache.pdfbox.pdmodel.interactive.form.PDField f) {
        // Only a script kept as a string is read; a stream gives null.
        COSDictionary aa = f == null ? null : f.getCOSObject().getCOSDictionary(COSName.AA);
        COSDictionary format = aa == null ? null : aa.getCOSDictionary(COSName.F);
        COSBase js = format == null ? null : format.getDictionaryObject(COSName.JS);
        return js instanceof org.apache.pdfbox.cos.COSString ? ((org.apache.pdfbox.cos.COSString) js).getString() : null;
    }

    /** The name of the widget's "on" appearance state: its export value. */
    private static String onState(org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget w) {
        org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary ap = w.getAppearance();
        if (ap == null || !ap.getNormalAppearance().isSubDictionary()) return null;
        // The first name in the normal appearance that is not Off.
        for (COSName state : ap.getNormalAppearance().getSubDictionary().keySet()) if (!COSName.Off.equals(state)) return state.getName();
        return null;
    }

    public List<annotation.Annotation2> getFieldAnnotations(form.field.FormField field) {
        List<annotation.Annotation2> list = new ArrayList<annotation.Annotation2>();
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (f == null) return list;
        List<org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget> widgets = f.getWidgets();
        // Models are rebuilt on each call, with the widget's place in the field as its order.
        for (int i = 0; i < widgets.size(); i++) list.add(widgetModel(field, widgets.get(i), i));
        return list;
    }

    public List<annotation.Annotation2> getFieldAnnotations(form.field.FormField field, int page) {
        List<annotation.Annotation2> list = new ArrayList<annotation.Annotation2>();
        for (annotation.Annotation2 a : getFieldAnnotations(field)) if (a.getPage() == page) list.add(a);
        return list;
    }

    public annotation.Annotation2 getFieldAnnotation(form.field.FormField field, int index) {
        List<annotation.Annotation2> list = getFieldAnnotations(field);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public int getFieldAnnotationCount(form.field.FormField field) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        return f == null ? 0 : f.getWidgets().size();
    }

    public List<Integer> getFieldAnnotationPages(form.field.FormField field) {
        List<Integer> pages = new ArrayList<Integer>();
        for (annotation.Annotation2 a : getFieldAnnotations(field)) if (!pages.contains(a.getPage())) pages.add(a.getPage());
        return pages;
    }

    public String getFieldTip(form.field.FieldWidget widget) {
        // The field's /TU alternate name.
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = widget instanceof form.field.FormField ? pdField((form.field.FormField) widget) : null;
        return f == null ? null : f.getAlternateFieldName();
    }

    private boolean setValue(form.field.FormField field, String value) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (f == null) return false;
        try {
            // PDFBox builds the appearances as it sets the value.
            f.setValue(value);
            formatAppearance(f);
            // The model gets the stored /V, the typed value.
            field.setValue(f.getValueAsString());
            stateChanged();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            // A value PDFBox rejects (not an option, too long) gives false with errorString set;
            // the update methods return the widgets anyway.
            errorString = e.getMessage();
            return false;
        }
    }

    public List<annotation.Annotation2> updateTextField(form.field.TextField field, String value) {
        setValue(field, value);
        return getFieldAnnotations(field);
    }

    public List<annotation.Annotation2> updateTextField(annotation.TextFieldWidgetAnnotation widget) {
        form.field.FormField field = widget.getField();
        setValue(field, widget.getCurrentInputString());
        return getFieldAnnotations(field);
    }

    public List<annotation.Annotation2> updateButtonField(form.field.ButtonField field, String value) {
        setValue(field, value);
        return getFieldAnnotations(field);
    }

    public List<annotation.Annotation2> updateChoiceField(form.field.ChoiceField field, String value) {
        setValue(field, value);
        return getFieldAnnotations(field);
    }

    public List<annotation.Annotation2> updateChoiceField(form.field.ComboField field, int selection, String value) {
        setValue(field, value);
        return getFieldAnnotations(field);
    }

    public List<annotation.Annotation2> updateButtonFieldState(annotation.QuizMarkAnnotation mark, boolean check) {
        form.field.FormField field = mark.getField();
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        try {
            // Only check boxes change; other buttons are left as they are.
            if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox) {
                if (check) ((org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox) f).check();
                else ((org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox) f).unCheck();
                stateChanged();
            }
        } catch (IOException e) {
            errorString = e.getMessage();
        }
        return getFieldAnnotations(field);
    }

    /** A tap on the mark: a check box turns on or off, a radio button turns on (its field takes its export value). */
    public List<annotation.Annotation2> updateButtonFieldPush(annotation.QuizMarkAnnotation mark) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(mark.getField());
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDButton && mark.getExportValue() != null) {
            boolean on = mark.getExportValue().equals(f.getValueAsString());
            // A check box already on goes Off; anything else takes the mark's export value, so a
            // radio button only turns on. Example: export Yes, value Yes gives Off; value Off
            // gives Yes.
            setValue(mark.getField(), on && f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox ? COSName.Off.getName() : mark.getExportValue());
        }
        return getFieldAnnotations(mark.getField());
    }

    private List<annotation.Annotation2> setOptions(form.field.ChoiceField field, List<String> exports, List<String> shown) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDChoice) {
            ((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).setOptions(exports, shown);
            stateChanged();
        }
        return getFieldAnnotations(field);
    }

    private List<String>[] options(form.field.ChoiceField field) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        List<String> e = new ArrayList<String>(), s = new ArrayList<String>();
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDChoice) {
            e.addAll(((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).getOptionsExportValues());
            s.addAll(((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).getOptionsDisplayValues());
        }
        while (s.size() < e.size()) s.add(e.get(s.size()));
        // The display list is padded with export values first. Example: exports [a, b, c], display
        // [A] gives [A, b, c].
        @SuppressWarnings("unchecked") List<String>[] both = new List[]{e, s};
        return both;
    }

    public List<annotation.Annotation2> setChoiceFieldItems(form.field.ChoiceField field, String[] values, String[] strings) {
        // Without display strings the values are shown.
        return setOptions(field, java.util.Arrays.asList(values), java.util.Arrays.asList(strings == null ? values : strings));
    }

    public List<annotation.Annotation2> addChoiceFieldItem(form.field.ChoiceField field, String value, String string, int index) {
        List<String>[] o = options(field);
        // An index outside 0..size appends. Example: 3 items, index 7 inserts at 3.
        int at = index < 0 || index > o[0].size() ? o[0].size() : index;
        o[0].add(at, value);
        o[1].add(at, string == null ? value : string);
        return setOptions(field, o[0], o[1]);
    }

    public List<annotation.Annotation2> removeChoiceFieldItem(form.field.ChoiceField field, int index) {
        List<String>[] o = options(field);
        if (index >= 0 && index < o[0].size()) {
            o[0].remove(index);
            o[1].remove(index);
        }
        return setOptions(field, o[0], o[1]);
    }

    public List<annotation.Annotation2> clearChoiceFieldItems(form.field.ChoiceField field) {
        return setOptions(field, new ArrayList<String>(), new ArrayList<String>());
    }

    public List<annotation.Annotation2> setChoiceFieldSelection(form.field.ChoiceField field, int[] selection) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDChoice) {
            List<String> e = ((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).getOptionsExportValues();
            List<String> values = new ArrayList<String>();
            // Indexes are turned into export values; out-of-range ones are dropped.
            for (int i : selection) if (i >= 0 && i < e.size()) values.add(e.get(i));
            try {
                ((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).setValue(values);
                stateChanged();
            } catch (IOException | IllegalArgumentException ex) {
                errorString = ex.getMessage();
            }
        }
        return getFieldAnnotations(field);
    }

    public int[] getSelection(form.field.ChoiceField field) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (!(f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDChoice)) return new int[0];
        List<Integer> sel = ((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).getSelectedOptionsIndex();
        List<String> e = ((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).getOptionsExportValues();
        // Without /I the selection is recovered from the values' places among the export values.
        if (sel == null || sel.isEmpty()) {
            sel = new ArrayList<Integer>();
            for (String v : ((org.apache.pdfbox.pdmodel.interactive.form.PDChoice) f).getValue()) if (e.indexOf(v) >= 0) sel.add(e.indexOf(v));
        }
        int[] out = new int[sel.size()];
        for (int i = 0; i < out.length; i++) out[i] = sel.get(i);
        return out;
    }

    private boolean setFlag(form.field.FormField field, int bit, boolean on) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (f == null) return false;
        int flags = f.getFieldFlags();
        f.setFieldFlags(on ? flags | bit : flags & ~bit);
        stateChanged();
        return true;
    }

    /**
     * PDF field flag bits: read-only is 1, required 2, password 8192.
     */
    public List<annotation.Annotation2> updateFieldFlagReadOnly(form.field.FormField field, boolean on) { setFlag(field, 1, on); return getFieldAnnotations(field); }
    public List<annotation.Annotation2> updateFieldFlagRequired(form.field.FormField field, boolean on) { setFlag(field, 1 << 1, on); return getFieldAnnotations(field); }
    public List<annotation.Annotation2> updateFieldFlagPassword(form.field.TextField field, boolean on) { setFlag(field, 1 << 13, on); return getFieldAnnotations(field); }

    /** Hides or shows every widget of the field. */
    public List<annotation.Annotation2> updateFieldFlagHidden(form.field.FormField field, boolean hidden, boolean noView) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (f == null) return new ArrayList<annotation.Annotation2>();
        for (org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget w : f.getWidgets()) {
            // These are the widgets' annotation flags, not field flags, set on every widget.
            w.setHidden(hidden);
            w.setNoView(noView);
        }
        stateChanged();
        return getFieldAnnotations(field);
    }

    public String getSingleAnnotButtonFieldExportValue(form.field.ButtonField field) {
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        if (f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDButton) {
            // The first value the set's iterator gives; null when none.
            java.util.Set<String> on = ((org.apache.pdfbox.pdmodel.interactive.form.PDButton) f).getOnValues();
            return on.isEmpty() ? null : on.iterator().next();
        }
        return null;
    }

    /** The fields whose names start with the quiz group's prefix. */
    public List<form.field.FormField> getFormFieldsForQuizGroup(String prefix) {
        // Field indexes are their places among the terminal fields.
        List<form.field.FormField> list = new ArrayList<form.field.FormField>();
        List<org.apache.pdfbox.pdmodel.interactive.form.PDField> fields = terminalFields();
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.get(i).getFullyQualifiedName();
            if (name != null && name.startsWith(prefix)) list.add(toFieldModel(i, fields.get(i)));
        }
        return list;
    }

    public boolean pagePieceInfoGetBooleanValue(int page, String app, String key, boolean defaultValue) {
        if (!isValidPage(page)) return defaultValue;
        COSDictionary pieceInfo = pdPage(page).getCOSObject().getCOSDictionary(COSName.getPDFName("PieceInfo"));
        COSDictionary data = pieceInfo == null ? null : pieceInfo.getCOSDictionary(COSName.getPDFName(app));
        COSDictionary private_ = data == null ? null : data.getCOSDictionary(COSName.getPDFName("Private"));
        // Reads /PieceInfo, then the app's entry, then its /Private dictionary.
        return private_ == null ? defaultValue : private_.getBoolean(COSName.getPDFName(key), defaultValue);
    }

    /** Flattens every field: the values are drawn into the pages and the form goes. */
    public boolean flattenAllFormField(boolean refreshAppearances) {
        org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm form = acroForm();
        if (form == null) return false;
        try {
            if (refreshAppearances) form.refreshAppearances();
            // Format appearances go in after any refresh.
            for (org.apache.pdfbox.pdmodel.interactive.form.PDField f : terminalFields()) formatAppearance(f);
            // Flattened without refreshing, so the format appearances just made are the ones
            // drawn.
            form.flatten(form.getFields(), false);
            stateChanged();
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    // signatures and image buttons need the engine's signing and image extensions: plain stand-ins

    public boolean isSigned(form.field.SignField field) {
        // Signed means the field has a signature dictionary.
        org.apache.pdfbox.pdmodel.interactive.form.PDField f = pdField(field);
        return f instanceof org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField
                && ((org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField) f).getSignature() != null;
    }

    public form.field.SignatureInfo getSignData(form.field.SignField field) {
        return null;
    }

    public void releaseSignData(form.field.SignatureInfo info) {
    }

    public boolean isBtnFieldCommandSetImage(annotation.ImageAnnotation a) {
        return false;
    }

    public boolean setBtnFieldImage(annotation.ImageAnnotation a) {
        return false;
    }

    /** Application data kept in the document under a name: an embedded stream in the catalog's PieceInfo. */
    public boolean putUserData(String refName, String contentsName, InputStream in, boolean compress, boolean overwrite) {
        try {
            COSDictionary catalog = doc().getDocumentCatalog().getCOSObject();
            // Kept in a catalog entry, created on first use.
            COSDictionary store = catalog.getCOSDictionary(COSName.getPDFName("EZPDF_USERDATA"));
            if (store == null) {
                store = new COSDictionary();
                catalog.setItem(COSName.getPDFName("EZPDF_USERDATA"), store);
            }
            // Example: refName quiz and contentsName answers give the key quiz/answers.
            COSName key = COSName.getPDFName(refName + "/" + contentsName);
            if (!overwrite && store.containsKey(key)) return false;
            org.apache.pdfbox.cos.COSStream stream = doc().getDocument().createCOSStream();
            // compress writes the data Flate-encoded; in is read to its end but not closed.
            try (OutputStream out = compress ? stream.createOutputStream(COSName.FLATE_DECODE) : stream.createOutputStream()) {
                in.transferTo(out);
            }
            store.setItem(key, stream);
            stateChanged();
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }

    public boolean getUserData(String refName, String contentsName, OutputStream out) {
        COSDictionary store = document == null ? null
                : document.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.getPDFName("EZPDF_USERDATA"));
        // A missing key, or one that is not a stream, gives false; the decoded data goes to out,
        // which is not closed.
        COSBase v = store == null ? null : store.getDictionaryObject(COSName.getPDFName(refName + "/" + contentsName));
        if (!(v instanceof org.apache.pdfbox.cos.COSStream)) return false;
        try (InputStream in = ((org.apache.pdfbox.cos.COSStream) v).createInputStream()) {
            in.transferTo(out);
            return true;
        } catch (IOException e) {
            errorString = e.getMessage();
            return false;
        }
    }
}
