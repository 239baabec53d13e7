/*
 * Plays the multimedia that PDF annotations point to and keeps track of every player it starts.
 * handleMultimediaAction resolves an action's content URI on a background thread and then sends it
 * on by content type: GIFs, zip animations and slideshows, HTML folders, still images, nested
 * PDFs, or audio and video players. Audio and video players go into the mediaPlayers list, which
 * also serves as their lock. Their views sit in one of two overlay containers or in the parent PDF
 * view. Nested PDF views are kept in a primary and a secondary holder, each with its own lock.
 * Page changes, continuous audio mode and subtitle ranges decide whether a running player is kept,
 * hidden, moved to another page or seeked.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.ReaderConstants;
import app.annotation.quiz.ActionInfo;
import app.annotation.quiz.AnnotationActionController;
import app.annotation.quiz.LinkArea;
import app.annotation.quiz.PageItem;
import app.annotation.quiz.SubtitleInfo;
import annotation.AnnotationManager;
import annotation.Annotation2;
import annotation.LockedAnnotation;
import annotation.RichMediaAnnotation;
import annotation.ScreenAnnotation;
import app.collaboration.api.QuadSelection;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.annotation.ui.AbstractMediaView;
import app.annotation.ui.PdfMediaPlayerView;
import app.reader.toolbar.MediaToolbarPanel;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.Factory;
import app.util3.GeometryUtil;
import app.util3.Holder;
import app.util3.ResultCallback;
import app.player.MediaView;
import app.animation.AnimatedImageView;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;
import udk.android.util.enc.HexStringUtil;

public class PdfMediaController {
    /**
     * Set true by closeMedia and stopAllMedia, and set false again when playMediaFromAnnotation
     * starts a new player; isMediaStopped reads it.
     */
    public boolean mediaStopped;
    public PDFView.MediaListener primaryListener;
    public PDFView.MediaListener secondaryListener;
    /**
     * When true, handleMediaControlAction ignores close and pause for actions whose additional
     * action is PO, PV, PC or PI, playQuizAudioOnPageChange follows page turns, and subtitle
     * playback does not stop at the end of the hit subtitle.
     */
    public boolean continuousAudioPlayMode;
    /**
     * Run by playFirstAudioFromPage when no page from the start page to the last page has a
     * playable quiz screen.
     */
    public Runnable continuousAudioPlayCompleted;
    /**
     * Written by setCurrentQuizScreen when playQuizAudioOnPageChange finds the quiz screen of a
     * newly shown page.
     */
    public LockedAnnotation currentQuizScreen;
    /**
     * Cleared at the start of every playMediaFromAnnotation call, and set again only when the
     * player it closes was still fading out.
     */
    public Annotation2 currentAnnotation;
    public Factory<MediaView> mediaViewFactory;
    public Factory<MediaToolbarPanel> controlToolbarFactory;
    /**
     * When true, audio always gets the built-in PdfMediaPlayerView even if playerViewFactory is
     * set; video still comes from the factory.
     */
    public boolean playerFactoryShared;
    public Factory<AbstractMediaView> playerViewFactory;
    public PDFView pdfView;
    public PDF pdf;
    /**
     * Receives HTML views, animations, nested PDF views and any player that altContainer does not
     * take.
     */
    public AnnotationOverlayLayout defaultContainer;
    /**
     * May be null; when present it takes one-view and video players, and video players are moved
     * to another page inside it.
     */
    public AnnotationOverlayLayout altContainer;
    public PlayingTextHighlighter overlayHost;
    /**
     * Players in the order they were added, so the newest is last; findPlayerForUri with a null
     * URI returns that last entry. The list object is also the lock that most queries hold.
     */
    public List<AbstractMediaView> mediaPlayers;
    /**
     * Holds the first nested PDF view opened by handleRenditionAction; value is null while no
     * nested view is attached.
     */
    public Holder<PDFView> primaryViewHolder;
    /**
     * Holds the second nested PDF view, used only while the primary holder is occupied; opening
     * another one replaces it.
     */
    public Holder<PDFView> secondaryViewHolder;

    /**
     * Both view holders start empty and the player list starts empty, so every query gives its
     * "nothing playing" answer until a player is added.
     */
    public PdfMediaController(PDFView view, PDF pdf, AnnotationOverlayLayout defaultContainer,
                              AnnotationOverlayLayout altContainer, PlayingTextHighlighter overlayHost) {
        this.pdfView = view;
        this.pdf = pdf;
        this.defaultContainer = defaultContainer;
        this.altContainer = altContainer;
        this.overlayHost = overlayHost;
        this.mediaPlayers = new ArrayList<>();
        this.primaryViewHolder = new Holder<>(null);
        this.secondaryViewHolder = new Holder<>(null);
    }

    /** Animation object reference of the action, falling back to the quiz screen's own action. */
    public static int resolveRenditionAnimationRef(PdfMediaController controller, Annotation2 anno, Action action,
                                                   int index) {
        // Non-Edupdf documents always get 0. For example, if the action's ref at this index is 0
        // and anno is a LockedAnnotation whose own action gives 12, the result is 12.
        int ref = 0;
        if (controller.pdf.isEdupdf()) {
            ref = action.getRenditionAnimationRef(index);
            if (ref <= 0 && anno instanceof LockedAnnotation) {
                Action refAction = anno.getAction(null);
                if (refAction != null) {
                    ref = refAction.getRenditionAnimationRef(index);
                }
            }
        }
        return ref;
    }

    /**
     * Returns null when anno is null or has no action; seekToSubtitleRange uses it to check
     * whether two annotations point to the same media.
     */
    private Uri getMediaContentUri(Annotation2 anno) {
        Action action;
        if (anno == null || (action = anno.getAction(null)) == null) {
            return null;
        }
        return action.getMediaContentUri(this.pdfView.getContext(), false);
    }

    /**
     * For example, refNo 42 and path /data/a.gif give "42_/data/a.gif". The key tags overlays, so
     * in non-popup modes a second request for the same annotation and file finds the view already
     * on the page.
     */
    private String buildPlaybackKey(Annotation2 anno, String path) {
        return anno.getRefNo() + "_" + path;
    }

    public static LockedAnnotation setCurrentQuizScreen(PdfMediaController controller, LockedAnnotation quizScreen) {
        controller.currentQuizScreen = quizScreen;
        return quizScreen;
    }

    public static AbstractMediaView findPlayerForUri(PdfMediaController controller, Uri uri) {
        return controller.findPlayerForUri(uri);
    }

    public static PDF getPdf(PdfMediaController controller) {
        return controller.pdf;
    }

    /**
     * Sound and video toolbars use separate ids, so removing one kind leaves the other in place.
     */
    private void removeControllerToolbar(ViewGroup parent, Uri targetUri, boolean sound) {
        if (parent != null) {
            View base = parent.findViewById(sound ? ReaderConstants.ID_INDEPENDENT_SOUND_CONTROL_TOOLBAR_IN_PDFVIEW : ReaderConstants.ID_INDEPENDENT_VIDEO_CONTROL_TOOLBAR_IN_PDFVIEW);
            if (base != null) {
                // With a target URI, a toolbar tagged with a different URI is left alone; an
                // untagged toolbar, or a call with a null target, removes the toolbar
                // unconditionally.
                if (targetUri != null) {
                    Uri existing = (Uri) base.getTag();
                    if (existing != null && !existing.equals(targetUri)) {
                        return;
                    }
                }
                parent.removeView(base);
            }
        }
    }

    /**
     * Replaces conflicting players, places the view and registers the player, all under the list
     * lock, so no query sees a half-added player.
     */
    private void addMediaPlayer(AbstractMediaView player, Uri uri, RectF playRegion, boolean inPopup, boolean inParentView) {
        synchronized (mediaPlayers) {
            // In single-player mode findPlayerForUri returns the newest player whatever the URI
            // is, so any running player is disposed. In per-kind mode every active player of the
            // same kind (video or audio) as the new one is disposed.
            if (!LibConfiguration.USE_MULTIPLE_MEDIA_HANDLE) {
                AbstractMediaView existing = findPlayerForUri(uri);
                if (existing != null) {
                    existing.dispose();
                    removeMediaView(existing);
                }
            } else if (LibConfiguration.USE_SINGLE_EACH_MEDIA_HANDLE) {
                List<AbstractMediaView> active = getCurrentMediaPlayers();
                if (CollectionUtil.isAssigned(active)) {
                    for (AbstractMediaView candidate : active) {
                        if (candidate.isVideo() == player.isVideo()) {
                            candidate.dispose();
                            removeMediaView(candidate);
                        }
                    }
                }
            }
            // A popup player is not put in any container, because its view already sits in the
            // popup frame built by playMediaFromAnnotation.
            PageOverlayEntry entry = new PageOverlayEntry(player.getPage(), playRegion, null, null);
            // inParentView places the player as an instant view of the parent PDF view when one
            // exists; otherwise video and one-view players go to altContainer if present, and the
            // rest go to defaultContainer.
            if (!inPopup) {
                if (inParentView && this.pdfView.getParentPDFView() != null) {
                    this.pdfView.getParentPDFView().addInstantView(player, playRegion);
                } else if (this.altContainer != null && (player.isOneView() || player.isVideo())) {
                    this.altContainer.addOverlay(player, entry);
                } else {
                    this.defaultContainer.addOverlay(player, entry);
                }
            }
            // The player is listed even when it sits in a popup, so closing and queries reach it
            // the same way as on-page players.
            this.mediaPlayers.add(player);
        }
        // Without the z-order surface option, adding video turns dirty rendering on;
        // removeMediaView turns it off again once no video and no nested view is left.
        if (!LibConfiguration.USE_MUTIT_SURFACEVIEW_WITH_ZORDER && player.isVideo()) {
            this.pdfView.setDirtyRender(true);
        }
    }

    /**
     * Does nothing unless the synchronized-animation option is on and refNo is positive; passes 2
     * when closing and 1 otherwise.
     */
    public static void invokeAnimationObject(PdfMediaController controller, int page, int refNo, boolean closing) {
        if (LibConfiguration.USE_SYNC_CONCURRENT_ANIMATION_OBJECT && refNo > 0) {
            controller.pdfView.invokeLinkedAnimationObject(page, refNo, closing ? 2 : 1);
        }
    }

    /**
     * Only screen modes 0 and 1 show anything: 0 as a popup (through the listener or a dialog), 1
     * full screen. Any other mode creates the ImageView and drops it.
     */
    public static void showImageMedia(PdfMediaController controller, Context context, Uri uri, Action action,
                                      int screenMode, PDFView.FullScreenListener listener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageURI(uri);
        if (listener != null) {
            if (screenMode == 0) {
                controller.showPopup(listener, imageView, action);
            } else if (screenMode == 1) {
                listener.onFullScreenStart(imageView);
            }
        } else if (screenMode == 0 || screenMode == 1) {
            Dialog dialog;
            if (screenMode == 1) {
                dialog = new ViewDialog(imageView, android.R.style.Theme_NoTitleBar_Fullscreen);
            } else {
                // The dialog is a square of 90% of the view's shorter side; a 1080 by 1920 view
                // gives 972 pixels.
                int side = (int) (Math.min(controller.pdfView.getWidth(), controller.pdfView.getHeight()) * 0.9f);
                dialog = new ViewDialog(imageView);
                dialog.getWindow().setLayout(side, side);
            }
            dialog.show();
        }
    }

    /**
     * Loads the index.html inside the folder the URI points to, with JavaScript and built-in zoom
     * enabled.
     */
    public static void showHtmlMedia(PdfMediaController controller, Context context, Uri uri, Action action,
                                     Annotation2 anno, int page, RectF playRegion, int screenMode,
                                     PDFView.FullScreenListener listener) {
        // In any non-zero mode an overlay already tagged with this key means the page is already
        // shown and nothing happens. Mode 0 always builds a new view.
        String key = controller.buildPlaybackKey(anno, uri.getPath());
        if (screenMode == 0 || !controller.defaultContainer.containsTag(key)) {
            WebView webView = new WebView(context);
            webView.setWebViewClient(new LinkWebViewClient(controller));
            webView.setHorizontalScrollbarOverlay(true);
            webView.setVerticalScrollbarOverlay(true);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setTextSize(WebSettings.TextSize.NORMAL);
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webView.loadUrl("file://" + uri.getPath() + File.separator + "index.html");
            // Every non-zero screen mode places the page over the play region; mode 0 shows it in
            // the listener's popup or in a 90% dialog.
            if (screenMode != 0) {
                PageOverlayEntry entry = new PageOverlayEntry(key, page, playRegion, null, uri.getPath());
                controller.defaultContainer.addOverlay(webView, entry);
            } else if (listener != null) {
                controller.showPopup(listener, webView, action);
            } else {
                int side = (int) (Math.min(controller.pdfView.getWidth(), controller.pdfView.getHeight()) * 0.9f);
                Dialog dialog = new ViewDialog(webView);
                dialog.show();
                dialog.getWindow().setLayout(side, side);
            }
        }
    }

    /**
     * Opens a GIF from the URI path and shows it in a popup, full screen or over the play region,
     * following the same screen-mode rules as the other animation handlers.
     */
    public static void playAnimatedGif(PdfMediaController controller, Context context, Uri uri, Action action,
                                       Annotation2 anno, int page, Integer screenColor, int startAnimRef,
                                       int endAnimRef, boolean delegateDraw, RectF playRegion, int screenMode,
                                       int repeatCount, PDFView.FullScreenListener listener, int controlMode) {
        String key = controller.buildPlaybackKey(anno, uri.getPath());
        // A repeat request in a non-popup mode resumes a paused GIF instead of opening a second
        // copy; a running one is left as is. The view with this key is assumed to be an
        // AnimatedImageView.
        if (screenMode != 0 && controller.defaultContainer.containsTag(key)) {
            AnimatedImageView existing = (AnimatedImageView) controller.defaultContainer.findByTag(key);
            if (existing.isPaused()) {
                existing.resume();
            }
        } else {
            AnnotationManager manager = controller.pdf.getAnnotationService();
            // Toggle interaction is used only when the rendition has a controller.
            final AnimatedImageView imageView = new AnimatedImageView(context, action.hasRenditionController()
                    ? AnimatedImageView.InteractionMode.Toggle : AnimatedImageView.InteractionMode.None);
            imageView.setBackgroundColor(screenColor == null ? 0xffffff : screenColor);
            // The delegate-draw update runs before the GIF is opened, so it has already been
            // applied even when opening fails below.
            if (delegateDraw) {
                manager.updateAnnotationInstantNoDisplayForDelegateDrawOnly(anno, true, true);
            }
            try {
                // The start animation and the poster update run only after the GIF opens; if
                // opening returns false or throws, nothing is shown and the exception is logged.
                if (imageView.openAnimatedGif(new FileInputStream(uri.getPath()), repeatCount)) {
                    if (startAnimRef > 0) {
                        controller.pdfView.invokeLinkedAnimationObject(page, startAnimRef, controlMode);
                    }
                    controller.pdf.getAnnotationService().updatePosterSwitching(anno, false, false);
                    if (screenMode == 0 || screenMode == 1) {
                        if (listener != null) {
                            if (screenMode == 1) {
                                listener.onFullScreenStart(imageView);
                            } else {
                                controller.showPopup(listener, imageView, action);
                            }
                            // Each branch installs a different state listener, and each listener
                            // gets only what its mode needs to finish: the full-screen listener,
                            // the dialog, or nothing extra for the overlay.
                            imageView.setOnPlayStateChangeListener(new AnimationCallback2(controller, page, startAnimRef, endAnimRef, imageView, delegateDraw, manager, anno, screenMode, listener));
                        } else {
                            Dialog dialog;
                            if (screenMode == 1) {
                                dialog = new ViewDialog(imageView, android.R.style.Theme_NoTitleBar_Fullscreen);
                            } else {
                                int side = (int) (Math.min(controller.pdfView.getWidth(), controller.pdfView.getHeight()) * 0.9f);
                                dialog = new ViewDialog(imageView);
                                dialog.getWindow().setLayout(side, side);
                            }
                            dialog.show();
                            imageView.setOnPlayStateChangeListener(new AnimationCallback3(controller, page, startAnimRef, endAnimRef, imageView, delegateDraw, manager, anno, dialog));
                        }
                    } else {
                        // The resource path in the entry lets handleMediaControlAction find this
                        // view through findByResource; the close task receives the delegate-draw
                        // state and the annotation.
                        PageOverlayEntry entry = new PageOverlayEntry(key, page, playRegion, new DelegateDrawCloseTask(controller, imageView, delegateDraw, manager, anno), uri.getPath());
                        controller.defaultContainer.addOverlay(imageView, entry);
                        imageView.setOnPlayStateChangeListener(new AnimationCallback(controller, page, startAnimRef, endAnimRef, imageView, delegateDraw, manager, anno));
                    }
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    /**
     * Handles non-play navigation events for content that isMediaMimeType accepts. It does nothing
     * when no draft exists for the event token.
     */
    public static void executeDraftAction(PdfMediaController controller, Context context, Uri uri, Action action,
                                          Annotation2 anno, String eventToken, int controlMode, ActionInfo payload,
                                          Action overrideAction) {
        // The draft is built from the event token and the payload.
        ActionInfo draft = Action.getActionDraft(eventToken, payload);
        if (draft != null) {
            int targetId = anno.getRefNo();
            // A nested PDF view is matched by its tag, which handleRenditionAction sets to the
            // screen annotation's refNo; the primary view is checked first, then the secondary.
            PDFView active = controller.getPrimaryView();
            if (active == null || !active.getTag().equals(targetId)) {
                active = controller.getSecondaryView();
                if (active == null || !active.getTag().equals(targetId)) {
                    active = null;
                }
            }
            boolean handled = false;
            // Only an opened nested view runs the draft directly.
            if (active != null && active.isOpened()) {
                active.actionExcuteDraft(draft);
                handled = true;
            }
            // Otherwise the action is queued with the action service. When an override action is
            // given, its caller and its additional action replace this annotation and its post
            // action.
            if (!handled) {
                String postAction = action.getAdditionalAction();
                Annotation2 ownerAnno = anno;
                if (overrideAction != null) {
                    ownerAnno = (Annotation2) overrideAction.getCaller();
                    postAction = overrideAction.getAdditionalAction();
                }
                controller.pdf.getActionService().pendingAction(ownerAnno, postAction, controlMode, payload);
            }
        }
    }

    /**
     * Starts audio or video for a screen annotation, or toggles, resumes or seeks a player that
     * already has this URI, then builds, places and starts a new player.
     */
    public static void playMediaFromAnnotation(PdfMediaController controller, Context context, Action action,
                                               Annotation2 anno, int page, RectF playRegion, Uri uri,
                                               int callerPage, int startAnimRef, int endAnimRef, String seekInfo,
                                               Integer screenColor, int screenMode, int repeatCount,
                                               PDFView.FullScreenListener listener, int controlMode) {
        // Cleared first so that, after this call, only a player closed while fading out leaves
        // currentAnnotation set.
        controller.currentAnnotation = null;
        // seekInfo is the navigation event string; only one that contains the media-seek token is
        // parsed.
        boolean hasSeekInfo = !TextUtils.isEmpty(seekInfo) && seekInfo.contains("ezpdf_media_seek");
        // -1 means no seek, and only positive values are used, so a parsed seek of 0 starts at the
        // normal start position.
        int explicitSeek = -1;
        if (hasSeekInfo) {
            try {
                // seek position in parentheses, e.g. ezpdf_media_seek(40100)
                explicitSeek = Integer.parseInt(seekInfo.substring(seekInfo.indexOf("(") + 1, seekInfo.lastIndexOf(")")));
            } catch (Throwable ignore) {
                DebugLog.e(ignore);
                explicitSeek = -1;
            }
        }
        // Control modes 0 to 3 look at an existing player for this URI first; any other mode goes
        // straight to creating a new player.
        if (controlMode == 0 || controlMode == 1 || controlMode == 2 || controlMode == 3) {
            // Mode 1 never resumes; for the other modes, an active but paused player is resumed
            // and no new player is created.
            if (controlMode != 1 && controller.isReadyToResume(uri)) {
                controller.resumeMedia(uri);
                return;
            }
            // A running player with a positive seek value is moved to that position; for example,
            // a seek token with 40100 moves it to 40100.
            if (controller.isMediaActivated(uri)) {
                if (controlMode != 1 && hasSeekInfo && explicitSeek > 0) {
                    AbstractMediaView playing = controller.findPlayerForUri(uri);
                    if (playing != null) {
                        playing.seekTo(explicitSeek);
                        return;
                    }
                }
                // With synchronized animation objects, mode 2 and a start animation, an active
                // player is left running untouched.
                if (LibConfiguration.USE_SYNC_CONCURRENT_ANIMATION_OBJECT && startAnimRef > 0 && controlMode == 2) {
                    return;
                }
                // Otherwise a repeated request acts as a toggle: the active player is closed
                // without fade, and for anything but an Edupdf screen annotation that ends the
                // call. Edupdf screen annotations go on and start over.
                controller.closeMedia(uri, false);
                if (controller.isUsingFadeOut(uri) && controller.isInFadeOut(uri)) {
                    controller.currentAnnotation = anno;
                }
                if (anno == null || !controller.pdf.isEdupdf() || !(anno instanceof ScreenAnnotation)) {
                    return;
                }
            }
            // Mode 1 only stops; it never creates a player.
            if (controlMode == 1) {
                return;
            }
        }
        // An exclusive request closes every listed player that is itself marked exclusive, walking
        // from the newest; players not marked exclusive keep playing.
        boolean exclusive = controller.pdf.getAnnotationBooleanValue(anno, "EZPDF_PLAY_EXCLUSIVELY", false);
        if (exclusive) {
            List<AbstractMediaView> activePlayers = controller.getCurrentMediaPlayers();
            if (activePlayers != null && activePlayers.size() > 0) {
                // The loop walks mediaPlayers from the end while the active list only gates it;
                // each close looks up its player again by URI.
                for (int i = controller.mediaPlayers.size() - 1; i >= 0; i--) {
                    AbstractMediaView viewer = controller.mediaPlayers.get(i);
                    if (viewer != null && viewer.getPlayExclusively()) {
                        Uri existing = viewer.getCurrentMedia();
                        if (existing != null) {
                            controller.closeMedia(existing, false);
                        }
                    }
                }
            }
        }
        // Cleared before the new player starts, undoing the flag that the closeMedia calls above
        // may have set.
        controller.mediaStopped = false;
        boolean audioMode = action.isAudio();
        boolean hasController = true;
        // By default a controller is shown. With the option on, only rich media keeps it
        // unconditionally, and other annotations follow the rendition's controller flag.
        if (LibConfiguration.USE_MEDIA_CONTROL_TOOLBAR_WITH_OPTION && !(anno instanceof RichMediaAnnotation)) {
            hasController = action.hasRenditionController();
        }
        // Subtitle playback needs audio, the text-highlight option, an Edupdf document and a
        // screen annotation that has subtitle entries.
        boolean subtitleActive = audioMode && LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT
                && controller.pdf.isEdupdf()
                && anno instanceof ScreenAnnotation
                && ((ScreenAnnotation) anno).getQuizMediaSubtitleInfos() != null;
        // A floating controller is named by the annotation and placed with controller page -1; the
        // player then goes into the parent PDF view through addMediaPlayer's inParentView
        // argument.
        boolean floatingControl = LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR
                && !TextUtils.isEmpty(controller.pdf.getAnnotationStringValue(anno, "EZPDF_SCREEN_CONTROLLER_NAME"))
                && controller.pdf.getAnnotationIntValue(anno, "EZPDF_SCREEN_CONTROLLER_PAGE", 0) == -1;
        // Finds the rectangle of the named controller annotation, using unzoomed coordinates
        // (scale 1.0).
        RectF controllerTarget = null;
        if (LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR) {
            String controllerAnno = controller.pdf.getAnnotationStringValue(anno, "EZPDF_SCREEN_CONTROLLER_NAME");
            if (!TextUtils.isEmpty(controllerAnno)) {
                int pageRef = controller.pdf.getAnnotationIntValue(anno, "EZPDF_SCREEN_CONTROLLER_PAGE", 0);
                // Page -1 looks in the parent view's current page, page 0 means this document's
                // current page, and any other value is taken as a page number.
                if (pageRef == -1) {
                    PDFView parent = controller.pdfView.getParentPDFView();
                    if (parent != null) {
                        controllerTarget = parent.getAnnotationBounds(parent.getPage(), controllerAnno, 1.0f);
                    }
                } else {
                    if (pageRef == 0) {
                        pageRef = controller.pdf.getPage();
                    }
                    Annotation2 targetAnno = controller.pdf.getAnnotation(pageRef, controllerAnno);
                    if (targetAnno != null) {
                        controllerTarget = targetAnno.area(1.0f);
                    }
                }
            }
        }
        // The controller position is read only when a target rectangle was found; otherwise it
        // stays -1.
        int controllerPos = -1;
        if (controllerTarget != null && LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR) {
            controllerPos = controller.pdf.getAnnotationIntValue(anno, "EZPDF_SCREEN_CONTROLLER_TYPE", 0);
        }
        int controllerStyle = controller.pdf.getAnnotationIntValue(anno, "EZPDF_SCREEN_CONTROLLER_STYLE", 0);
        // The built-in player is used when there is no factory, or when the factory is shared and
        // the media is audio.
        AbstractMediaView player = (controller.playerViewFactory == null || (controller.playerFactoryShared && audioMode)) ? new PdfMediaPlayerView(context, controller)
                : controller.playerViewFactory.newInstance();
        player.setInfoForPDF(controller.pdfView, page, !audioMode, action.getMediaTitle(), anno, playRegion, exclusive, startAnimRef, floatingControl);
        // The controller target is scaled by the current zoom for the player's controller
        // settings, while the unscaled rectangle becomes the display region.
        player.setControllerSetting(hasController, controllerPos, controllerStyle, controllerTarget != null ? GeometryUtil.expandScale(controllerTarget, controller.pdfView.getZoom()) : null);
        RectF displayRegion = controllerTarget != null ? controllerTarget : playRegion;
        // Highlight colour: the action's screen colour when set, else the library default.
        int subtitleColor = screenColor != null ? screenColor : LibConfiguration.AUDIO_TEXT_HIGHLIGHT_COLOR;
        if (subtitleActive && !LibConfiguration.USE_MEDIA_CONTROL_TOOLBAR_WITH_TEXT_HIGHLIGHT) {
            player.setVisibility(View.INVISIBLE);
        }
        // Edupdf audio players ignore touches; all other players get the click listener.
        if (audioMode && controller.pdf.isEdupdf()) {
            player.setPreventTouch(true);
        } else {
            player.setOnClickListener(new PlayerClickListener(controller, player));
        }
        RectF overlayRegion = displayRegion;
        // Grouped as (subtitles without toolbar) or (play page differs from current page). For
        // example, audio for page 5 started while page 4 is shown is placed off screen, unless a
        // floating controller is used.
        if (subtitleActive && !LibConfiguration.USE_MEDIA_CONTROL_TOOLBAR_WITH_TEXT_HIGHLIGHT || page != controller.pdf.getPage()) {
            if (!floatingControl) {
                // keeps the player off screen
                overlayRegion = new RectF(-10f, -10f, -8f, -8f);
            }
        }
        FrameLayout frame = null;
        Dialog popup = null;
        // Video in mode 0 is wrapped in a frame shown in an undimmed dialog sized to 90% of the
        // shorter side, or handed to the listener's popup.
        if (action.isVideo() && screenMode == 0) {
            frame = new FrameLayout(context);
            frame.addView(player);
            if (listener == null) {
                popup = new ViewDialog(frame);
                popup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                int side = (int) (Math.min(controller.pdfView.getWidth(), controller.pdfView.getHeight()) * 0.9f);
                popup.getWindow().setLayout(side, side);
                popup.show();
            } else {
                listener.onPopup(frame, -1, -1, -1, false);
            }
        }
        // inPopup is true exactly for mode 0, so addMediaPlayer does not also put the player in a
        // container; video in that mode is already in the frame.
        controller.addMediaPlayer(player, uri, overlayRegion, screenMode == 0, floatingControl);
        // The defaults 0 and Integer.MAX_VALUE mean the whole media plays when no subtitle range
        // applies; toRange goes to the listener, which reads its value later.
        Holder<Integer> fromRange = new Holder<>(0);
        Holder<Integer> toRange = new Holder<>(Integer.MAX_VALUE);
        List<SubtitleInfo> subtitleInfos = null;
        if (subtitleActive) {
            ScreenAnnotation screen = (ScreenAnnotation) anno;
            // A subtitle hit less than 500 ms ago starts playback at that subtitle. Otherwise, if
            // the current page is not the earliest subtitle page, playback starts at this page's
            // first subtitle and plays once.
            if (System.currentTimeMillis() - screen.getLastHitSuccess() >= 500L) {
                subtitleInfos = screen.getQuizMediaSubtitleInfos();
                if (subtitleInfos != null) {
                    // Finds the smallest subtitle page; for example, subtitles on pages 3, 4 and 5
                    // give 3, so a start on page 4 begins at page 4's first rangeFrom.
                    int firstPage = Integer.MIN_VALUE;
                    for (SubtitleInfo info : subtitleInfos) {
                        if (firstPage == Integer.MIN_VALUE || info.getPage() < firstPage) {
                            firstPage = info.getPage();
                        }
                    }
                    if (firstPage != Integer.MIN_VALUE && firstPage != page) {
                        for (SubtitleInfo info : subtitleInfos) {
                            if (info.getPage() == page) {
                                fromRange.value = info.getRangeFrom();
                                repeatCount = 1;
                                break;
                            }
                        }
                    }
                }
            } else {
                // The hit subtitle sets the start position and playback plays once.
                SubtitleInfo subtitle = screen.getLastHittedQuizMediaSubtitleInfo();
                if (subtitle != null) {
                    fromRange.value = subtitle.getRangeFrom();
                    // With the beyond-subtitle flag the whole subtitle list goes to the listener.
                    // Otherwise playback stops at the hit subtitle's end, unless the hit was a
                    // continuous-play hit or continuous mode is on.
                    if (controller.pdf.getAnnotationBooleanValue(anno, "EZPDF_SCREEN_PLAY_BEYOND_SUBTITLE", false)) {
                        subtitleInfos = screen.getQuizMediaSubtitleInfos();
                    } else if (!screen.isLastHittedAsContinuousPlay() && !controller.continuousAudioPlayMode) {
                        toRange.value = subtitle.getRangeTo();
                    }
                    repeatCount = 1;
                }
            }
        }
        // Fading applies only when the duration is positive and the additional action is not D;
        // fade-in and fade-out are always set together.
        boolean fadeActive = false;
        int fadeTime = controller.pdf.getAnnotationIntValue(anno, "EZPDF_FADING_DURATION", 0);
        String postAction = action.getAdditionalAction();
        if (fadeTime > 0) {
            // An empty additional action also counts as "not D".
            if (CollectionUtil.isEmpty(postAction) || !postAction.equals("D")) {
                fadeActive = true;
            }
        }
        if (fadeActive) {
            player.setEffectUseFadeIn(fadeActive);
            player.setEffectUseFadeOut(fadeActive);
            player.setEffectFadeDuration(fadeTime);
        }
        // With subtitles the visual flag follows the video flag; otherwise it is "not audio". A
        // positive explicit seek wins over the subtitle start.
        player.initResource(uri, subtitleActive ? action.isVideo() : !action.isAudio(),
                explicitSeek <= 0 ? fromRange.value : explicitSeek, repeatCount);
        player.play();
        // The listener is registered after play() starts and receives the state it needs from this
        // call, including subtitle ranges, the popup and end-animation data.
        MediaActionListener mediaActionListener = new MediaActionListener(controller, startAnimRef, callerPage, controlMode, action, anno, subtitleActive, playRegion, uri, subtitleColor, toRange, subtitleInfos, hasController, context, audioMode, frame, controllerStyle, floatingControl, popup, endAnimRef, page);
        player.addMediaPlayerListener(mediaActionListener);
        // The action is disposed only after everything this method needs from it has been read.
        action.dispose();
    }

    /**
     * Opens PDF content: through the listener in modes 1 and 2, as a nested PDFView over the play
     * region in mode 3, or as a listener popup in mode 0.
     */
    public static void handleRenditionAction(PdfMediaController controller, Uri uri, Action action, int page,
                                             RectF playRegion, Integer screenColor, int startAnimRef, int endAnimRef,
                                             int screenMode, int refNo, PDFView.FullScreenListener listener,
                                             int controlMode) {
        ExtraOpenOptions options = null;
        // The start animation runs before any mode-specific work; the end animation runs after it,
        // except when mode 3 finds the view already open and returns early.
        if (startAnimRef > 0) {
            controller.pdfView.invokeLinkedAnimationObject(page, startAnimRef, controlMode);
        }
        // Modes 1 and 2 do nothing without a listener; modes above 3 only run the animations.
        if (screenMode != 0) {
            if (screenMode == 1) {
                if (listener != null) {
                    listener.onPDFFullScreen(uri);
                }
            } else if (screenMode == 2) {
                if (listener != null) {
                    listener.onPDFHiddenWindow(uri);
                }
            } else if (screenMode == 3) {
                // Opening is skipped when either nested view is already tagged with this refNo.
                PDFView primary = controller.getPrimaryView();
                PDFView secondary = controller.getSecondaryView();
                boolean alreadyOpened = (primary != null && primary.getTag().equals(refNo))
                        || (secondary != null && secondary.getTag().equals(refNo));
                if (alreadyOpened) {
                    return;
                }
                String path;
                String scheme = uri.getScheme();
                // Non-HTTP URIs open from their path; HTTP URIs open from the full URL string.
                if (scheme == null || !scheme.toLowerCase().startsWith("http")) {
                    path = uri.getPath();
                } else {
                    path = uri.toString();
                    // With in-PDF download enabled, a local save path is built in the configured
                    // folder, or in the temp folder when none is configured.
                    if (LibConfiguration.USE_IN_PDF_DOWNLOAD) {
                        String dir = LibConfiguration.DEFAULT_IN_PDF_DOWNLOAD_PATH;
                        StringBuilder pathBuilder = new StringBuilder(dir == null
                                ? LibConfiguration.getTempDir(controller.pdfView.getContext()) : dir).append(File.separator);
                        String file = null;
                        if (!TextUtils.isEmpty(path)) {
                            Matcher matcher = Pattern.compile("[\\w\\s]++\\.[\\w]++").matcher(path);
                            while (matcher.find()) {
                                String match = matcher.group();
                                if (match.toLowerCase().endsWith(".pdf")) {
                                    file = match;
                                }
                            }
                        }
                        // Without such a token, the MD5 hex of the URL plus .pdf is the name, so
                        // the same URL always maps to the same file; if hashing fails, the current
                        // time is used.
                        if (file == null) {
                            try {
                                file = HexStringUtil.BinaryToHexString(MessageDigest.getInstance(
                                        "MD5").digest(path.getBytes())) + ".pdf";
                            } catch (Exception e) {
                                file = Long.toString(System.currentTimeMillis()) + ".pdf";
                            }
                        }
                        String savePath = pathBuilder.append(file).toString();
                        // The save path is passed on only when no file exists there yet; with an
                        // existing file, options stays null.
                        if (!new File(savePath).exists()) {
                            options = new ExtraOpenOptions();
                            options.encryptedDrmFileSavePath = savePath;
                        }
                    }
                }
                // This static flag is set before the nested view is created and is not reset here.
                LibConfiguration.USE_MULTIPLE_CONFIGURATION = true;
                // The nested view takes this view's listeners and icon, toolbar, media-view and
                // player factories, so media inside it behaves like media here.
                PDFView nestedView = new PDFView(controller.pdfView.getContext(), true);
                nestedView.setParentPDFView(controller.pdfView);
                nestedView.setTag(Integer.valueOf(refNo));
                if (controller.pdfView.getFullScreenListener() != null) {
                    nestedView.setOnMediaPopupListener(controller.pdfView.getFullScreenListener());
                }
                if (controller.pdfView.getPDFViewListener() != null) {
                    nestedView.setPDFViewListener(controller.pdfView.getPDFViewListener());
                }
                if (controller.pdfView.getPDF().getCustomNoteIconFactory() != null) {
                    nestedView.setCustomNoteIconFactory(controller.pdfView.getPDF().getCustomNoteIconFactory());
                }
                if (controller.pdfView.getPDF().getExNoteIconFactory() != null) {
                    nestedView.setExNoteIconFactory(controller.pdfView.getPDF().getExNoteIconFactory());
                }
                if (controller.pdfView.getPDF().getCustomQuizIconFactory() != null) {
                    nestedView.setCustomQuizIconFactory(controller.pdfView.getPDF().getCustomQuizIconFactory());
                }
                if (controller.getInstanceFactoryForMediaControlToolbar() != null) {
                    nestedView.setInstanceFactoryForMediaControlToolbar(controller.getInstanceFactoryForMediaControlToolbar());
                }
                if (controller.getInstanceFactoryForMediaView() != null) {
                    nestedView.setInstanceFactoryForMediaView(controller.getInstanceFactoryForMediaView());
                }
                if (controller.getInstanceFactoryForPDFMediaPlayerView() != null) {
                    nestedView.setInstanceFactoryForPDFMediaPlayerView(controller.getInstanceFactoryForPDFMediaPlayerView(), controller.playerFactoryShared);
                }
                // The nested document's zoom method, scroll type and, when set, background colour
                // are given the values 1, 1 and the screen colour.
                nestedView.getPDF().getMultiplConfigurationService().set_ZOOM_MIN_DEFAULT_METHOD(1, false);
                nestedView.getPDF().getMultiplConfigurationService().set_CONTINUOUS_SCROLL_TYPE(1, false);
                if (screenColor != null) {
                    nestedView.getPDF().getMultiplConfigurationService().setDefaultBackgroundColor24(screenColor, false);
                }
                // The touch filter gets the refNo and the nested view.
                nestedView.setInteractionFilterExtend(new PageTouchListener(controller, refNo, nestedView));
                // The first nested PDF goes into the primary holder; while that is in use, later
                // ones replace the secondary.
                if (controller.getPrimaryView() == null) {
                    controller.attachPrimaryView(nestedView, page, playRegion);
                } else {
                    controller.attachSecondaryView(nestedView, page, playRegion);
                }
                // Opens at this document's zoom; it is centred unless left-top alignment is
                // configured.
                nestedView.openPDF(path, null, null, 0, controller.pdf.getZoom(), !LibConfiguration.USE_IN_PDF_LEFT_TOP_ALIGN, 0.0f, 0.0f, -1, options, null);
            }
        } else if (listener != null) {
            // The last argument is true only when there is no rendition controller and window
            // position is 4.
            listener.onPDFPopUp(uri, action.getRenditionWinPos(), action.getRenditionWinWidth(),
                    action.getRenditionWinHeight(),
                    !action.hasRenditionController() && action.getRenditionWinPos() == 4);
        }
        // Runs for every mode that reaches the end, after the mode-specific work.
        if (endAnimRef > 0) {
            controller.pdfView.invokeLinkedAnimationObject(page, endAnimRef, controlMode);
        }
    }

    /**
     * Zooms the page so that the quads of the subtitle fill the view; does nothing unless the
     * subtitle is on the current page.
     */
    public static void syncMediaDisplayRect(PdfMediaController controller, SubtitleInfo subtitle) {
        List<QuadSelection> quards = subtitle.getQuards();
        if (quards != null) {
            int page = controller.pdf.getPage();
            float zoom = controller.pdf.getZoom();
            // Subtitles on other pages are ignored, and so are subtitles without quads.
            if (subtitle.getPage() == page) {
                RectF region = new RectF();
                for (QuadSelection quard : quards) {
                    region.union(quard.area(zoom));
                }
                ViewSizeHolder view = controller.pdfView.getRenderedSurface();
                // The fit factor is multiplied by the current zoom; for a 1000 by 800 surface, a
                // 500 by 200 region and zoom 1.5, min(2, 4) × 1.5 gives 3.
                float scale = Math.min(view.width / region.width(), view.height / region.height()) * zoom;
                // In double-page view, a right-hand page is shifted by half the rendered width so
                // the region matches its half of the spread.
                if (controller.pdfView.getPDF().getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !controller.pdfView.getPDF().isLeftInDoublePageView()) {
                    region.offset(controller.pdfView.getRenderedPDF().width() / 2, 0.0f);
                }
                controller.pdfView.updateDirectlyInPDF(scale, region.centerX(), region.centerY());
            }
        }
    }

    /**
     * Records that an annotation has played and updates its poster.
     */
    public static void markAnnotationPlayed(PdfMediaController controller, Annotation2 anno, boolean played, boolean multiplayer) {
        // Screen annotations played in multiplayer mode are not marked as played once; anything
        // else is marked whenever played is true.
        if (played && (!(anno instanceof ScreenAnnotation) || !multiplayer)) {
            controller.pdf.setPlayedOnceAnnotation(anno);
        }
        // The poster switching update runs in every case, with the played value passed on.
        controller.pdf.getAnnotationService().updatePosterSwitching(anno, true, played);
    }

    /**
     * Does nothing when there is no listener.
     */
    private void showPopup(PDFView.FullScreenListener listener, View content, Action action) {
        if (listener != null) {
            listener.onPopup(content, action.getRenditionWinPos(), action.getRenditionWinWidth(),
                    action.getRenditionWinHeight(),
                    !action.hasRenditionController() && action.getRenditionWinPos() == 4);
        }
    }

    /**
     * Any earlier primary view is closed by a task run through ThreadUtil.checkAndRunOnUiThread
     * before the new one takes its place.
     */
    private void attachPrimaryView(PDFView child, int page, RectF playRegion) {
        synchronized (this.primaryViewHolder) {
            if (this.primaryViewHolder.value != null) {
                PDFView view = this.primaryViewHolder.value;
                ThreadUtil.checkAndRunOnUiThread(new PdfCloseTask(this, view));
            }
            PageOverlayEntry entry = new PageOverlayEntry(page, playRegion, null, null);
            this.defaultContainer.addOverlay(child, entry);
            this.primaryViewHolder.value = child;
        }
        // Dirty rendering is turned on after the lock is released; removeMediaView turns it off
        // only when both holders are empty and no video is left.
        this.pdfView.setDirtyRender(true);
    }

    /**
     * Decides whether content goes to the animation, HTML, image and PDF handlers instead of the
     * audio and video player; empty input gives false.
     */
    private boolean isMediaMimeType(String contentType) {
        if (CollectionUtil.isEmpty(contentType)) {
            return false;
        }
        // Any type starting with "image" counts, so a still image passes even though it is not
        // listed.
        if (CollectionUtil.inSilently(contentType, new String[]{"image/gif", "application/vnd.ezpdf.zip-slideshow",
                "application/vnd.ezpdf.zip-animation", "application/vnd.ezpdf.zip-html", "application/pdf"})
                || contentType.startsWith("image")) {
            return true;
        }
        return false;
    }

    /**
     * In double-page view both pages are resolved to the left page of their spread; for example,
     * with pages 4 and 5 in one spread and 4 on the left, target 5 and active 4 are both 4, so the
     * result is true.
     */
    public static boolean isPageVisible(PdfMediaController controller, int targetPage) {
        if (controller.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            int activePage = controller.pdf.getPage();
            // Only then are the two pages compared.
            int resolvedTarget = controller.pdf.isLeftInDoublePageView(targetPage) ? targetPage : controller.pdf.getOtherPageInDoublePageView(targetPage);
            int resolvedActive = controller.pdf.isLeftInDoublePageView(activePage) ? activePage : controller.pdf.getOtherPageInDoublePageView(activePage);
            return resolvedTarget == resolvedActive;
        }
        return targetPage == controller.pdf.getPage();
    }

    public static boolean isSupportedMimeType(PdfMediaController controller, String contentType) { return controller.isMediaMimeType(contentType); }

    /**
     * Returns false whenever the auto-zoom option is off, whatever the annotation says.
     */
    public static boolean isSubtitleAutoZoom(PdfMediaController controller, Annotation2 anno) {
        if (LibConfiguration.USE_MEDIA_SUBTITLE_AUTO_ZOOM) {
            return controller.pdf.getAnnotationBooleanValue(anno, "EZPDF_SCREEN_ZOOM_HIGHLIGHT", false);
        }
        return false;
    }

    /**
     * Returns true only when target shares anno's media URI and has a subtitle with a non-zero
     * start on targetPage; the current player then jumps there and moves to that page.
     */
    public static boolean seekToSubtitleRange(PdfMediaController controller, Annotation2 anno, Annotation2 target, int targetPage) {
        if ((anno instanceof ScreenAnnotation) && (target instanceof ScreenAnnotation)) {
            Uri currentUri = controller.getMediaContentUri(anno);
            Uri existingUri = controller.getMediaContentUri(target);
            // Both annotations must be screen annotations with the same content URI.
            if (currentUri != null && existingUri != null && currentUri.equals(existingUri)) {
                // The first subtitle on the page wins; a subtitle that starts at 0 is handled the
                // same as no subtitle, so the result is false.
                int targetMs = 0;
                List<SubtitleInfo> infos = ((ScreenAnnotation) target).getQuizMediaSubtitleInfos();
                if (CollectionUtil.isAssigned(infos)) {
                    for (SubtitleInfo info : infos) {
                        if (info.getPage() == targetPage) {
                            targetMs = info.getRangeFrom();
                            break;
                        }
                    }
                }
                // The return value is true even when no current player exists to seek.
                if (targetMs != 0) {
                    AbstractMediaView current = controller.getCurrentMediaPlayer();
                    if (current != null) {
                        current.seekTo(targetMs);
                        current.setInfoForPDF(targetPage, target.getAction(null).getMediaTitle(), target);
                        // Video moves within altContainer when it exists; audio always moves
                        // within defaultContainer.
                        if (current.isVideo()) {
                            if (controller.altContainer != null) {
                                controller.altContainer.movePage(current, targetPage);
                            } else {
                                controller.defaultContainer.movePage(current, targetPage);
                            }
                        } else {
                            controller.defaultContainer.movePage(current, targetPage);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Audio on a screen annotation counts as current on any page; anything else must be on the
     * current page. A null annotation gives false.
     */
    public static boolean isAnnotationOnCurrentPage(PdfMediaController controller, Annotation2 anno, Action action) {
        return anno != null && ((anno instanceof ScreenAnnotation) && action.isAudio() || anno.getPage() == controller.pdf.getPage());
    }

    /** Handles pause/stop requests; returns true when the request still needs to be played. */
    public static boolean handleMediaControlAction(final PdfMediaController controller, Action action, String navigationEvent, Uri uri,
                                                   String contentType, int controlMode) {
        // For GIF, slideshow and animation content, pause and close events act on the view found
        // by its resource path. Other content that isMediaMimeType accepts falls through and
        // returns true.
        if (controller.isMediaMimeType(contentType)) {
            if (!"image/gif".equals(contentType) && !"application/vnd.ezpdf.zip-slideshow".equals(contentType)
                    && !"application/vnd.ezpdf.zip-animation".equals(contentType)) {
                if (!"application/vnd.ezpdf.zip-html".equals(contentType) && !"image".startsWith(contentType)) {
                    "application/pdf".equals(contentType);
                }
            } else {
                // The view is found by the URI path stored in its overlay entry by the animation
                // handlers.
                View activeView = controller.defaultContainer.findByResource(uri.getPath());
                if (activeView != null && activeView instanceof AnimatedImageView) {
                    AnimatedImageView view = (AnimatedImageView) activeView;
                    if ("multimedia_pause".equals(navigationEvent)) {
                        view.pause();
                        return false;
                    }
                    // Close, stop or control mode 1 stop the animation; other events return true
                    // so the content can be played again.
                    if ("multimedia_close".equals(navigationEvent) || "ezpdf_stop_annot".equals(navigationEvent) || controlMode == 1) {
                        view.stop();
                        return false;
                    }
                } else if (controlMode == 1) {
                    // With no view, mode 1 has nothing to stop and returns false.
                    return false;
                }
            }
        } else if ((!controller.continuousAudioPlayMode || (!"PO".equals(action.getAdditionalAction()) && !"PV".equals(action.getAdditionalAction())
                && !"PC".equals(action.getAdditionalAction()) && !"PI".equals(action.getAdditionalAction()))) && controller.isMediaActivated(uri)) {
            // Reached for audio and video only when the URI has an active player, and only if
            // continuous mode is off or the additional action is not PO, PV, PC or PI.
            if ("multimedia_close".equals(navigationEvent) || "ezpdf_stop_annot".equals(navigationEvent)) {
                // The close runs now unless the additional action is PI or PC; for those two, a
                // separate thread runs it.
                UriCheckTask task = new UriCheckTask(controller, uri);
                String additionalAction = action.getAdditionalAction();
                if (!"PI".equals(additionalAction) && !"PC".equals(additionalAction)) {
                    task.run();
                    return false;
                }
                new DelayedActionThread(controller, uri, action, task).start();
                return false;
            }
            // Pause acts only on a playing player; both pause and close return false, so nothing
            // new starts.
            if ("multimedia_pause".equals(navigationEvent)) {
                if (controller.isMediaPlaying(uri)) {
                    controller.pauseMedia(uri);
                }
                return false;
            }
        }
        // Any other event, or media with no active player, goes on to playback.
        return true;
    }

    /**
     * The first playable quiz screen on the page, or null when there is none.
     */
    public static LockedAnnotation findQuizScreenForPage(PdfMediaController controller, int page) {
        List<LockedAnnotation> screens = controller.pdf.getActionService().getPlayableQuizScreenAnnotationList(page);
        return CollectionUtil.isAssigned(screens) ? screens.get(0) : null;
    }

    public static Annotation2 setCurrentAnnotation(PdfMediaController controller, Annotation2 anno) {
        controller.currentAnnotation = anno;
        return anno;
    }

    public static PDFView getPdfView(PdfMediaController controller) {
        return controller.pdfView;
    }

    /**
     * Same flow as playAnimatedGif, but for zip animations and slideshows; a slideshow gets Slide
     * interaction.
     */
    public static void playZipMedia(PdfMediaController controller, Context context, Uri contentUri, Action action,
                                    Annotation2 anno, int page, Integer screenColor, int startAnimNo, int endAnimNo,
                                    boolean delegateDraw, RectF region, int screenMode, int repeatCount,
                                    PDFView.FullScreenListener listener, int controlMode) {
        String key = controller.buildPlaybackKey(anno, contentUri.getPath());
        // Unlike the GIF handler, an existing overlay with this key in a non-popup mode is left as
        // it is, without resuming it.
        if (screenMode == 0 || !controller.defaultContainer.containsTag(key)) {
            AnnotationManager manager = controller.pdf.getAnnotationService();
            final AnimatedImageView niv = new AnimatedImageView(context, action.getContentType().endsWith("slideshow")
                    ? AnimatedImageView.InteractionMode.Slide
                    : (action.hasRenditionController() ? AnimatedImageView.InteractionMode.Toggle
                    : AnimatedImageView.InteractionMode.None));
            niv.setBackgroundColor(screenColor == null ? 0xffffff : screenColor);
            if (delegateDraw) {
                manager.updateAnnotationInstantNoDisplayForDelegateDrawOnly(anno, true, true);
            }
            try {
                // Nothing is shown when the zip does not open; an exception from opening or
                // showing is only logged.
                if (niv.openZip(new FileInputStream(contentUri.getPath()), repeatCount)) {
                    if (startAnimNo > 0) {
                        controller.pdfView.invokeLinkedAnimationObject(page, startAnimNo, controlMode);
                    }
                    controller.pdf.getAnnotationService().updatePosterSwitching(anno, false, false);
                    if (screenMode == 0 || screenMode == 1) {
                        if (listener != null) {
                            if (screenMode == 1) {
                                listener.onFullScreenStart(niv);
                            } else {
                                controller.showPopup(listener, niv, action);
                            }
                            niv.setOnPlayStateChangeListener(new AnnotationPopupListener(controller, page, startAnimNo,
                                    endAnimNo, niv, delegateDraw, manager, anno, screenMode, listener));
                        } else {
                            Dialog d;
                            if (screenMode == 1) {
                                d = new ViewDialog(niv, android.R.style.Theme_NoTitleBar_Fullscreen);
                            } else {
                                int size = (int) (Math.min(controller.pdfView.getWidth(), controller.pdfView.getHeight()) * 0.9f);
                                d = new ViewDialog(niv);
                                d.getWindow().setLayout(size, size);
                            }
                            d.show();
                            niv.setOnPlayStateChangeListener(new AnimationStateListener(controller, page, startAnimNo,
                                    endAnimNo, niv, delegateDraw, manager, anno, d));
                        }
                    } else {
                        // The overlay entry carries the URI path, so handleMediaControlAction can
                        // find this view to pause or stop it.
                        PageOverlayEntry ole = new PageOverlayEntry(key, page, region, new DelegateDrawCloseTask(controller, niv,
                                delegateDraw, manager, anno), contentUri.getPath());
                        controller.defaultContainer.addOverlay(niv, ole);
                        niv.setOnPlayStateChangeListener(new DelegateAnimationListener(controller, page, startAnimNo,
                                endAnimNo, niv, delegateDraw, manager, anno));
                    }
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    /**
     * Scrolls, without zooming, to put the subtitle's quads in focus, using an animated move.
     */
    public static void focusSubtitle(PdfMediaController controller, SubtitleInfo subtitle) {
        List<QuadSelection> quads = subtitle.getQuards();
        if (quads != null) {
            RectF reg = new RectF();
            for (QuadSelection sel : quads) {
                reg.union(sel.area(controller.pdf.getZoom()));
            }
            PageViewController renderedPdf = controller.pdfView.getRenderedPDF();
            ViewSizeHolder view = controller.pdfView.getRenderedSurface();
            // Moves only when the rendered page, expanded by 1, covers the whole visible surface,
            // and only if no animation is running, so focus requests never interrupt an animation.
            if (GeometryUtil.expand(renderedPdf.getBounds(), 1.0f).contains(view.getBounds())) {
                if (controller.pdfView.getPDF().getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !controller.pdfView.getPDF().isLeftInDoublePageView()) {
                    reg.offset(renderedPdf.width() / 2, 0.0f);
                }
                PageAnimator animMaker = controller.pdfView.getAnimationService();
                if (!animMaker.isActivated()) {
                    animMaker.startMoveFocus(reg, view.getBounds(), true, true);
                }
            }
        }
    }

    /**
     * Works like attachPrimaryView, but for the secondary holder, and closes any old secondary
     * view with ViewCloseRunnable.
     */
    private void attachSecondaryView(PDFView view, int page, RectF playRegion) {
        synchronized (this.secondaryViewHolder) {
            if (this.secondaryViewHolder.value != null) {
                PDFView oldView = this.secondaryViewHolder.value;
                ThreadUtil.checkAndRunOnUiThread(new ViewCloseRunnable(this, oldView));
            }
            PageOverlayEntry entry = new PageOverlayEntry(page, playRegion, null, null);
            this.defaultContainer.addOverlay(view, entry);
            this.secondaryViewHolder.value = view;
        }
        this.pdfView.setDirtyRender(true);
    }

    public static AnnotationOverlayLayout getDefaultContainer(PdfMediaController controller) {
        return controller.defaultContainer;
    }

    /**
     * Annotations that are neither screen nor rich media are skipped once they have played.
     */
    public static boolean shouldSkipAutoplay(PdfMediaController controller, Annotation2 anno) {
        if (!(anno instanceof ScreenAnnotation) && !(anno instanceof RichMediaAnnotation)) {
            return controller.pdf.isPlayedOnceAnnotation(anno);
        }
        // Screen and rich media annotations follow the same rule, unless continuous mode is on and
        // autoplay is not disabled; then they are never skipped.
        if (controller.pdf.getAnnotationBooleanValue(anno, "EZPDF_DISABLE_AUTOPLAY", false) || !controller.continuousAudioPlayMode) {
            return controller.pdf.isPlayedOnceAnnotation(anno);
        }
        return false;
    }

    public static PDFView.MediaListener getSecondaryListener(PdfMediaController controller) {
        return controller.secondaryListener;
    }

    public static PlayingTextHighlighter getOverlayHost(PdfMediaController controller) {
        return controller.overlayHost;
    }

    public static PDFView.MediaListener getPrimaryListener(PdfMediaController controller) {
        return controller.primaryListener;
    }

    public static Annotation2 getCurrentAnnotation(PdfMediaController controller) {
        return controller.currentAnnotation;
    }

    public static boolean isContinuousPlay(PdfMediaController controller) {
        return controller.continuousAudioPlayMode;
    }

    public static boolean isMediaStopped(PdfMediaController controller) {
        return controller.mediaStopped;
    }

    /**
     * Reads the list without locking, so callers that need a stable answer hold mediaPlayers
     * themselves, as most public queries do.
     */
    private AbstractMediaView findPlayerForUri(Uri want) {
        List<AbstractMediaView> players = this.mediaPlayers;
        if (players != null && players.size() > 0) {
            // In single-player mode, or for a null URI, the newest player is returned without
            // comparing URIs.
            if (!LibConfiguration.USE_MULTIPLE_MEDIA_HANDLE && !LibConfiguration.USE_SINGLE_EACH_MEDIA_HANDLE || want == null) {
                return this.mediaPlayers.get(this.mediaPlayers.size() - 1);
            }
            // Otherwise it returns the first player whose current media equals the URI, or null
            // when none matches.
            for (AbstractMediaView avmv : this.mediaPlayers) {
                if (avmv.getCurrentMedia() != null && avmv.getCurrentMedia().equals(want)) {
                    return avmv;
                }
            }
        }
        return null;
    }

    public static AnnotationOverlayLayout getAltContainer(PdfMediaController controller) { return controller.altContainer; }

    public static LockedAnnotation getCurrentQuizScreen(PdfMediaController controller) {
        return controller.currentQuizScreen;
    }

    public static Runnable getContinuousCallback(PdfMediaController controller) {
        return controller.continuousAudioPlayCompleted;
    }

    /** Disposes the video players and removes them from their overlay containers. */
    public static ArrayList<AbstractMediaView> collectVideoPlayers(PdfMediaController controller) {
        // The disposed players stay in mediaPlayers; only their views leave the containers.
        ArrayList<AbstractMediaView> videoPlayers = new ArrayList<>();
        ArrayList<AbstractMediaView> localMedias = controller.getCurrentMediaPlayers();
        if (localMedias != null && localMedias.size() > 0) {
            for (AbstractMediaView media : localMedias) {
                if (media != null && media.isVideo()) {
                    media.dispose();
                    if (controller.defaultContainer.containsView(media)) {
                        controller.defaultContainer.removeOverlay(media, false);
                    } else if (controller.altContainer != null && controller.altContainer.containsView(media)) {
                        controller.altContainer.removeOverlay(media, false);
                    }
                    // Only video players are collected; audio keeps playing.
                    videoPlayers.add(media);
                }
            }
        }
        return videoPlayers;
    }

    public static List<AbstractMediaView> getMediaPlayers(PdfMediaController controller) {
        return controller.mediaPlayers;
    }

    public static Holder<PDFView> getPrimaryViewHolder(PdfMediaController controller) { return controller.primaryViewHolder; }

    public static Holder<PDFView> getSecondaryViewHolder(PdfMediaController controller) {
        return controller.secondaryViewHolder;
    }

    /**
     * Returns 0 when no player matches.
     */
    public int getPageForUri(Uri uri) {
        synchronized (this.mediaPlayers) {
            AbstractMediaView view = findPlayerForUri(uri);
            if (view != null) {
                return view.getPage();
            }
            return 0;
        }
    }

    /**
     * Any existing toolbar of the same kind is removed from both the parent and this view before
     * the new one is added. Returns null unless the player is a PdfMediaPlayerView with a
     * controller view.
     */
    public MediaToolbarPanel attachControllerView(Context context, Uri uri, boolean sound,
                                                  FrameLayout targetView, AbstractMediaView mediaView, boolean inParentView) {
        removeControllerToolbar(this.pdfView.getParentPDFView(), null, sound);
        removeControllerToolbar(this.pdfView, null, sound);
        MediaToolbarPanel toolbar;
        if (mediaView instanceof PdfMediaPlayerView) {
            toolbar = (MediaToolbarPanel) ((PdfMediaPlayerView) mediaView).getControllerView();
        } else {
            toolbar = null;
        }
        if (toolbar == null) {
            return null;
        }
        // The URI tag lets removeControllerViews remove only this media's toolbar.
        toolbar.setTag(uri);
        toolbar.setId(sound ? ReaderConstants.ID_INDEPENDENT_SOUND_CONTROL_TOOLBAR_IN_PDFVIEW : ReaderConstants.ID_INDEPENDENT_VIDEO_CONTROL_TOOLBAR_IN_PDFVIEW);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With a target frame the toolbar sits at its bottom centre; otherwise it gets a default
        // bottom margin.
        if (targetView != null) {
            targetView.addView(toolbar, flp);
        } else {
            flp.bottomMargin = UiFactory.getInstance().getSizePxDefaultPadding(context);
            if (inParentView && this.pdfView.getParentPDFView() != null) {
                PDFView view = this.pdfView.getParentPDFView();
                // In the parent view the toolbar goes just above the instant-view layer; here it
                // goes just above the overlay container in use, so it is drawn above the players.
                int index = view.getInstantViewLayerIndex() + 1;
                view.addView(toolbar, index, flp);
            } else {
                int index = this.pdfView.indexOfChild(this.altContainer != null ? this.altContainer : this.defaultContainer) + 1;
                this.pdfView.addView(toolbar, index, flp);
            }
        }
        return toolbar;
    }

    /**
     * The annotation whose media plays now, or null.
     */
    public Annotation2 getActiveMediaElement() {
        return getPlayingAnnotation();
    }

    /**
     * The highlighter that follows a playing sound's text while it follows one, else null.
     */
    public PlayingTextHighlighter getActiveMediaOverlay() {
        return this.overlayHost != null && this.overlayHost.player != null ? this.overlayHost : null;
    }

    /**
     * Stops every player at once, without fading out.
     */
    public void reset() {
        stopAllMedia(false);
    }

    /**
     * Takes every player's view off the page.
     */
    public void clear() {
        removeAllMediaViews();
    }

    /**
     * Places the media views again for the current zoom and position.
     */
    public void refresh() {
        if (this.defaultContainer != null) {
            this.defaultContainer.relayout();
        }
        if (this.altContainer != null) {
            this.altContainer.relayout();
        }
    }

    /**
     * Iterates from the end, so indices stay valid if removeMediaView runs at once and shortens
     * the list.
     */
    public void removeAllMediaViews() {
        synchronized (this.mediaPlayers) {
            if (this.mediaPlayers != null && this.mediaPlayers.size() > 0) {
                for (int i = this.mediaPlayers.size() - 1; i >= 0; i--) {
                    removeMediaView(this.mediaPlayers.get(i));
                }
            }
        }
    }

    /**
     * Only the current, newest player seeks, and only while it is active.
     */
    public void seekCurrentPlayer(int pos) {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(null)) {
                getCurrentMediaPlayer().seekTo(pos);
            }
        }
    }

    /** In continuous audio mode, moves the playback on to the quiz screen of the newly shown page. */
    public void playQuizAudioOnPageChange(int previousPage, final int newPage) {
        // Acts only in continuous mode with an active player.
        if (this.continuousAudioPlayMode && isMediaActivated(null)) {
            // Turning to the other page of the same spread changes nothing.
            if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && this.pdf.getOtherPageInDoublePageView(newPage) == previousPage) {
                return;
            }
            final Annotation2 playing = getPlayingAnnotation();
            // Playback stays as it is when the playing annotation has autoplay disabled or already
            // belongs to the new page or its spread partner.
            if (playing != null && (this.pdf.getAnnotationBooleanValue(playing, "EZPDF_DISABLE_AUTOPLAY", false) || playing.getPage() == newPage
                    || this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                    && playing.getPage() == this.pdf.getOtherPageInDoublePageView(newPage))) {
                return;
            }
            // The quiz screen lookup runs on a new thread.
            new Thread() {
                @Override
                public void run() {
                    LockedAnnotation next;
                    // In double-page view the left page is searched first, then its partner if
                    // that page is valid.
                    if (getPdf(PdfMediaController.this).getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
                        int leftPage = newPage;
                        if (!getPdf(PdfMediaController.this).isLeftInDoublePageView(newPage)) {
                            leftPage = getPdf(PdfMediaController.this).getOtherPageInDoublePageView(leftPage);
                        }
                        next = findQuizScreenForPage(PdfMediaController.this, leftPage);
                        if (next == null) {
                            int otherPage = getPdf(PdfMediaController.this).getOtherPageInDoublePageView(leftPage);
                            if (getPdf(PdfMediaController.this).isValidPage(otherPage)) {
                                next = findQuizScreenForPage(PdfMediaController.this, otherPage);
                            }
                        }
                    } else {
                        next = findQuizScreenForPage(PdfMediaController.this, newPage);
                    }
                    // When the next screen uses the same media, the player seeks and moves to the
                    // new page. Otherwise the screen is recorded and the current media stops; this
                    // method does not start the next one.
                    if (next != null && !seekToSubtitleRange(PdfMediaController.this, playing, next, newPage)) {
                        setCurrentQuizScreen(PdfMediaController.this, next);
                        if (PdfMediaController.this.hasPendingMedia()) {
                            PdfMediaController.this.stopCurrentMedia();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Closes the player found for the URI; a null URI closes the newest player.
     */
    public void closeMedia(Uri uri, boolean enableFadeOut) {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(uri)) {
                this.mediaStopped = true;
                // Reserved follow-up actions are cleared, so they do not run after a deliberate
                // close.
                this.pdf.getActionService().clearReservedAsAfterMultimedia();
                AbstractMediaView view = findPlayerForUri(uri);
                // The view is removed only when dispose returns true; otherwise it stays listed.
                if (view.dispose(enableFadeOut)) {
                    removeMediaView(view);
                }
            }
        }
    }

    /**
     * Removes the view from where addMediaPlayer placed it, then drops it from the list, disposing
     * it first if it is still active.
     */
    public void removeMediaView(final View view) {
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A player placed in the parent view is removed from there; otherwise it is looked
                // for in the default container, then in the alternate one.
                if (((view instanceof AbstractMediaView) && ((AbstractMediaView) view).isInParentView()) && getPdfView(PdfMediaController.this).getParentPDFView() != null) {
                    getPdfView(PdfMediaController.this).getParentPDFView().removeInstantView(view);
                } else if (getDefaultContainer(PdfMediaController.this).containsView(view)) {
                    getDefaultContainer(PdfMediaController.this).removeOverlay(view, false);
                } else if (getAltContainer(PdfMediaController.this) != null && getAltContainer(PdfMediaController.this).containsView(view)) {
                    getAltContainer(PdfMediaController.this).removeOverlay(view, false);
                }
                // The list lock is taken again inside the runnable, since the runnable may run
                // later than the call that posted it.
                synchronized (getMediaPlayers(PdfMediaController.this)) {
                    if (view != null && getMediaPlayers(PdfMediaController.this).contains(view)) {
                        AbstractMediaView player = getMediaPlayers(PdfMediaController.this).get(getMediaPlayers(PdfMediaController.this).indexOf(view));
                        if (player.isMediaActivated()) {
                            player.dispose();
                        }
                        getMediaPlayers(PdfMediaController.this).remove(view);
                    }
                }
                // Dirty rendering is cleared only when no nested PDF view and no video player
                // remains.
                if (!LibConfiguration.USE_MUTIT_SURFACEVIEW_WITH_ZORDER && PdfMediaController.this.getPrimaryView() == null
                        && PdfMediaController.this.getSecondaryView() == null && !PdfMediaController.this.hasVideoMedia()) {
                    getPdfView(PdfMediaController.this).setDirtyRender(false);
                }
            }
        });
    }

    /**
     * Entry point for multimedia actions; it returns at once for non-multimedia actions and for
     * Flash content, which gets a notice dialog.
     */
    public void handleMultimediaAction(final Action action, final String navigationEvent, final int controlMode,
                                       final ActionInfo actionInfo, final Action dependentAction) {
        if (!action.isMultimedia()) {
            return;
        }
        final Context context = this.pdfView.getContext();
        final PageItem caller = action.getCaller();
        final int page = caller.getPage();
        final Integer background = action.getScreenColor();
        final int screenMode = action.getScreenMode();
        final int repeatCount = (int) action.getRenditionRepeatCount();
        final String contentType = action.getContentType();
        final PDFView.FullScreenListener listener = this.pdfView.getFullScreenListener();
        if ("application/x-shockwave-flash".equals(contentType)) {
            new AlertDialog.Builder(context).setTitle(UiStrings.NOTIFY).setMessage(UiStrings.FLASH_IS_NOT_SUPPORTED)
                    .setPositiveButton(UiStrings.CONFIRM, null).show();
            return;
        }
        // The URI travels from the background step to the completion step through this holder.
        final Holder<Uri> mediaUri = new Holder<>();
        // The URI is resolved in the background behind a progress dialog, and the second runnable
        // then dispatches it.
        ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
            @Override
            public void run() {
                // When the page has a screen annotation with its own action, that action supplies
                // the content URI.
                Action contentAction = action;
                Annotation2 screen = contentAction.getScreen(page);
                if (screen != null) {
                    Action screenAction = Action.fromAnnotation(getPdf(PdfMediaController.this), screen, null);
                    if (screenAction != null) {
                        contentAction = screenAction;
                    }
                }
                mediaUri.value = contentAction.getMediaContentUri(context, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A failed resolution ends silently.
                Uri mediaContentUri = mediaUri.value;
                if (mediaContentUri == null) {
                    return;
                }
                // Pause and close events are handled here; only requests that still need playback
                // go on.
                if (!handleMediaControlAction(PdfMediaController.this, action, navigationEvent, mediaContentUri, contentType, controlMode)) {
                    return;
                }
                int pageNumber = caller.getPage();
                boolean onCurrentPage = isAnnotationOnCurrentPage(PdfMediaController.this, (Annotation2) caller, action);
                // An annotation on the other page of the current spread is treated as visible.
                boolean notOtherHalf = !(getPdf(PdfMediaController.this).getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                        && pageNumber == getPdf(PdfMediaController.this).getOtherPageInDoublePageView(getPdf(PdfMediaController.this).getPage()));
                if (!onCurrentPage && notOtherHalf) {
                    return;
                }
                // Without a screen annotation for the page, nothing plays.
                Annotation2 screen = action.getScreen(pageNumber);
                if (screen == null) {
                    return;
                }
                // Annotations that have already played and whose autoplay rules say so are not
                // started again.
                if (shouldSkipAutoplay(PdfMediaController.this, screen)) {
                    return;
                }
                // Index 0 gives the start animation reference and index 1 the end one.
                int startAnimRef = resolveRenditionAnimationRef(PdfMediaController.this, screen, action, 0);
                int endAnimRef = resolveRenditionAnimationRef(PdfMediaController.this, screen, action, 1);
                RectF playRegion = screen.area(1.0f);
                // Delegate drawing applies only when there is no background colour, the caller is
                // a LockedAnnotation and the mode is not 0.
                boolean delegateDraw = background == null && caller instanceof LockedAnnotation && screenMode != 0;
                // Content that isMediaMimeType accepts goes to the handlers above; non-play events
                // for it go to executeDraftAction.
                if (isSupportedMimeType(PdfMediaController.this, contentType)) {
                    if (!"multimedia_play".equals(navigationEvent) && !"ezpdf_play_annot".equals(navigationEvent)) {
                        executeDraftAction(PdfMediaController.this, context, mediaContentUri, action, screen, navigationEvent, controlMode, actionInfo, dependentAction);
                    } else if ("image/gif".equals(contentType)) {
                        playAnimatedGif(PdfMediaController.this, context, mediaContentUri, action, screen, page, background, startAnimRef, endAnimRef, delegateDraw, playRegion, screenMode, repeatCount, listener, controlMode);
                    } else if (!"application/vnd.ezpdf.zip-slideshow".equals(contentType)
                            && !"application/vnd.ezpdf.zip-animation".equals(contentType)) {
                        // Image types other than GIF go to showImageMedia; PDF goes to
                        // handleRenditionAction with the screen's refNo.
                        if ("application/vnd.ezpdf.zip-html".equals(contentType)) {
                            showHtmlMedia(PdfMediaController.this, context, mediaContentUri, action, screen, page, playRegion, screenMode, listener);
                        } else if (CollectionUtil.isAssigned(contentType) && contentType.startsWith("image")) {
                            showImageMedia(PdfMediaController.this, context, mediaContentUri, action, screenMode, listener);
                        } else if ("application/pdf".equals(contentType)) {
                            handleRenditionAction(PdfMediaController.this, mediaContentUri, action, page, playRegion, background, startAnimRef, endAnimRef, screenMode, screen.getRefNo(), listener, controlMode);
                        }
                    } else {
                        playZipMedia(PdfMediaController.this, context, mediaContentUri, action, screen, page, background, startAnimRef, endAnimRef, delegateDraw, playRegion, screenMode, repeatCount, listener, controlMode);
                    }
                } else if ("multimedia_play".equals(navigationEvent) || "ezpdf_play_annot".equals(navigationEvent)
                        || "ezpdf_control_audio".equals(navigationEvent)
                        || (!TextUtils.isEmpty(navigationEvent) && navigationEvent.contains("ezpdf_media_seek"))) {
                    // Audio and video play only on play, audio control or seek events; full-screen
                    // video goes to the video listener, or else to an external viewer through an
                    // ACTION_VIEW intent.
                    if (screenMode == 1 && !action.isAudio()) {
                        if (getPdfView(PdfMediaController.this).getOnFullScreenVideoListener() != null) {
                            getPdfView(PdfMediaController.this).getOnFullScreenVideoListener().onFullScreenVideoStart(mediaContentUri);
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(mediaContentUri, "video/*");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                DebugLog.e(e);
                            }
                        }
                    } else {
                        // Both the annotation's page and the caller's page are passed on.
                        playMediaFromAnnotation(PdfMediaController.this, context, action, screen, pageNumber, playRegion, mediaContentUri, page, startAnimRef, endAnimRef, navigationEvent, background, screenMode, repeatCount, listener, controlMode);
                    }
                }
            }
        });
    }

    public void setSecondaryListener(PDFView.MediaListener playListener) {
        this.secondaryListener = playListener;
    }

    /**
     * Stops every player from the newest down; a player whose dispose returns false stays listed.
     */
    public void stopAllMedia(boolean enableFadeOut) {
        synchronized (this.mediaPlayers) {
            this.mediaStopped = true;
            if (this.mediaPlayers != null && this.mediaPlayers.size() > 0) {
                for (int i = this.mediaPlayers.size() - 1; i >= 0; i--) {
                    // Reserved follow-up actions are cleared once for each player.
                    this.pdf.getActionService().clearReservedAsAfterMultimedia();
                    AbstractMediaView vplayer = this.mediaPlayers.get(i);
                    if (vplayer.dispose(enableFadeOut)) {
                        removeMediaView(vplayer);
                    }
                }
            }
        }
    }

    /**
     * Delegates to the action service, which delivers the play areas through the callback.
     */
    public void asyncGetMultimediaPlayList(ResultCallback<LinkArea[]> callback, boolean singleList, boolean onlyVisible) {
        this.pdf.getActionService().asyncGetScreenAnnotationPlayList(callback, singleList, onlyVisible);
    }

    /**
     * Returns null when no player matches.
     */
    public String getTitleForUri(Uri uri) {
        synchronized (this.mediaPlayers) {
            AbstractMediaView view = findPlayerForUri(uri);
            if (view != null) {
                return view.getTitle();
            }
            return null;
        }
    }

    /**
     * The close runs through PdfCloseTask; this method itself does not clear the holder.
     */
    public void detachPrimaryView() {
        synchronized (this.primaryViewHolder) {
            if (this.primaryViewHolder.value != null) {
                PDFView view = this.primaryViewHolder.value;
                ThreadUtil.checkAndRunOnUiThread(new PdfCloseTask(this, view));
            }
        }
    }

    /**
     * Hides or closes media that does not belong to the page being shown.
     */
    public void onPageChange(final int toPageIndex) {
        // The page is read now, before the UI-thread work runs.
        final int currentPageIndex = this.pdf.getPage();
        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With nothing playing and no nested view open, both containers are cleared
                // outright.
                if (!PdfMediaController.this.isMediaActivated(null) && !PdfMediaController.this.isPrimaryViewOpened()
                        && !PdfMediaController.this.isSecondaryViewOpened()) {
                    getDefaultContainer(PdfMediaController.this).removeAll(false);
                    if (getAltContainer(PdfMediaController.this) != null) {
                        getAltContainer(PdfMediaController.this).removeAll(false);
                    }
                } else {
                    // Turning to the other page of the same spread keeps everything.
                    if (getPdf(PdfMediaController.this).getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                            && getPdf(PdfMediaController.this).getOtherPageInDoublePageView(currentPageIndex) == toPageIndex) {
                        return;
                    }
                    // Unless the close-all option is set, video players stay and are only hidden
                    // when they belong to another page, and nested PDF views are closed.
                    if (!LibConfiguration.MEDIA_ALL_CLOSE_WHEN_PAGE_CHNAGE) {
                        ArrayList<AbstractMediaView> videoPlayers = new ArrayList<>();
                        for (AbstractMediaView media : PdfMediaController.this.getCurrentMediaPlayers()) {
                            if (media != null && media.isVideo()) {
                                videoPlayers.add(media);
                            }
                        }
                        boolean visible = false;
                        boolean dirtyChanged = false;
                        for (AbstractMediaView player : videoPlayers) {
                            boolean pageEqual = player.getPage() == toPageIndex;
                            player.setVisibility(pageEqual ? View.VISIBLE : View.GONE);
                            // visible becomes true once any video player belongs to the new page.
                            visible |= pageEqual;
                            // dirtyChanged records whether dirty rendering no longer matches that
                            // visibility.
                            dirtyChanged |= !LibConfiguration.USE_MUTIT_SURFACEVIEW_WITH_ZORDER && player.isVideo()
                                    && getPdfView(PdfMediaController.this).isDirtyRender() != visible;
                        }
                        synchronized (getPrimaryViewHolder(PdfMediaController.this)) {
                            final PDFView oldView = PdfMediaController.this.getPrimaryView();
                            if (oldView != null) {
                                // The holder is cleared at once, while closePDF is posted to run
                                // later on the view.
                                getPrimaryViewHolder(PdfMediaController.this).value = null;
                                getPdfView(PdfMediaController.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        oldView.closePDF();
                                    }
                                });
                                if (getDefaultContainer(PdfMediaController.this).containsView(oldView)) {
                                    getDefaultContainer(PdfMediaController.this).removeOverlay(oldView, false);
                                }
                                dirtyChanged |= getPdfView(PdfMediaController.this).isDirtyRender() != visible;
                                List<Action> playables = getPdf(PdfMediaController.this).getActionService().getPlayableInViewPDFList(toPageIndex);
                                // A null list, or any PDF playable in view on the new page, forces
                                // dirty rendering on.
                                if (playables == null || playables.size() > 0) {
                                    visible = true;
                                    dirtyChanged = true;
                                }
                            }
                        }
                        synchronized (getSecondaryViewHolder(PdfMediaController.this)) {
                            final PDFView oldView = PdfMediaController.this.getSecondaryView();
                            if (oldView != null) {
                                getSecondaryViewHolder(PdfMediaController.this).value = null;
                                getPdfView(PdfMediaController.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        oldView.closePDF();
                                    }
                                });
                                if (getDefaultContainer(PdfMediaController.this).containsView(oldView)) {
                                    getDefaultContainer(PdfMediaController.this).removeOverlay(oldView, false);
                                }
                                dirtyChanged |= getPdfView(PdfMediaController.this).isDirtyRender() != visible;
                                List<Action> playables = getPdf(PdfMediaController.this).getActionService().getPlayableInViewPDFList(toPageIndex);
                                if (playables == null || playables.size() > 0) {
                                    visible = true;
                                    dirtyChanged = true;
                                }
                            }
                        }
                        // Both containers relayout after the changes.
                        if (getDefaultContainer(PdfMediaController.this) != null) {
                            getDefaultContainer(PdfMediaController.this).relayout(true);
                        }
                        if (getAltContainer(PdfMediaController.this) != null) {
                            getAltContainer(PdfMediaController.this).relayout(true);
                        }
                        // Dirty rendering is changed only when something actually changed.
                        if (dirtyChanged) {
                            getPdfView(PdfMediaController.this).setDirtyRender(visible);
                        }
                        return;
                    }
                    // With the close-all option, everything is removed from both containers and
                    // then from the list and holders below.
                    getDefaultContainer(PdfMediaController.this).removeAll(false);
                    if (getAltContainer(PdfMediaController.this) != null) {
                        getAltContainer(PdfMediaController.this).removeAll(false);
                    }
                }
                PdfMediaController.this.removeAllMediaViews();
                PdfMediaController.this.detachPrimaryView();
                PdfMediaController.this.detachSecondaryView();
            }
        });
    }

    /**
     * Removes only toolbars tagged with this URI, or untagged ones, from the parent view and this
     * view.
     */
    public void removeControllerViews(Uri uri, boolean sound) {
        removeControllerToolbar(this.pdfView.getParentPDFView(), uri, sound);
        removeControllerToolbar(this.pdfView, uri, sound);
    }

    public void setPrimaryListener(PDFView.MediaListener playListener) {
        this.primaryListener = playListener;
    }

    /**
     * Repeat is not changed in Edupdf documents.
     */
    public void setRepeatPlayback(boolean repeat) {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(null) && !this.pdf.isEdupdf()) {
                getCurrentMediaPlayer().setRepeat(repeat);
            }
        }
    }

    /**
     * Mirrors detachPrimaryView, closing through ViewCloseRunnable.
     */
    public void detachSecondaryView() {
        synchronized (this.secondaryViewHolder) {
            if (this.secondaryViewHolder.value != null) {
                PDFView view = this.secondaryViewHolder.value;
                ThreadUtil.checkAndRunOnUiThread(new ViewCloseRunnable(this, view));
            }
        }
    }

    /**
     * A null URI checks the newest player.
     */
    public boolean isMediaActivated(Uri uri) {
        synchronized (this.mediaPlayers) {
            AbstractMediaView view = findPlayerForUri(uri);
            if (view != null) {
                return view.isMediaActivated();
            }
            return false;
        }
    }

    /**
     * Returns null when no player exists.
     */
    public Annotation2 getPlayingAnnotation() {
        synchronized (this.mediaPlayers) {
            AbstractMediaView view = getCurrentMediaPlayer();
            if (view != null) {
                return view.getAnnotation();
            }
            return null;
        }
    }

    /**
     * True for an active player that is not playing, which means paused.
     */
    public boolean isReadyToResume(Uri uri) {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(uri)) {
                if (!findPlayerForUri(uri).isPlaying()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reports the newest player even when it is not active.
     */
    public boolean isCurrentVideo() {
        synchronized (this.mediaPlayers) {
            AbstractMediaView view = getCurrentMediaPlayer();
            if (view != null) {
                return view.isVideo();
            }
            return false;
        }
    }

    /** Closes the current player when it plays sound only (the document is closing). */
    public void closeAudio() {
        if (isMediaActivated(null) && !isCurrentVideo()) {
            closeMedia(null, false);
        }
    }

    /** Closes the current player when it shows video. */
    public void closeVideo() {
        if (isMediaActivated(null) && isCurrentVideo()) {
            closeMedia(null, false);
        }
    }

    /** Ends an audio recording in progress, keeping nothing of it. */
    public void closeRecorder() {
        // Ends the recording without keeping it, and only while one is in progress.
        AudioRecorder recorder = pdfView.getMediaRecordingService();
        if (recorder != null && recorder.isNowAudioRecording()) {
            recorder.endAudioRecording(false);
        }
    }

    /** closeAudio and closeVideo close without a fade, so nothing is still closing once they return. */
    public boolean isClosingAudio() {
        return false;
    }

    /**
     * Always false, like isClosingAudio.
     */
    public boolean isClosingVideo() {
        return false;
    }

    /**
     * True only for an active player that is playing.
     */
    public boolean isMediaPlaying(Uri uri) {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(uri)) {
                if (findPlayerForUri(uri).isPlaying()) {
                    return true;
                }
            }
            return false;
        }
    }

    public PDFView getPrimaryView() {
        return this.primaryViewHolder.value;
    }

    /**
     * False whenever no matching player is active.
     */
    public boolean isInFadeOut(Uri uri) {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(uri)) {
                return findPlayerForUri(uri).isMediaInFadeOut();
            }
            return false;
        }
    }

    public PDFView getSecondaryView() {
        return this.secondaryViewHolder.value;
    }

    /**
     * Reports the fade-out setting, not whether a fade is running now.
     */
    public boolean isUsingFadeOut(Uri uri) {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(uri)) {
                return findPlayerForUri(uri).isMediaUseFadeOut();
            }
            return false;
        }
    }

    /**
     * The newest listed player, or null.
     */
    public AbstractMediaView getCurrentMediaPlayer() {
        return findPlayerForUri(null);
    }

    /**
     * Builds a new list without locking mediaPlayers.
     */
    public ArrayList<AbstractMediaView> getCurrentMediaPlayers() {
        ArrayList<AbstractMediaView> localMedias = new ArrayList<>();
        if (this.mediaPlayers != null && this.mediaPlayers.size() > 0) {
            // In multi-player modes, every player with current media is returned.
            if (LibConfiguration.USE_MULTIPLE_MEDIA_HANDLE || LibConfiguration.USE_SINGLE_EACH_MEDIA_HANDLE) {
                for (AbstractMediaView vplayer : this.mediaPlayers) {
                    if (vplayer.getCurrentMedia() != null) {
                        localMedias.add(vplayer);
                    }
                }
            } else {
                // In single-player mode, only the newest player is returned, even without current
                // media.
                localMedias.add(this.mediaPlayers.get(this.mediaPlayers.size() - 1));
            }
        }
        return localMedias;
    }

    public Factory<MediaToolbarPanel> getInstanceFactoryForMediaControlToolbar() {
        return this.controlToolbarFactory;
    }

    public Factory<MediaView> getInstanceFactoryForMediaView() {
        return this.mediaViewFactory;
    }

    public Factory<AbstractMediaView> getInstanceFactoryForPDFMediaPlayerView() {
        return this.playerViewFactory;
    }

    /**
     * Players without current media are skipped.
     */
    public List<Uri> getAllMediaUris() {
        ArrayList<Uri> allMediaUris = new ArrayList<>();
        if (this.mediaPlayers != null && this.mediaPlayers.size() > 0) {
            for (AbstractMediaView vplayer : this.mediaPlayers) {
                Uri current = vplayer.getCurrentMedia();
                if (current != null) {
                    allMediaUris.add(current);
                }
            }
        }
        return allMediaUris;
    }

    /**
     * Pauses only a playing player.
     */
    public void pauseMedia(Uri uri) {
        synchronized (this.mediaPlayers) {
            if (isMediaPlaying(uri)) {
                findPlayerForUri(uri).pause();
            }
        }
    }

    /**
     * Counts any listed video player, active or not.
     */
    public boolean hasVideoMedia() {
        synchronized (this.mediaPlayers) {
            if (CollectionUtil.isAssigned(this.mediaPlayers)) {
                for (AbstractMediaView av : this.mediaPlayers) {
                    if (av.isVideo()) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Returns 0 when nothing is active.
     */
    public int getCurrentMediaPosition() {
        synchronized (this.mediaPlayers) {
            if (!isMediaActivated(null)) {
                return 0;
            }
            return getCurrentMediaPlayer().getCurrentPosition();
        }
    }

    /**
     * Resumes only a paused, active player.
     */
    public void resumeMedia(Uri uri) {
        synchronized (this.mediaPlayers) {
            if (isReadyToResume(uri)) {
                findPlayerForUri(uri).resume();
            }
        }
    }

    public boolean isContinuousAudioPlayMode() {
        return this.continuousAudioPlayMode;
    }

    /**
     * Returns 0 when nothing is active.
     */
    public int getCurrentMediaDuration() {
        synchronized (this.mediaPlayers) {
            if (!isMediaActivated(null)) {
                return 0;
            }
            return getCurrentMediaPlayer().getDuration();
        }
    }

    /**
     * Returns null when nothing is active.
     */
    public Uri getCurrentMediaUri() {
        synchronized (this.mediaPlayers) {
            if (!isMediaActivated(null)) {
                return null;
            }
            return getCurrentMediaPlayer().getCurrentMedia();
        }
    }

    public boolean isCurrentMediaVideo() {
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(null)) {
                if (getCurrentMediaPlayer().isVideo()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reserved after-media and next-media actions also count as pending.
     */
    public boolean hasPendingMedia() {
        return isMediaActivated(null) || this.pdf.getActionService().hasReservedAfterMultimedia() || this.pdf.getActionService().hasReservedNextMultimedia();
    }

    public boolean isCurrentMediaRepeat() {
        synchronized (this.mediaPlayers) {
            if (!isMediaActivated(null)) {
                return false;
            }
            return getCurrentMediaPlayer().isRepeat();
        }
    }

    /**
     * Needs both a view and an opened document.
     */
    public boolean isPrimaryViewOpened() {
        synchronized (this.primaryViewHolder) {
            return this.primaryViewHolder.value != null && this.primaryViewHolder.value.isOpened();
        }
    }

    public boolean isSecondaryViewOpened() {
        synchronized (this.secondaryViewHolder) {
            return this.secondaryViewHolder.value != null && this.secondaryViewHolder.value.isOpened();
        }
    }

    /**
     * Stops what is playing, finds the first page from startPage that has a playable quiz screen,
     * and runs its action once that page is ready.
     */
    public void playFirstAudioFromPage(int startPage) {
        if (hasPendingMedia()) {
            stopCurrentMedia();
        }
        if (isMediaActivated(null)) {
            closeMedia(null, false);
        }
        // In double-page view a right-hand start moves back to its left partner; for example,
        // start 5 becomes 4 when 4 is valid.
        if (this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !this.pdf.isLeftInDoublePageView(startPage) && this.pdf.isValidPage(startPage - 1)) {
            startPage--;
        }
        final AnnotationActionController actionService = this.pdf.getActionService();
        final Holder<LockedAnnotation> linkHolder = new Holder<>(null);
        int maxPage = this.pdf.getPageCount();
        // Pages up to getPageCount are scanned inclusive, and the first quiz screen of the first
        // matching page wins.
        for (int i = startPage; i <= maxPage; i++) {
            List<LockedAnnotation> anos = actionService.getPlayableQuizScreenAnnotationList(i);
            if (CollectionUtil.isAssigned(anos)) {
                linkHolder.value = anos.get(0);
                break;
            }
        }
        if (linkHolder.value != null) {
            // The action runs only after the page has been prepared.
            this.pdf.preparePageAndExecute(linkHolder.value.getPage(), new Runnable() {
                @Override
                public void run() {
                    actionService.executeDisposeAction(Action.fromAnnotation(getPdf(PdfMediaController.this), linkHolder.value, null), null);
                }
            });
        } else {
            // With nothing left to play, the completion callback runs, if one is set.
            Runnable completed = this.continuousAudioPlayCompleted;
            if (completed != null) {
                completed.run();
            }
        }
    }

    /**
     * Starts the search from page 1.
     */
    public void playFirstAudioInDocuemnt() {
        playFirstAudioFromPage(1);
    }

    /**
     * Stops reserved screen annotations first, then disposes the newest active player.
     */
    public void stopCurrentMedia() {
        if (hasPendingMedia()) {
            this.pdf.getActionService().stopScreenAnnotations();
        }
        synchronized (this.mediaPlayers) {
            if (isMediaActivated(null)) {
                getCurrentMediaPlayer().dispose();
            }
        }
    }

    /**
     * Stops all media with fade-out and resets posters on the page. Returns a new list of the
     * page's cached annotations, which is empty when none exist.
     */
    public List<Annotation2> resetMedia(int page) {
        stopAllMedia(true);
        ArrayList<Annotation2> annos = new ArrayList<>();
        AnnotationManager manager = this.pdf.getAnnotationService();
        // Annotations are looked up first if this page has not been processed yet.
        if (!manager.isAnnotationsLookupProcessed(page)) {
            manager.lookupAnnotations(page);
        }
        List<Annotation2> posters = manager.getAnnotationsFromCached(page);
        if (!CollectionUtil.isEmpty(posters)) {
            annos.addAll(posters);
            // Only locked annotations get their poster reset to the not-played state.
            for (Annotation2 poster : posters) {
                if (poster instanceof LockedAnnotation) {
                    this.pdf.getAnnotationService().updatePosterSwitching(poster, true, false);
                }
            }
        }
        return annos;
    }

    public void setContinuousAudioPlayMode(boolean auto) {
        this.continuousAudioPlayMode = auto;
    }

    public void setInstanceFactoryForMediaControlToolbar(Factory<MediaToolbarPanel> controlToolbarFactory) {
        this.controlToolbarFactory = controlToolbarFactory;
    }

    /**
     * The shared flag makes audio use the built-in player; handleRenditionAction also passes it on
     * to nested views.
     */
    public void setInstanceFactoryForPDFMediaPlayerView(Factory<AbstractMediaView> playerViewFactory, boolean shareMediaController) {
        this.playerViewFactory = playerViewFactory;
        this.playerFactoryShared = shareMediaController;
    }

    public void setInstanceFactoryForPDFMediaView(Factory<MediaView> mediaViewFactory) {
        this.mediaViewFactory = mediaViewFactory;
    }

    /**
     * playFirstAudioFromPage runs this runnable when nothing more is left to play.
     */
    public void setcontinuousAudioPlayCompleted(Runnable runnable) {
        this.continuousAudioPlayCompleted = runnable;
    }

    @Deprecated
    public void uiMultimediaList() {
        pdf.getActionService().uiMediaPlayList(pdfView.getContext());
    }

    @Deprecated
    public void uiPlayAllMultimedia(final Context context, final Runnable callback) {
        // In continuous mode the callback becomes the completion runnable, and playback starts
        // from page 1 instead of the action service's own play-all.
        if (isContinuousAudioPlayMode()) {
            setcontinuousAudioPlayCompleted(callback);
            playFirstAudioInDocuemnt();
            return;
        }
        pdf.getActionService().uiPlayAllScreenAnnotations(context, callback);
    }

    /**
     * Each overload hands its arguments to the action service's playScreenAnnotations unchanged.
     */
    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] playAreas, int startPage, float zoomLevel, PointF location, Runnable resultCompleted) {
        this.pdf.getActionService().playScreenAnnotations(context, playAreas, startPage, zoomLevel, location, resultCompleted);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] playAreas, final int startPage, final float zoomLevel, final PointF location, final boolean mediaSync, final Runnable resultCompleted) {
        this.pdf.getActionService().playScreenAnnotations(context, playAreas, startPage, zoomLevel, location, mediaSync, resultCompleted);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] playAreas, Runnable resultCompleted) {
        this.pdf.getActionService().playScreenAnnotations(context, playAreas, resultCompleted);
    }
}
