/*
 * Base class for a media player view placed on a PDF page. setInfoForPDF records where and how the
 * media sits: PDF view, page, rect, annotation, title and flags. The class keeps a listener list
 * and sends play status, play setting, activation and deactivation events to it. Subclasses supply
 * playback, fades, controller setup and a minimum size through the abstract methods.
 * updateViewPosition turns a requested rect, the parent's size, getMinimumViewRect and
 * getControllerType into final bounds, and setViewPosition moves the view inside an AbsoluteLayout
 * parent.
 */
package app.annotation.ui;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import annotation.Annotation2;
import app.util3.DebugLog;

import udk.android.reader.view.pdf.PDFView;

public abstract class AbstractMediaView extends RelativeLayout {

    /**
     * Each callback receives the view that fired it. An exception thrown by one listener is logged
     * and does not stop delivery to the others.
     */
    public interface MediaPlayerListener {
        void onPlayStatusChanged(AbstractMediaView view);
        void onPlaySettingChanged(AbstractMediaView view);
        void onActivated(AbstractMediaView view);
        void onDeactivated(AbstractMediaView view);
    }

    public boolean video;
    public RectF rect;
    public PDFView pdfView;
    public int page;
    public String title;
    /**
     * Every add, remove and fire in this class synchronizes on this list itself, and listeners are
     * invoked while that lock is held.
     */
    public List<MediaPlayerListener> listeners = new ArrayList<>();
    public boolean playExclusively;
    public int concurrentAnimationRef;
    public boolean inParentView;
    public Annotation2 annotation;

    public AbstractMediaView(Context context) {
        super(context);
    }

    /**
     * Registering the same listener twice is ignored, so each listener gets at most one callback
     * per fired event.
     */
    public void addMediaPlayerListener(MediaPlayerListener listener) {
        synchronized (listeners) {
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    public void firePlayStatusChanged() {
        synchronized (listeners) {
            for(int n=0 ; n < listeners.size() ; n++){
                // Each call is wrapped on its own, so a listener that throws is logged through
                // DebugLog and the loop goes on to the next index.
                try {
                    listeners.get(n).onPlayStatusChanged(this);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
    }

    /**
     * Same delivery rules as firePlayStatusChanged: under the list lock, with one try per
     * listener.
     */
    public void firePlaySettingChanged() {
        synchronized (listeners) {
            for(int n = 0; n < listeners.size(); n++){
                try {
                    listeners.get(n).onPlaySettingChanged(this);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
    }

    public void fireActivated() {
        synchronized (listeners) {
            for(int n = 0; n < listeners.size(); n++){
                try {
                    listeners.get(n).onActivated(this);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
    }

    public void fireDeactivated() {
        synchronized (listeners) {
            for(int n = 0; n < listeners.size(); n++){
                try {
                    listeners.get(n).onDeactivated(this);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }
    }

    public void removeListener(MediaPlayerListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Replaces every placement field in one call.
     */
    public void setInfoForPDF(PDFView pdfView, int page, boolean video, String title, Annotation2 a, RectF rect, boolean playExclusively, int concurrentAnimationRef, boolean inParentView) {

        this.pdfView = pdfView;
        this.page = page;
        this.video = video;
        this.title = title;
        this.annotation = a;
        this.rect = rect;
        this.playExclusively = playExclusively;
        this.concurrentAnimationRef = concurrentAnimationRef;
        this.inParentView = inParentView;
    }

    /**
     * Partial update: only page, title and annotation change, while pdfView, rect, video and the
     * flags keep their earlier values.
     */
    public void setInfoForPDF(int page, String title, Annotation2 ann) {
        this.title = title;
        this.page = page;
        this.annotation = ann;
    }


    /**
     * Video views get the given rect back unchanged, as the same instance. For other views the
     * size comes from the parent when both sides are measured, otherwise from position, and the
     * minimum view rect overrides either. The controller type then picks the anchor. Example:
     * position (10,100,60,120), unmeasured parent, null minimum rect, type 3 gives width 50 and
     * height 20; offsetting by -20 puts top at 80, so the result is (10,80,60,100).
     */
    public RectF updateViewPosition(View parent, RectF position) {
        if (video) return position;

        // Works on a copy so the caller's rect is not modified.
        RectF result = new RectF(position);
        float width = parent.getWidth();
        float height = parent.getHeight();
        boolean parentMeasured;
        if (width > 0 && height > 0) {
            parentMeasured = true;
        } else {
            width = position.width();
            height = position.height();
            parentMeasured = false;
        }

        // Only the size of the minimum rect is used, never its location.
        RectF minimumViewRect = getMinimumViewRect();
        if (minimumViewRect != null) {
            width = minimumViewRect.width();
            height = minimumViewRect.height();
        }

        switch (getControllerType()) {
            case 0:
                break;
            case 1:
                // placed where the parent view currently is
                if (parentMeasured) {
                    result.left = parent.getX();
                    result.top = parent.getY();
                }
                break;
            case 2:
                // Returns before resizing, so type 2 keeps exactly the size of position, whatever
                // the parent or minimum rect say.
                return result;
            default:
                // placed above the given position
                result.offset(0, -height);
                break;
        }

        // Resizes from the top-left corner, which may have been moved above.
        result.right = result.left + width;
        result.bottom = result.top + height;
        return result;
    }

    public PDFView getPDFView() {
        return pdfView;
    }

    public String getTitle() {
        return title;
    }

    public int getPage() {
        return page;
    }

    public Annotation2 getAnnotation() {
        return annotation;
    }

    public boolean isVideo() {
        return this.video;
    }

    public RectF getRectF() {
        return this.rect;
    }

    public int getConcurrentAnimationRef() { return this.concurrentAnimationRef; }

    public void setPlayExclusively(boolean playExclusively) {
        this.playExclusively = playExclusively;
    }

    public boolean getPlayExclusively() {
        return this.playExclusively;
    }

    public boolean isInParentView() {
        return inParentView;
    }

    public abstract void initResource(Uri uri, boolean autoPlay, int startPosition, int endPosition);

    public abstract void play();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract boolean isPlaying();

    public abstract boolean isPlayCompletion();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean seekTo(int msec);

    public abstract void seekBy(int position);

    public abstract void setRepeat(boolean bRepeat);

    public abstract boolean isRepeat();

    public abstract void setPreventTouch(boolean preventTouch);

    public abstract int getControllerType();

    public abstract void setControllerSetting(boolean enabled, int controllerType, int displayMode, RectF initialBounds);

    /**
     * Defaults to a single view; subclasses built from several views return false.
     */
    public boolean isOneView() {
        return true;
    }

    public abstract boolean dispose();
    public abstract boolean dispose(boolean force);

    public abstract void setEffectUseFadeIn(boolean useEffectFadein);

    public abstract void setEffectUseFadeOut(boolean useEffectFadeout);

    public abstract void setEffectFadeDuration(int fadeDuration);

    public abstract boolean isMediaActivated();

    public abstract boolean isMediaInFadeOut();

    public abstract boolean isMediaUseFadeOut();

    public abstract Uri getCurrentMedia();

    /**
     * updateViewPosition uses this as a size override; null means no override.
     */
    public abstract RectF getMinimumViewRect();

    /**
     * The layout params must be AbsoluteLayout.LayoutParams, or the cast throws
     * ClassCastException. Coordinates are truncated to int. Layout is requested through post, so
     * the new x and y take effect on a later layout pass, not during this call.
     */
    public void setViewPosition(float x, float y) {

        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;

        post(new Runnable() {
            @Override
            public void run() {
                AbstractMediaView.this.requestLayout();
            }
        });
    }
}
