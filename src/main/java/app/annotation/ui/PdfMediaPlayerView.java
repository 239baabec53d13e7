/*
 * Puts a MediaView player, plus an optional MediaToolbarPanel, behind the AbstractMediaView
 * contract. The constructor creates the player and adds it at full size. setControllerSetting
 * stores the controller type, mode and bounds and creates the toolbar when enabled. initResource
 * stores the uri and range that play later hands to the player. Player callbacks attach or detach
 * the toolbar's listeners, prepare the toolbar and forward events to this view's listeners. Layout
 * passes and toolbar update requests place the toolbar according to controller type and
 * LibConfiguration flags. For sound with type 1, the toolbar can be long-pressed and dragged over
 * the PDF view.
 */
package app.annotation.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import app.player.MediaView;
import app.pdf.interaction.PdfMediaController;
import app.reader.toolbar.MediaToolbarPanel;
import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;

public class PdfMediaPlayerView extends AbstractMediaView implements MediaView.PlayerListener, View.OnClickListener, View.OnDragListener, View.OnLongClickListener, MediaToolbarPanel.ToolbarUpdateListener {

    /**
     * May be null, in which case the default player and toolbar classes are used.
     */
    public PdfMediaController mediaViewConfig;

    public MediaView mediaPlayer;
    public MediaToolbarPanel toolbar;

    /**
     * Reference size for the toolbar. setControllerSetting sets it to the given bounds or to the
     * view's rect. It serves as the minimum view rect, goes to the toolbar's initFor, and is the
     * scale base for the default sound layout.
     */
    public RectF toolbarBounds;
    public int toolbarLayoutMode;

    public int controllerType;
    public boolean controllerEnabled;

    public Uri mediaUri;
    public boolean mediaAutoPlay;
    public int mediaStartPosition, mediaEndPosition;

    /**
     * Lets controller type 1 place the toolbar from layout only once and then leave it where a
     * drag moved it. setControllerSetting resets it.
     */
    public boolean toolbarPositioned;
    /**
     * The caller's click listener. This view registers itself as the real listener and decides in
     * onClick whether to forward.
     */
    public View.OnClickListener clickListener;
    /**
     * Set only when a drag location event arrives over the PDF view. A drop moves the toolbar only
     * while this is true.
     */
    public boolean dragInProgress = false;

    public PdfMediaPlayerView(Context context, PdfMediaController mediaViewConfig) {
        super(context);
        setupMediaPlayer(context, mediaViewConfig);
    }

    /**
     * A factory instance takes precedence. With no config, no factory or a null product, a plain
     * MediaView is built. The listener is added before the view so callbacks always reach this
     * object.
     */
    private void setupMediaPlayer(Context context, PdfMediaController mediaViewConfig) {
        this.mediaViewConfig = mediaViewConfig;
        if (mediaViewConfig != null && mediaViewConfig.getInstanceFactoryForMediaView() != null) {
            this.mediaPlayer = mediaViewConfig.getInstanceFactoryForMediaView().newInstance();
        }

        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaView(context);
        }
        this.mediaPlayer.addListener(this);
        addView(this.mediaPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing while the feature is off, there is no toolbar, or the toolbar is not yet
     * measured. The scale math below divides by the measured size, so it needs a measured toolbar.
     */
    private void updateToolbarLayout(RectF  newPosition) {
        if (!LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR) return;
        if (toolbar == null) return;

        float tbw = toolbar.getMeasuredWidth();
        float tbh = toolbar.getMeasuredHeight();
        if (tbw <= 0 || tbh <= 0) {
            return;
        }

        if (LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR_FOR_VIDEO
                && isVideo()) {

            // Scales the toolbar to fit the rect on both axes. setScale works around the view
            // centre by default, so x and y make up for the shrink. Example: toolbar 200x50, rect
            // 100x100 with left 10 and bottom 110 gives r = 0.5, x = -40 and y = 72.5. The scaled
            // toolbar then spans x 10 to 110 and its bottom edge sits at 110.
            float r = Math.min(newPosition.width()/tbw, newPosition.height()/tbh);

            float x = newPosition.left - (1 - r) * tbw / 2;
            float y = newPosition.bottom - (1 + r) * tbh / 2;

            toolbar.setScaleX(r);
            toolbar.setScaleY(r);

            toolbar.setX(x);
            toolbar.setY(y);

        } else if (LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR_FOR_SOUND
                && !isVideo()) {

            // The sound layouts need toolbarBounds, which setControllerSetting fills in.
            if (toolbarBounds == null) return;
            DebugLog.d("updateToolbarView Sound : " + controllerType);

            switch (controllerType) {
                // The unscaled toolbar's top-left is pinned to the rect's top-left.
                case 0:
                {
                    float x = newPosition.left;
                    float y = newPosition.top;

                    toolbar.setX(x);
                    toolbar.setY(y);
                    break;
                }
                case 1:
                {
                    // positioned only once, afterwards it is moved by dragging
                    if (!toolbarPositioned) {
                        float x = newPosition.left;
                        float y = newPosition.top;

                        toolbar.setX(x);
                        toolbar.setY(y);
                    }
                    toolbarPositioned = true;
                    break;
                }
                case 2:
                {
                    // The toolbar is resized through its layout params rather than scaled, then
                    // moved to the rect's corner.
                    ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                    params.width = (int) newPosition.width();
                    params.height = (int) newPosition.height();
                    toolbar.setLayoutParams(params);

                    toolbar.setX(newPosition.left);
                    toolbar.setY(newPosition.top);
                    break;
                }
                default:
                {
                    // Scales by the rect's width over the reference width. The same centre
                    // compensation aligns the scaled left edge with rect.left and puts the scaled
                    // bottom edge on rect.top, so the toolbar sits just above the rect. Example:
                    // reference width 200 and rect width 100 give r = 0.5.
                    float r = newPosition.width() / toolbarBounds.width();
                    float x = newPosition.left - (1 - r) * tbw / 2;
                    float y = newPosition.top - (1 + r) * tbh / 2;

                    toolbar.setScaleX(r);
                    toolbar.setScaleY(r);

                    toolbar.setX(x);
                    toolbar.setY(y);
                }
            }
        }



    }

    /**
     * Passing true clears the listeners by setting null. Only controller type 1 for sound wires
     * long-click and drag, and it also puts the drag listener on the PDF view so drops over the
     * page arrive here. The toolbar must be non-null; both callers check this first.
     */
    private void attachToolbarListener(boolean detach) {
        if (!LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR) return;

        toolbar.setMediaControlToolbarListener(detach ? null : this);


        if (!isVideo()) {
            switch (controllerType) {
                case 1:
                    toolbar.setOnLongClickListener(detach ? null : this);
                    toolbar.setOnDragListener(detach ? null : this);
                    getPDFView().setOnDragListener(detach ? null : this);
                    break;
                default:
                    break;
            }
        }

    }

    public View getMediaPlayerView() {
        return this.mediaPlayer;
    }

    public View getControllerView() {
        return this.toolbar;
    }

    @Override
    public boolean dispose() {
        // Disposes without ignoring the player's lock.
        return dispose(false);
    }

    @Override
    public boolean dispose(boolean ignoreLock) {
        if (mediaPlayer == null) return false;

        if (mediaPlayer.uiDeactivateMedia(ignoreLock)) {
            this.mediaPlayer.removeListener(this);
            this.mediaPlayer = null;

            if (toolbar != null) {
                this.toolbar = null;
            }

            return true;
        }
        return false;
    }

    @Override
    public int getControllerType() {
        return this.controllerType;
    }

    @Override
    public RectF getMinimumViewRect() {
        // Falls back to the annotation rect while no controller bounds are set.
        if (toolbarBounds == null)
            return getRectF();

        return this.toolbarBounds;
    }

    @Override
    public Uri getCurrentMedia() {
        if (mediaPlayer == null) return null;
        else return mediaPlayer.getCurrentMedia();
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        else return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (mediaPlayer == null) return 0;
        else return mediaPlayer.getDuration();
    }

    @Override
    public void initResource(Uri uri, boolean autoPlay, int startPosition, int endPosition) {
        mediaUri = uri;
        mediaAutoPlay = autoPlay;
        mediaStartPosition = startPosition;
        mediaEndPosition = endPosition;
    }

    @Override
    public boolean isMediaActivated() {
        if (mediaPlayer == null) return false;
        else return mediaPlayer.isMediaActivated();
    }

    @Override
    public boolean isMediaInFadeOut() {
        if (mediaPlayer == null) return false;
        else return mediaPlayer.isMediaInFadeOut();
    }

    @Override
    public boolean isMediaUseFadeOut() {
        if (mediaPlayer == null) return false;
        else return mediaPlayer.isMediaUseFadeOut();
    }

    @Override
    public boolean isOneView() {
        return false;
    }

    @Override
    public boolean isPlayCompletion() {
        if (mediaPlayer == null) return false;
        return mediaPlayer.isPlayCompletion();
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer == null) return false;
        else return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isRepeat() {
        if (mediaPlayer == null) return false;
        else return mediaPlayer.isRepeat();
    }

    @Override
    public void onActivated(MediaView mediaView) {
        if (toolbar != null) {
            attachToolbarListener(false);

            this.toolbar.initFor(
                getPDFView(), this.mediaPlayer,
                this.getTitle(),
                this.getPage(),
                this.isVideo(),
                this.toolbarLayoutMode,
                toolbarBounds != null ? (int) toolbarBounds.width() : 0,
                toolbarBounds != null ? (int) toolbarBounds.height() : 0);

            this.toolbar.onActivated(mediaView);
        }

        fireActivated();
    }

    @Override
    public void onDeactivated(MediaView mediaView) {
        if (toolbar != null) {
            attachToolbarListener(true);
        }

        fireDeactivated();
    }

    @Override
    public void onUpdateToolbar() {
        if (mediaPlayer == null) return;
        // Builds the rect from the view's current position in parent coordinates, where getX and
        // getY include any translation.
        updateToolbarLayout(new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight()));
    }

    @Override
    public void onPlayStateChanged(MediaView view, boolean playStateChanged) {


        // A true flag is reported as a status change and a false one as a setting change.
        if (playStateChanged) {
            firePlayStatusChanged();
        } else {
            firePlaySettingChanged();
        }
    }

    /**
     * Clears only the reference, so later layout passes and clicks skip the toolbar.
     */
    public void onToolbarRemoved() {
        this.toolbar = null;
    }

    @Override
    public void pause() {
        if (mediaPlayer == null) return;
        mediaPlayer.pauseMedia();
    }

    @Override
    public void play() {
        if (mediaPlayer == null) return;
        mediaPlayer.playMedia(mediaUri, mediaAutoPlay, mediaStartPosition, mediaEndPosition);
    }

    @Override
    public void resume() {
        if (mediaPlayer == null) return;
        mediaPlayer.resumeMedia();
    }

    @Override
    public void seekBy(int position) {
        if (mediaPlayer == null) return;
        mediaPlayer.seekBy(position);
    }

    @Override
    public boolean seekTo(int msec) {
        if (mediaPlayer == null) return false;
        else return mediaPlayer.seekTo(msec);
    }

    @Override
    public void setControllerSetting(boolean enabled, int controllerType, int displayMode, RectF initialBounds) {

        this.controllerEnabled = enabled;
        this.controllerType = controllerType;
        this.toolbarLayoutMode = displayMode;
        this.toolbarBounds = (initialBounds == null) ? getRectF() : initialBounds;
        this.toolbarPositioned = false;

        if (!enabled) return;
        else {
            if (mediaViewConfig != null && mediaViewConfig.getInstanceFactoryForMediaControlToolbar() != null) {
                this.toolbar = mediaViewConfig.getInstanceFactoryForMediaControlToolbar().newInstance();
            }

            if (this.toolbar == null) {
                this.toolbar = new MediaToolbarPanel(this.getContext());

            }

        }
    }

    @Override
    public void setEffectFadeDuration(int fadeDuration) {
        if (mediaPlayer == null) return;
        mediaPlayer.setEffectFadeDuration(fadeDuration);
    }

    @Override
    public void setEffectUseFadeIn(boolean useEffectFadein) {
        if (mediaPlayer == null) return;
        mediaPlayer.setEffectUseFadeIn(useEffectFadein);
    }

    @Override
    public void setEffectUseFadeOut(boolean useEffectFadeout) {
        if (mediaPlayer == null) return;
        mediaPlayer.setEffectUseFadeOut(useEffectFadeout);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {

        this.clickListener = l;
        super.setOnClickListener(this);
    }

    @Override
    public void setPreventTouch(boolean preventTouch) {
        if (mediaPlayer == null) return;
        mediaPlayer.setPreventTouch(preventTouch);
    }

    @Override
    public void setRepeat(boolean bRepeat) {
        if (mediaPlayer == null) return;
        mediaPlayer.setRepeat(bRepeat);
    }

    @Override
    public void stop() {
        dispose(true);
    }

    @Override
    public RectF updateViewPosition(View parent, RectF newPosition) {

        return newPosition;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:
                dragInProgress = false;
                toolbar.setVisibility(View.GONE);
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                if (v != null && v.equals(getPDFView())) {
                    dragInProgress = true;
                }
                break;

            case DragEvent.ACTION_DROP:
                if (v != null && dragInProgress) {
                    // The local state is the toolbar passed to startDrag in onLongClick.
                    View view = (View) event.getLocalState();

                    if (view == null) break;

                    // Centres the view on the drop point, then clamps it inside the PDF view.
                    // Example: drop at (30,500), toolbar 200x50 and PDF view 400x520. x = -70
                    // becomes 0, and y = 475 becomes 470 because 475 + 50 exceeds 520.
                    float x = event.getX() - view.getWidth() / 2;
                    float y = event.getY() - view.getHeight() / 2;

                    if (x < 0) x = 0;
                    if (y < 0) y = 0;

                    View parent = getPDFView();
                    if (parent != null) {
                        if (x + view.getWidth() > parent.getWidth())
                            x = parent.getWidth() - view.getWidth();

                        if (y + view.getHeight() > parent.getHeight())
                            y = parent.getHeight() - view.getHeight();
                    }

                    view.setX(x);
                    view.setY(y);
                }
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                toolbar.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v != null) {
            ClipData.Item item = new ClipData.Item("PDFMediaPlayerViewDefault");
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData data = new ClipData("PDFMediaPlayerViewDefault", mimeTypes, item);

            View.DragShadowBuilder builder = new View.DragShadowBuilder(toolbar);
            toolbar.startDrag(data, builder, toolbar, 0);

            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (LibConfiguration.USE_MEDIA_ADVANCED_CONTROL_TOOLBAR && this.controllerEnabled) {

            if (this.toolbar == null) return;
            if (this.toolbar.getVisibility() ==  View.VISIBLE) {
                this.toolbar.setVisibility(View.GONE);
            } else if (this.toolbar.getVisibility() ==  View.GONE) {
                this.toolbar.setVisibility(View.VISIBLE);
            }

        } else if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        RectF rect = new RectF(l, t, r, b);
        updateToolbarLayout(rect);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
