/*
 * Reacts to one media view's lifecycle for a media annotation, working through its owning
 * PdfMediaController. On activation it fires linked animations and notifies listeners. For
 * quiz-subtitled screens it also starts a polling thread that either stops playback at the end of
 * a clipped range or follows the subtitle under the play position to prepare pages and refocus. On
 * deactivation it tears down controls, dialog and overlay and records the playback. It then picks
 * one follow-up: a reserved runnable, the owner's current annotation, or, in continuous audio
 * play, the next playable quiz screen. All configuration is captured at construction and never
 * changes.
 */
package app.pdf.interaction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.FrameLayout;

import java.util.List;

import app.annotation.quiz.AnnotationActionController;
import app.annotation.quiz.SubtitleInfo;
import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.LockedAnnotation;
import annotation.RichMediaAnnotation;
import annotation.ScreenAnnotation;
import app.annotation.ui.AbstractMediaView;
import app.util3.CollectionUtil;
import app.util3.Holder;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

public class MediaActionListener implements AbstractMediaView.MediaPlayerListener {
    /**
     * When positive, this animation is invoked on activation, and it is switched on or off as the
     * play status changes.
     */
    public final int linkedAnimationId;
    public final int linkedPageId;
    /**
     * Option passed along with the linked animation on activation.
     */
    public final int animationOption;
    public final Action action;
    public final Annotation2 annotation;
    public final PdfMediaController owner;
    public final boolean hasQuizSubtitles;
    public final RectF bounds;
    public final Uri uri;
    /**
     * Passed to the overlay host when quiz content starts.
     */
    public final int rangeIndex;
    /**
     * Holds an Integer end position in ms. Integer.MAX_VALUE means the media has no clipped end,
     * which selects the subtitle tracker instead of the end watcher.
     */
    public final Holder durationHolder;
    /**
     * SubtitleInfo entries scanned in list order; the next subtitle is the first non-matching
     * entry after a matching one.
     */
    public final List subtitleRanges;
    public final boolean showToolbar;
    public final Context context;
    public final boolean audioMode;
    public final FrameLayout layout;
    public final int pageIndex;
    public final boolean hideToolbar;
    /**
     * Optional; dismissed on deactivation if it is still showing.
     */
    public final Dialog dialog;
    /**
     * When positive, this animation is invoked with option 2 on the linked page as the media
     * deactivates.
     */
    public final int dismissAnimationId;
    /**
     * When this annotation is the last quiz screen on its page, the next-page search starts after
     * this page.
     */
    public final int lastPage;

    public MediaActionListener(PdfMediaController owner, int linkedAnimationId, int linkedPageId, int animationOption, Action action, Annotation2 annotation, boolean hasQuizSubtitles, RectF bounds, Uri uri, int rangeIndex, Holder durationHolder, List subtitleRanges, boolean showToolbar, Context context, boolean audioMode, FrameLayout layout, int pageIndex, boolean hideToolbar, Dialog dialog, int dismissAnimationId, int lastPage) {
        this.owner = owner;
        this.linkedAnimationId = linkedAnimationId;
        this.linkedPageId = linkedPageId;
        this.animationOption = animationOption;
        this.action = action;
        this.annotation = annotation;
        this.hasQuizSubtitles = hasQuizSubtitles;
        this.bounds = bounds;
        this.uri = uri;
        this.rangeIndex = rangeIndex;
        this.durationHolder = durationHolder;
        this.subtitleRanges = subtitleRanges;
        this.showToolbar = showToolbar;
        this.context = context;
        this.audioMode = audioMode;
        this.layout = layout;
        this.pageIndex = pageIndex;
        this.hideToolbar = hideToolbar;
        this.dialog = dialog;
        this.dismissAnimationId = dismissAnimationId;
        this.lastPage = lastPage;
    }

    @Override
    public void onActivated(final AbstractMediaView mediaView) {
        // Ids of zero or below mean there is no linked animation to fire.
        if (this.linkedAnimationId > 0) {
            PdfMediaController.getPdfView(this.owner).invokeLinkedAnimationObject(linkedPageId, linkedAnimationId, animationOption);
        }
        if (PdfMediaController.getSecondaryListener(owner) != null) {
            PdfMediaController.getSecondaryListener(owner).onActivate(action.isInvokedFromUserTap());
        }
        AnnotationManager annotationService = PdfMediaController.getPdf(owner).getAnnotationService();
        Annotation2 target = this.annotation;
        boolean hasQuizContent = false;
        // Poster switching is turned off for this annotation before playback is set up.
        annotationService.updatePosterSwitching(target, false, false);
        if (this.hasQuizSubtitles) {
            // The cast assumes the annotation is a ScreenAnnotation whenever hasQuizSubtitles is
            // true.
            ScreenAnnotation screenAnnotation = (ScreenAnnotation) this.annotation;
            if (CollectionUtil.isAssigned(screenAnnotation.getQuizMediaSubtitleInfos()) || CollectionUtil.isAssigned(screenAnnotation.getQuizBounds())) {
                hasQuizContent = true;
            }
            if (hasQuizContent) {
                // The overlay runs from now until now plus the media duration, keyed to the media
                // URI and range index.
                PdfMediaController.getOverlayHost(this.owner).start(this.uri, System.currentTimeMillis(), System.currentTimeMillis() + ((long) mediaView.getDuration()), mediaView, (ScreenAnnotation) this.annotation, this.rangeIndex);
            }
            Thread thread;
            // A finite end means a clipped range. The watcher polls every 100 ms and disposes the
            // view once the position is within 100 ms of that end; for example, an end of 5000
            // disposes at position 4900 or later. The loop stops when the view is no longer
            // activated.
            if (((Integer) durationHolder.value).intValue() < Integer.MAX_VALUE) {
                thread = new Thread() {
                    @Override
                    public void run() {
                        while (mediaView.isMediaActivated()) {
                            ThreadUtil.sleepQuietly(100);
                            if (mediaView.getCurrentPosition() >= ((Integer) durationHolder.value).intValue() - 100) {
                                // dispose works on the view, so it is posted to the UI thread
                                // rather than run on the polling thread.
                                ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mediaView.dispose();
                                    }
                                });
                            }
                        }
                    }
                };
                thread.start();
            } else if (this.subtitleRanges != null) {
                thread = new Thread() {
                    @Override
                    public void run() {
                        // These survive between polls: current and next keep their last values
                        // when nothing matches, and previous is used to detect a change.
                        SubtitleInfo currentSubtitle = null;
                        SubtitleInfo nextSubtitle = null;
                        SubtitleInfo previousSubtitle = null;
                        while (mediaView.isMediaActivated()) {
                            boolean inRange = false;
                            long currentPosition = mediaView.getCurrentPosition();
                            for (SubtitleInfo candidate : (List<SubtitleInfo>) subtitleRanges) {
                                // A subtitle matches only when rangeFrom < position < rangeTo. The
                                // first non-matching entry after a match becomes next and ends the
                                // scan. Example: with ranges 0–3000 and 3000–6000, position 2000
                                // gives current = first and next = second.
                                if (candidate.getRangeFrom() >= currentPosition || currentPosition >= candidate.getRangeTo()) {
                                    if (inRange) {
                                        nextSubtitle = candidate;
                                        break;
                                    }
                                } else {
                                    currentSubtitle = candidate;
                                    inRange = true;
                                }
                            }
                            // Nothing happens until some subtitle has matched at least once.
                            if (currentSubtitle != null) {
                                boolean isSubtitleAutoZoom = PdfMediaController.isSubtitleAutoZoom(MediaActionListener.this.owner, MediaActionListener.this.annotation);
                                boolean changed = previousSubtitle != currentSubtitle;
                                // near the start of the next subtitle on another page: prepare that page first
                                if (nextSubtitle != null && currentPosition < ((long) (nextSubtitle.getRangeFrom() + 150)) && currentPosition > ((long) (nextSubtitle.getRangeFrom() - 150)) && currentSubtitle.getPage() == PdfMediaController.getPdf(MediaActionListener.this.owner).getPage() && nextSubtitle.getPage() != PdfMediaController.getPdf(MediaActionListener.this.owner).getPage()) {
                                    PDF pdf = PdfMediaController.getPdf(MediaActionListener.this.owner);
                                    int page = nextSubtitle.getPage();
                                    Runnable afterPrepare = null;
                                    // With auto zoom, the display rect is synced to the next
                                    // subtitle only after its page has been prepared.
                                    if (isSubtitleAutoZoom) {
                                        final SubtitleInfo targetSubtitle = nextSubtitle;
                                        afterPrepare = new Runnable() {
                                            @Override
                                            public void run() {
                                                PdfMediaController.syncMediaDisplayRect(MediaActionListener.this.owner, targetSubtitle);
                                            }
                                        };
                                    }
                                    pdf.preparePageAndExecute(page, afterPrepare);
                                } else if (isSubtitleAutoZoom && changed) {
                                    PdfMediaController.syncMediaDisplayRect(MediaActionListener.this.owner, currentSubtitle);
                                }
                                // Auto-scroll focuses the subtitle once per change, and only when
                                // it lies on the rendered document's current page.
                                if (LibConfiguration.USE_MEDIA_SUBTITLE_AUTO_SCROLL && currentSubtitle.getPage() == PdfMediaController.getPdfView(MediaActionListener.this.owner).getRenderedPDF().getCurrentPage() && changed) {
                                    PdfMediaController.focusSubtitle(MediaActionListener.this.owner, currentSubtitle);
                                }
                                previousSubtitle = currentSubtitle;
                            }
                            ThreadUtil.sleepQuietly(100);
                        }
                    }
                };
                thread.start();
            }
        }
        // A primary listener replaces the built-in toolbar. Otherwise the toolbar appears only if
        // it is enabled and requested, and either there are no quiz subtitles or the
        // text-highlight toolbar variant is allowed.
        if (PdfMediaController.getPrimaryListener(this.owner) != null) {
            PdfMediaController.getPrimaryListener(this.owner).onActivate(this.action.isInvokedFromUserTap());
        } else if (LibConfiguration.USE_MEDIA_CONTROL_TOOLBAR && ((!this.hasQuizSubtitles || LibConfiguration.USE_MEDIA_CONTROL_TOOLBAR_WITH_TEXT_HIGHLIGHT) && this.showToolbar)) {
            // An existing bottom toolbar is refreshed instead of attaching a second controller
            // view.
            if (PdfMediaController.getPdfView(this.owner).hasBottomToolbar()) {
                PdfMediaController.getPdfView(this.owner).refreshBottomToolbar();
            } else {
                this.owner.attachControllerView(this.context, this.uri, this.audioMode, this.layout, mediaView, this.hideToolbar);
            }
        }
    }

    @Override
    public void onDeactivated(AbstractMediaView mediaView) {
        // This mirrors activation: listeners are told first, then the controls added on activation
        // are refreshed or removed.
        if (PdfMediaController.getSecondaryListener(this.owner) != null) {
            PdfMediaController.getSecondaryListener(this.owner).onDeactivate();
        }
        if (PdfMediaController.getPrimaryListener(this.owner) != null) {
            PdfMediaController.getPrimaryListener(this.owner).onDeactivate();
        } else if (PdfMediaController.getPdfView(this.owner).hasBottomToolbar()) {
            PdfMediaController.getPdfView(this.owner).refreshBottomToolbar();
        } else {
            this.owner.removeControllerViews(this.uri, this.audioMode);
        }
        // Records whether playback completed and whether it played a clipped range, meaning a
        // finite end in durationHolder.
        PdfMediaController.markAnnotationPlayed(this.owner, this.annotation, mediaView.isPlayCompletion(), ((Integer) this.durationHolder.value).intValue() < Integer.MAX_VALUE);
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.owner.removeMediaView(mediaView);
        // The linked animation is switched off regardless of the last play state.
        PdfMediaController.invokeAnimationObject(this.owner, this.linkedPageId, this.linkedAnimationId, false);
        if (this.dismissAnimationId > 0) {
            PdfMediaController.getPdfView(this.owner).invokeLinkedAnimationObject(this.linkedPageId, this.dismissAnimationId, 2);
        }
        if (this.audioMode && LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT) {
            // The shared overlay is reset only if it still belongs to this media's URI, so another
            // media's highlight is left alone.
            if (PdfMediaController.getOverlayHost(this.owner).matchesMedia(this.uri)) {
                PdfMediaController.getOverlayHost(this.owner).reset();
            }
        }
        final AnnotationActionController actionService = PdfMediaController.getPdf(this.owner).getActionService();
        // Follow-up order: a runnable reserved for after multimedia wins, then the owner's current
        // annotation, then continuous audio play. Only one of the three runs.
        Runnable reservedAsAfterMultimedia = actionService.getReservedAsAfterMultimedia(true);
        if (reservedAsAfterMultimedia != null) {
            reservedAsAfterMultimedia.run();
        } else if (PdfMediaController.getCurrentAnnotation(this.owner) != null) {
            final Annotation2 currentAnnotation = PdfMediaController.getCurrentAnnotation(this.owner);
            // The current annotation's dispose action runs once its page is ready. The current
            // annotation is cleared immediately, before that runnable executes.
            PdfMediaController.getPdf(this.owner).preparePageAndExecute(currentAnnotation.getPage(), new Runnable() {
                @Override
                public void run() {
                    actionService.executeDisposeAction(Action.fromAnnotation(PdfMediaController.getPdf(MediaActionListener.this.owner), currentAnnotation, null), null, 1, null);
                }
            });
            PdfMediaController.setCurrentAnnotation(this.owner, (Annotation2) null);
        } else if (PdfMediaController.isContinuousPlay(this.owner) && this.audioMode) {
            // find the next playable quiz screen: on this page after the current one, or on a following page
            final Holder holder = new Holder(null);
            Annotation2 current = this.annotation;
            if ((current instanceof ScreenAnnotation) || (current instanceof RichMediaAnnotation)) {
                // The search is skipped when the annotation disables autoplay or the media was
                // stopped; then only the continuous callback can run.
                if (!(PdfMediaController.getPdf(this.owner).getAnnotationBooleanValue(this.annotation, "EZPDF_DISABLE_AUTOPLAY", false) || PdfMediaController.isMediaStopped(this.owner))) {
                    // A quiz screen queued on the owner takes priority and is consumed here.
                    if (PdfMediaController.getCurrentQuizScreen(this.owner) != null) {
                        holder.value = PdfMediaController.getCurrentQuizScreen(this.owner);
                        PdfMediaController.setCurrentQuizScreen(this.owner, (LockedAnnotation) null);
                    } else {
                        int page = mediaView.getPage();
                        // If the media's page is off screen, the search starts at the document's
                        // current page and runs up to and including the page count, taking the
                        // first playable quiz screen found.
                        if (!PdfMediaController.isPageVisible(this.owner, page)) {
                            int searchPage = PdfMediaController.getPdf(this.owner).getPage();
                            int pageCount = PdfMediaController.getPdf(this.owner).getPageCount();
                            while (true) {
                                if (searchPage > pageCount) {
                                    break;
                                }
                                List playableQuizScreenAnnotationList = actionService.getPlayableQuizScreenAnnotationList(searchPage);
                                if (CollectionUtil.isAssigned(playableQuizScreenAnnotationList)) {
                                    holder.value = playableQuizScreenAnnotationList.get(0);
                                    break;
                                }
                                searchPage++;
                            }
                        } else {
                            // Otherwise the screen after this annotation on its page is next.
                            // Example: with [A, B, C] and this = B, C is chosen. With this = C,
                            // pages from lastPage + 1 are searched. If this annotation is absent
                            // from the list, nothing is chosen.
                            List pageScreens = actionService.getPlayableQuizScreenAnnotationList(page);
                            int size = pageScreens.size();
                            int i = 0;
                            while (true) {
                                if (i >= size) {
                                    break;
                                } else if (pageScreens.get(i) == this.annotation) {
                                    if (i < pageScreens.size() - 1) {
                                        holder.value = pageScreens.get(i + 1);
                                        break;
                                    } else {
                                        int nextPage = this.lastPage + 1;
                                        int pageCount = PdfMediaController.getPdf(this.owner).getPageCount();
                                        while (true) {
                                            if (nextPage > pageCount) {
                                                break;
                                            }
                                            List nextScreens = actionService.getPlayableQuizScreenAnnotationList(nextPage);
                                            if (CollectionUtil.isAssigned(nextScreens)) {
                                                holder.value = nextScreens.get(0);
                                                break;
                                            }
                                            nextPage++;
                                        }
                                        break;
                                    }
                                } else {
                                    i++;
                                }
                            }
                        }
                    }
                }
            }
            // A found screen has its dispose action run once its page is prepared. If none was
            // found, the owner's continuous callback runs, if one is set.
            if (holder.value != null) {
                PdfMediaController.getPdf(this.owner).preparePageAndExecute(((LockedAnnotation) holder.value).getPage(), new Runnable() {
                    @Override
                    public void run() {
                        actionService.executeDisposeAction(Action.fromAnnotation(PdfMediaController.getPdf(MediaActionListener.this.owner), (Annotation2) holder.value, null), null);
                    }
                });
            } else if (PdfMediaController.getContinuousCallback(this.owner) != null) {
                PdfMediaController.getContinuousCallback(this.owner).run();
            }
        }
    }

    @Override
    public void onPlaySettingChanged(AbstractMediaView mediaView) {
        // The secondary listener is notified before the primary, as in the other callbacks.
        if (PdfMediaController.getSecondaryListener(this.owner) != null) {
            PdfMediaController.getSecondaryListener(this.owner).onPlayStateChanged();
        }
        if (PdfMediaController.getPrimaryListener(this.owner) != null) {
            PdfMediaController.getPrimaryListener(this.owner).onPlayStateChanged();
        }
    }

    @Override
    public void onPlayStatusChanged(AbstractMediaView mediaView) {
        // Keeps the linked animation running only while the media is playing.
        PdfMediaController.invokeAnimationObject(this.owner, this.linkedPageId, this.linkedAnimationId, mediaView.isPlaying());
        if (PdfMediaController.getSecondaryListener(this.owner) != null) {
            PdfMediaController.getSecondaryListener(this.owner).onPlayStateChanged();
        }
        if (PdfMediaController.getPrimaryListener(this.owner) != null) {
            PdfMediaController.getPrimaryListener(this.owner).onPlayStateChanged();
        }
    }
}
