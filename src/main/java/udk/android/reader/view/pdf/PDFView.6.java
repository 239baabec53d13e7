/*
 * Hosts the PDF reader view: a FrameLayout that keeps the open document, renderer, drawing
 * surface, controllers and listeners in public fields, and declares the callback interfaces that
 * outside code implements. Private helpers show or hide groups of toolbar items gathered from
 * every ToolBarView in toolItems, then tell the optional ControlVisibilityListener. Page turning
 * picks one of three routes: a direct redraw, a page-curl animation or an inner step, depending on
 * whether the surface is valid and whether ebook mode is on. Static helpers unpack the bundled
 * resource zip and configuration template into directories named by ReaderConfig. They use a
 * "res_" version marker so this work runs only when something is missing or older than 13, and
 * they can run it on a background thread behind a progress dialog. Other statics read document
 * info without a view or hand out fields.
 */
package udk.android.reader.view.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.player.MediaView;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.ReaderConfig;
import animation.TextSearchListener;
import app.annotation.quiz.ActionListener;
import annotation.AnnotationListener;
import form.field.FormActionListener;
import app.resources2.UiStrings;
import app.annotation.ui.AbstractMediaView;
import app.annotation.ui.PdfMediaPlayerView;
import app.pdf.interaction.AnimationListener;
import app.pdf.interaction.AnnotationServerSync;
import app.pdf.interaction.FormFieldListener;
import app.pdf.interaction.ImageSelectionListener;
import core.app.reader.ui.interaction.NavigationHelper;
import app.pdf.interaction.OverlayView;
import app.pdf.interaction.PDFViewSurface;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import app.pdf.interaction.ReadingController;
import app.pdf.interaction.ReopenCallback;
import app.pdf.interaction.RibbonGridView;
import core.app.reader.ui.interaction.SearchController;
import app.pdf.interaction.SlideshowController;
import app.pdf.interaction.TextSelectionListener;
import app.pdf.interaction.ToolBarView;
import core.app.reader.ui.interaction.ViewUpdate;
import app.pdf.interaction.ViewerListener;
import core.app.reader.ui.interaction.ZoomController;
import app.pdf.interaction.ZoomListener;
import app.jallavo.PageCurlController;
import app.reader.toolbar.MediaToolbar;
import app.util3.CollectionUtil;
import app.util3.CompressUtil;
import app.util3.DebugLog;
import app.util3.FileUtil2;
import udk.android.reader.view.pdf.PageItem;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.IOUtil;
import udk.android.util.SystemUtil;

public final class PDFView extends FrameLayout implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener,
        AnnotationListener, AnimationListener, PageListener, ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /**
     * Shared monitor handed out through getLock, so code outside the class can synchronize on the
     * same object as the view.
     */
    public Object lock = new Object();

    public PDF pdf;
    public PageViewController renderer;
    public AnnotationServerSync annotationServerSync;
    public PageCurlController pageCurlController;
    public ExtraOpenOptions openOptions;

    public PDFViewSurface surfaceView;
    public ViewState viewState;

    public ReadingController readingController;
    public SlideshowController slideshowController;
    public ZoomController zoomController;

    public ControlVisibilityListener visibilityListener;
    public PreLinkTapListener linkTapListener;
    public ViewEventListener viewEventListener;
    public ViewCallback viewCallback;

    public boolean firstRenderDone;
    public boolean dirty;

    public ViewerListener viewerListener;
    public ReopenCallback reopenCallback;
    public SearchController searchController;
    public NavigationHelper navigationHelper;

    /**
     * Returned as the same list object by getAnnotationList, not as a copy, so callers see and
     * share later changes.
     */
    public List<PageItem> annotations;
    public Runnable pendingAction;

    public Thread renderThread;
    public Thread extractThread;

    /**
     * Read by the static getPageIndex accessor.
     */
    public int pageIndex;

    public String fileName;
    public String filePath;

    public AlertDialog alertDialog;

    public String contextMenuTarget;

    public FormFieldListener formFieldListener;

    public View contentView;
    public View coverView;
    public OverlayView overlayView;
    public RibbonGridView ribbonGridView;

    /**
     * Shown or hidden together by setNavTopVisible; when null or empty, that method changes no
     * view and sends no listener call.
     */
    public View[] topNavViews;

    public View[] bottomNavViews;
    public ProgressDialog progressDialog;

    /**
     * One ToolBarView per toolbar; each visibility helper pulls the matching item from every
     * entry, so all toolbars switch together.
     */
    public ToolBarView[] toolItems;

    public boolean isDestroyed;
    public PdfMediaController mediaController;

    public interface ResultCallback {
        void onFailure(Throwable throwable);
        void onSuccess(String result);
    }

    public interface PageChangeListener {
        void onViewPageChange(int pageIndex);
    }

    /**
     * Implemented outside to show content full screen or as a popup sized width by height for
     * pageIndex; the Uri variants carry a linked PDF instead of a View.
     */
    public interface FullScreenListener {
        void onFullScreenStart(View fullScreenView);
        void onFullScreenEnd(View fullScreenView);

        void onPopup(View popupView, int width, int height, int pageIndex, boolean exclusiveMode);
        void onPopdown(View popupView);

        void onPDFPopUp(Uri uri, int width, int height, int pageIndex, boolean exclusiveMode);
        void onPDFHiddenWindow(Uri uri);
        void onPDFFullScreen(Uri uri);
    }

    public interface MediaListener {
        void onActivate(boolean activated);
        void onDeactivate();
        void onPlayStateChanged();
    }

    public interface PreLinkTapListener {
        boolean onPreLinkTapped(LinkAction linkAction);
    }

    public interface VoiceRecordListener {
        void onStartVoiceRecord(String uuid);
    }

    public interface AnnotationTapListener {
        boolean onAnnotationTap(int actionType, String annotationUuid, MotionEvent motionEvent);
    }

    public interface TextInputListener {
        void onEndCancel(int actionType, String annotationUuid);
        void onEndConfirm(String annotationUuid);
        void onNewLine(String annotationUuid);
        void onNewLineStart();
        void onRedo(String annotationUuid);
        void onStart(int actionType, String annotationUuid);
        void onUndo(String annotationUuid);
    }

    /**
     * Told after the matching set...Visible helper has applied its change, with the same flag; the
     * nav top and bottom calls fire only when this view is VISIBLE and the nav array is non-empty.
     */
    public interface ControlVisibilityListener {
        void onAutoPageFlippingVisibleUpdated(boolean visible);
        void onColumnFitVisibleUpdated(boolean visible);
        void onLinkVisibleUpdated(boolean visible);
        void onMediaControlVisibleUpdated(boolean visible);
        void onMediaRecordingControlVisibleUpdated(boolean visible);
        void onNavBottomVisibleUpdated(boolean visible);
        void onNavTopVisibleUpdated(boolean visible);
        void onScrollLockDeactivateVisibleUpdated(boolean visible);
        void onVoiceReadingVisibleUpdated(boolean visible);
    }

    /**
     * Plain holder for one outline entry; typePage and typeURI are separate flags, so nothing here
     * stops both or neither from being set.
     */
    public static class OutlineItem {
        public String id;
        public boolean typePage;
        public boolean typeURI;
        public boolean hasKids;
        public String title;

        public String getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }

        public boolean isHasKids() {
            return this.hasKids;
        }

        public boolean isTypePage() {
            return this.typePage;
        }

        public boolean isTypeURI() {
            return this.typeURI;
        }

        public void setHasKids(boolean hasKids) {
            this.hasKids = hasKids;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypePage(boolean typePage) {
            this.typePage = typePage;
        }

        public void setTypeURI(boolean typeURI) {
            this.typeURI = typeURI;
        }
    }

    /**
     * Forwards the update only when a viewerListener is attached; with none attached, the update
     * is dropped.
     */
    private void notifyViewUpdated(ViewUpdate viewUpdate) {
        if (viewerListener != null) {
            viewerListener.onViewUpdated(viewUpdate);
        }
    }

    /**
     * Link items are shown only when LibConfiguration.LINK_INDICATE is on, but they are always
     * hidden; the listener hears about both cases. Example: with LINK_INDICATE false and visible
     * true, no view changes, yet onLinkVisibleUpdated(true) is still called.
     */
    private void setLinkVisible(boolean visible) {
        if (LibConfiguration.LINK_INDICATE || !visible) {
            List<View> linkViews = new ArrayList();

            if (CollectionUtil.isAssigned(toolItems)) {
                for (ToolBarView toolItem : toolItems) {
                    linkViews.add(toolItem.getToolItemForLink());
                }
            }
            setViewsVisible(linkViews, visible);
        }
        if (visibilityListener != null) {
            visibilityListener.onLinkVisibleUpdated(visible);
        }
    }

    /**
     * Collects the auto-flip item from every toolbar and applies the visibility in one call; with
     * no toolbars the list stays empty and only the listener is notified.
     */
    private void setAutoPageFlippingVisible(boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView toolItem : toolItems) {
                arrayList.add(toolItem.getToolItemForAutoPageFlip());
            }
        }
        setViewsVisible(arrayList, visible);

        if (visibilityListener != null) {
            visibilityListener.onAutoPageFlippingVisibleUpdated(visible);
        }
    }

    /**
     * Column-fit navigation uses two items per toolbar, previous-block and next-block, and
     * switches them together.
     */
    private void setColumnFitVisible(boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView toolItem : toolItems) {
                arrayList.add(toolItem.getToolItemForPrevBlock());
                arrayList.add(toolItem.getToolItemForNextBlock());
            }
        }
        setViewsVisible(arrayList, visible);

        if (visibilityListener != null) {
            visibilityListener.onColumnFitVisibleUpdated(visible);
        }
    }

    /**
     * Returns at once while this view itself is not VISIBLE, so nav bars cannot be revealed over a
     * hidden reader.
     */
    private void setNavTopVisible(final boolean visible) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!CollectionUtil.isEmpty(topNavViews)) {
            for (final View topNavView : topNavViews) {
                // Each change is posted to the view's message queue, so it lands on the UI thread
                // whichever thread calls this; the listener below is called right away, before the
                // posted changes run.
                post(new Runnable() {
                    public void run() {
                        topNavView.setVisibility(visible ? VISIBLE : GONE);
                    }
                });
            }
            if (visibilityListener != null) {
                visibilityListener.onNavTopVisibleUpdated(visible);
            }
        }
    }

    /**
     * Same rules as setNavTopVisible, applied to bottomNavViews and the bottom listener callback.
     */
    private void setNavBottomVisible(final boolean visible) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (!CollectionUtil.isEmpty(this.bottomNavViews)) {
            for (final View navView : this.bottomNavViews) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        navView.setVisibility(visible ? VISIBLE : GONE);
                    }
                });
            }
            if (visibilityListener != null) {
                visibilityListener.onNavBottomVisibleUpdated(visible);
            }
        }
    }

    /**
     * Switches the media-control toolsets, then, only when showing, binds each toolset to the
     * current player on the UI thread.
     */
    private void setMediaControlVisible(final boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(toolItems)) {
            for (ToolBarView toolItem : toolItems) {
                arrayList.add(toolItem.getToolSetForMediaControl());
            }
        }
        setViewsVisible(arrayList, visible);
        // Posted so the binding runs on the UI thread after the visibility change; nothing is
        // bound when visible is false or when the current player is not a PdfMediaPlayerView with
        // a non-null inner view.
        post(new Runnable() {
            @Override
            public void run() {
                if (visible && CollectionUtil.isAssigned(PDFView.getToolItems(PDFView.this))) {
                    for (ToolBarView toolItem : PDFView.getToolItems(PDFView.this)) {
                        MediaToolbar toolSetForMediaControl = toolItem.getToolSetForMediaControl();
                        if (toolSetForMediaControl != null) {
                            AbstractMediaView currentMediaPlayer = PDFView.getMediaController(PDFView.this).getCurrentMediaPlayer();
                            String titleForUri = PDFView.getMediaController(PDFView.this).getTitleForUri((Uri) null);
                            int pageForUri = PDFView.getMediaController(PDFView.this).getPageForUri((Uri) null);
                            boolean isVideo = PDFView.getMediaController(PDFView.this).isCurrentVideo();

                            if (currentMediaPlayer instanceof PdfMediaPlayerView) {
                                MediaView mediaView = (MediaView) ((PdfMediaPlayerView) currentMediaPlayer).getMediaPlayerView();

                                if (mediaView != null) {
                                    // The title, page and video flag read above go to initFor
                                    // together with three zero arguments.
                                    toolSetForMediaControl.initFor(PDFView.this, mediaView, titleForUri, pageForUri, isVideo, 0, 0, 0);

                                    // onActivated is sent only when the player is already active,
                                    // so a toolset bound to an idle player gets initFor alone.
                                    if (currentMediaPlayer.isMediaActivated()) {
                                        toolSetForMediaControl.onActivated(mediaView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        if (visibilityListener != null) {
            visibilityListener.onMediaControlVisibleUpdated(visible);
        }
    }

    /**
     * Same shape as setMediaControlVisible, but the posted step calls initFor(this) on every
     * toolbar's recording toolset with no player lookup.
     */
    private void setMediaRecordingControlVisible(final boolean visible) {
        ArrayList arrayList = new ArrayList();

        if (CollectionUtil.isAssigned(this.toolItems)) {
            for (ToolBarView toolItem : this.toolItems) {
                arrayList.add(toolItem.getToolSetForMediaRecordingControl());
            }
        }
        setViewsVisible(arrayList, visible);
        post(new Runnable() {
            public void run() {
                if (visible && CollectionUtil.isAssigned(PDFView.getToolItems(PDFView.this))) {
                    for (ToolBarView toolItem : PDFView.getToolItems(PDFView.this)) {
                        toolItem.getToolSetForMediaRecordingControl().initFor(PDFView.this);
                    }
                }
            }
        });
        if (visibilityListener != null) {
            visibilityListener.onMediaRecordingControlVisibleUpdated(visible);
        }
    }

    /**
     * Returns false without moving when the computed target is not a valid page, yet
     * notifyPageChanged still receives that target. On every route the target is reported before
     * the move starts: a direct redraw when the surface is invalid, a curl in ebook mode with the
     * default framework, or nextPageInner otherwise.
     */
    private boolean turnToNextPage(boolean whenEndOfPage) {
        final int page = getPage();
        // The step is 2 under double-page viewing unless whenEndOfPage is set, and 1 otherwise;
        // adjustPageForDoublePage then settles the final target. Example: page 4 with double-page
        // on and whenEndOfPage false gives candidate 6, passed as adjustPageForDoublePage(4, 6).
        int nextPageByDoublePage = renderer.adjustPageForDoublePage(page, !whenEndOfPage && pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? page + 2 : page + 1);
        if (!pdf.isValidPage(nextPageByDoublePage)) {
            notifyPageChanged(nextPageByDoublePage);
            return false;
        }
        boolean foldable;

        // A turn triggered at the end of a page folds only from a page that is not the left half
        // of a spread; explicit turns always fold.
        if (whenEndOfPage) {
            foldable = !isLeftInDoublePageView(page);
        } else {
            foldable = true;
        }
        if (!surfaceView.isValidSurface()) {

            notifyPageChanged(nextPageByDoublePage);
            if (renderer.isEbookMode()) {
                // Without a usable surface, ebook mode redraws the target fitted to the view;
                // other modes keep the current zoom and bounds.
                updateFitDirectly(nextPageByDoublePage);
            } else {
                updateDirectly(nextPageByDoublePage, getZoom(), renderer.getBounds());
            }
        } else if (foldable && renderer.isEbookMode() && LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {

            notifyPageChanged(nextPageByDoublePage);

            // A curl already running is left alone, so repeated requests don't restart it; the
            // page change has already been reported above.
            if (!pageCurlController.isActivated()) {
                pageCurlController.startFoldingNext(whenEndOfPage);
            }
        } else {
            notifyPageChanged(nextPageByDoublePage);
            // Double-page stepping is passed on only for explicit turns; end-of-page turns step
            // one page.
            nextPageInner(true, !whenEndOfPage ? pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() : false);
        }
        return true;
    }

    /**
     * Mirror of turnToNextPage with steps of -2 or -1. At the end of a page it folds only from the
     * left page of a spread, the reverse of the forward rule, and it calls startFoldingPrev or
     * prevPageInner.
     */
    private boolean turnToPrevPage(boolean whenEndOfPage) {
        final int page = getPage();
        int prevPageByDoublePage = this.renderer.adjustPageForDoublePage(page, !whenEndOfPage && this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? page - 2 : page - 1);
        if (pdf.isValidPage(prevPageByDoublePage)) {
            boolean foldable;

            if (whenEndOfPage) {
                foldable = isLeftInDoublePageView(page);
            } else {
                foldable = true;
            }
            if (!surfaceView.isValidSurface()) {
                notifyPageChanged(prevPageByDoublePage);
                if (renderer.isEbookMode()) {
                    updateFitDirectly(prevPageByDoublePage);
                } else {
                    updateDirectly(prevPageByDoublePage, getZoom(), renderer.getBounds());
                }
            } else if (foldable && renderer.isEbookMode() && LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {

                notifyPageChanged(prevPageByDoublePage);

                if (!pageCurlController.isActivated()) {
                    pageCurlController.startFoldingPrev(whenEndOfPage);
                }
            } else {
                notifyPageChanged(prevPageByDoublePage);
                prevPageInner(true, !whenEndOfPage ? pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() : false);
            }
            return true;
        }
        // An invalid target, such as one before the first page, still reaches notifyPageChanged
        // before false is returned.
        notifyPageChanged(prevPageByDoublePage);
        return false;
    }

    /**
     * Static entry point that only refreshes the auto-flip control.
     */
    public static void resetLayout(PDFView view) {
        view.updateAutoFlipControl();
    }

    public static int getPageIndex(PDFView view) {
        return view.pageIndex;
    }

    /**
     * Returns at once when needExtractResource finds everything current; note that the check reads
     * paths from LibConfiguration.lookupInitializeEnvironment, while the work below uses
     * readerConfig. Otherwise it rebuilds the resource directory, writes a res_13 marker, unpacks
     * the bundled zip and writes the configuration file from an asset template. Any I/O failure is
     * thrown to the caller.
     */
    public static void extractResource(Context context, ReaderConfig readerConfig) throws Exception {
        if (!needExtractResource(context)) {
            return;
        }

        File tempDir = new File(readerConfig.getTempDirPath());
        File resourceDir = new File(readerConfig.getResourceDirPath());
        File meta = new File(readerConfig.getMetaDirPath());
        File configurationFile = new File(readerConfig.getCfgFilePath());
        File versionDir = new File(readerConfig.getVersionDirPath());

        // Deleting first means files from an older resource set cannot survive next to the newly
        // unzipped ones.
        if (resourceDir.exists()) {
            FileUtil2.deleteFileWithSub(resourceDir);
        }

        resourceDir.mkdirs();
        tempDir.mkdirs();
        meta.mkdirs();
        versionDir.mkdirs();

        File[] listFiles = versionDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return !file.isDirectory() && file.getName().startsWith("res_");
            }
        });

        // Earlier res_ markers are removed, so the res_13 marker touched next is what the
        // following check finds.
        if (CollectionUtil.isAssigned(listFiles)) {
            for (int i = 0; i < listFiles.length; i++) {
                listFiles[i].delete();
            }
        }
        FileUtil2.touch(versionDir.getAbsolutePath() + "/res_" + 13);

        InputStream stream = context.getAssets().open("ezpdfresource.zip");
        // The asset stream is first written to a real file in the temp directory because
        // CompressUtil.unzip takes a File; that copy is deleted after unpacking.
        File configFile = new File(tempDir.getAbsolutePath() + "/ezpdfresource.zip");

        IOUtil.writeStreamToFile(configFile, stream);

        CompressUtil.unzip(configFile, resourceDir);
        FileUtil2.deleteFileWithSub(configFile);

        String controlFile = IOUtil.readStringFromInputStream(context.getAssets().open("ezpdfconfiguration"), null);

        // Every RESDIR_PREFIX in the template becomes the absolute resource path; replaceAll reads
        // its first argument as a regex, and this one has no special characters.
        controlFile = controlFile.replaceAll("RESDIR_PREFIX", resourceDir.getAbsolutePath());
        IOUtil.writeStringToFile(configurationFile, controlFile, null);
    }

    /**
     * Returns true when any of the version, resource, font, temp or meta directories or the
     * configuration file is missing, or when no marker or directory of version 13 or later is
     * found. Example: a lone res_12 marker parses to 12 and fails, so unless resourceDir/13
     * exists, extraction is needed.
     */
    public static boolean needExtractResource(Context context) {
        ReaderConfig lookupInitializeEnvironment = LibConfiguration.lookupInitializeEnvironment(context);
        File tempDir = new File(lookupInitializeEnvironment.getTempDirPath());
        File resourceDir = new File(lookupInitializeEnvironment.getResourceDirPath());
        File fontDir = new File(lookupInitializeEnvironment.getFontsDirPath());
        File meta = new File(lookupInitializeEnvironment.getMetaDirPath());
        File configurationFile = new File(lookupInitializeEnvironment.getCfgFilePath());
        File versionDir = new File(lookupInitializeEnvironment.getVersionDirPath());
        boolean versionUpgrade = false;
        File[] versionFileList = versionDir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return !file.isDirectory() && file.getName().startsWith("res_");
            }
        });

        // resources count as current when a "res_" marker or a resource directory of version 13 or later exists
        if (CollectionUtil.isAssigned(versionFileList)) {
            for (File file : versionFileList) {
                // A name that does not parse, such as res_abc, is logged and stays at -1, so it
                // never counts as current.
                int version = -1;
                try {
                    version = Integer.parseInt(file.getName().replaceAll("res_", ""));
                } catch (Exception e) {
                    DebugLog.e(e);
                }
                if (version >= 13) {
                    versionUpgrade = true;
                    break;
                }
            }
        }
        if (!versionUpgrade) {
            // Consulted only when no marker qualified; the folder name is the same 13 used for the
            // marker.
            File lastResourceDir = new File(lookupInitializeEnvironment.getResourceDirPath() + "/" + 13 + "");
            if (lastResourceDir.exists() && lastResourceDir.isDirectory()) {
                versionUpgrade = true;
            }
        }
        return !versionDir.exists() || !resourceDir.exists() || !fontDir.exists() || !tempDir.exists() || !meta.exists() || !configurationFile.exists() || !versionUpgrade;
    }

    /**
     * When nothing needs extracting, the callback still runs, but on a new thread rather than the
     * caller's. Otherwise a worker waits for layout, extracts, then runs the callback on that
     * worker; on failure it logs, dismisses the dialog and hands finalFailMessage to
     * SystemUtil.messageAndFinishActivity.
     */
    public static void extractResourceASync(final Activity activity, final View anchorView, String workingMessage, final Runnable callback, String failMessage) {
        if (!needExtractResource(activity)) {

            if (callback != null) {
                Thread thread = new Thread() {
                    public void run() {
                        callback.run();
                    }
                };
                thread.start();
            }
            return;
        }

        // Missing messages fall back to the UiStrings defaults; failMessage is tested with
        // isAssigned and workingMessage with isEmpty.
        failMessage = !CollectionUtil.isAssigned(failMessage) ? UiStrings.ERROR_SDCARD_ACCESS_FAILURE : failMessage;
        workingMessage = CollectionUtil.isEmpty(workingMessage) ? UiStrings.INITIALIZING : workingMessage;

        // Built on the calling thread but shown and dismissed only through anchorView.post, which
        // keeps those calls on the UI thread.
        final ProgressDialog fProgress = new ProgressDialog(activity);
        fProgress.setMessage(workingMessage);
        fProgress.setIndeterminate(true);
        fProgress.setCancelable(false);

        final String finalFailMessage = failMessage;

        new Thread() {
            public void run() {
                try {
                    // Polls every 100 ms until the anchor has a height of at least 1, meaning it
                    // has been laid out; while it never is, the loop keeps polling.
                    while (anchorView.getHeight() < 1) {
                        Thread.sleep(100);
                    }

                    // The dialog appears only when both indicate flags are set, and the same pair
                    // guards the dismiss after success.
                    if (LibConfiguration.INDICATE_PROCESSING_EXTRACT_RESOURCE && LibConfiguration.INDICATE_PROCESSING_ENABLE) {
                        anchorView.post(new Runnable() {
                            public void run() {
                                fProgress.show();
                            }
                        });
                    }

                    extractResource(activity, LibConfiguration.lookupInitializeEnvironment(activity));

                    if (LibConfiguration.INDICATE_PROCESSING_EXTRACT_RESOURCE && LibConfiguration.INDICATE_PROCESSING_ENABLE) {
                        anchorView.post(new Runnable() {
                            public void run() {
                                fProgress.dismiss();
                            }
                        });
                    }

                    // Runs on this worker thread, so UI work inside the callback has to post
                    // itself.
                    if (callback != null) {
                        callback.run();
                    }
                } catch (Exception e) {
                    DebugLog.e(e);
                    if (LibConfiguration.INDICATE_PROCESSING_EXTRACT_RESOURCE) {
                        anchorView.post(new Runnable() {
                            public void run() {
                                fProgress.dismiss();
                            }
                        });
                    }
                    SystemUtil.messageAndFinishActivity(activity, anchorView, finalFailMessage);
                }
            }
        }.start();
    }

    /**
     * Opens the file in a new PDF with no listener, reads one info entry by key and closes it.
     * Returns null without opening anything unless both USE_EXTRACT_DATA and USE_NOVIEW_LIBRARY
     * are set. The global DENSITY is updated first in every case.
     */
    public static String getDocInfoWithNoView(Context context, String path, String key) throws Exception {
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        if (LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY) {
            PDF pdf = new PDF(null);
            // A true result from isOpened throws instead of opening a second document.
            if (pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if (!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), path, null, null)) {
                throw new Exception("PDF Open Failure");
            }
            String docInfo = pdf.lookupDocInfoSL(key);
            pdf.close();
            return docInfo;
        }
        return null;
    }

    /**
     * Refreshes only the search controls, despite the wider name.
     */
    public static void forceRefresh(PDFView readerView) {
        readerView.updateSearchControls();
    }

    public static Thread getRenderThread(PDFView view) {
        return view.renderThread;
    }

    /**
     * Read by the posted runnables in the media visibility helpers to reach the toolbars of the
     * enclosing view.
     */
    private static ToolBarView[] getToolItems(PDFView view) {
        return view.toolItems;
    }

    /**
     * Returned untyped; elements are the PageItem objects held in the annotations field.
     */
    public static List getAnnotationList(PDFView view) {
        return view.annotations;
    }

    public static Thread getExtractThread(PDFView view) {
        return view.extractThread;
    }

    public static RibbonGridView getRibbonGridView(PDFView readerView) {
        return readerView.ribbonGridView;
    }

    public static SlideshowController getSlideshowController(PDFView readerView) {
        return readerView.slideshowController;
    }

    public static ZoomController getZoomController(PDFView readerView) {
        return readerView.zoomController;
    }

    public static Object getLock(PDFView readerView) {
        return readerView.lock;
    }
}
