/*
 * Finds a background-music track on the document's first page and plays it in a loop through a
 * MediaPlayer, tracking its lifecycle in state and pausedManually. play() resolves and caches the
 * URI on a background thread, then play(Uri) configures and prepares the player, and onPrepared
 * moves to PLAY and starts it. pause, resume, stop and onVisibilityChanged move between PLAY,
 * PAUSE and STOP. dispose and onError release the player and forget the URI, so the next play()
 * searches the page again.
 */
package app.pdf.interaction;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.LockedAnnotation;
import annotation.RichMediaAnnotation;
import annotation.ScreenAnnotation;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

/**
 * Plays looping background music taken from a hidden, read-only BGM annotation of the document.
 */
public class BgmController   implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public enum PlayState {INIT, PREPARE, PLAY, PAUSE, STOP}



    public Context context;
    public MediaPlayer player;

    public BgmController.PlayState state = BgmController.PlayState.INIT;
    /**
     * Set only by pause(true); while it is true, resume(false) leaves playback paused, and
     * resume(true), stop or a fresh play(Uri) clears it.
     */
    public boolean pausedManually = false;

    public PDF pdf;

    public Uri uri;

    /**-----------------------------------------------------------------------------*/



    public BgmController(Context context, PDF pdf) {
        this.context = context;
        this.pdf = pdf;
    }



    public void play() {

        if (!LibConfiguration.SUPPORT_BGM) return;
        if (!LibConfiguration.USE_BGM) return;

        ThreadUtil.checkAndRunOnBackgroundThread(new Runnable() {

            @Override
            public void run() {

                // A found URI is reused on later calls; a null result makes every call search
                // again.
                if (null == uri) {
                    uri = findBgmUri(BgmController.this); // first one
                }





                if (uri != null) {
                    play(uri);
                }


            }
        });





    }

    public static Uri findBgmUri(BgmController instance) {

        Uri result = null;

        List<Annotation2> list = null;

        PDF pdf = instance.pdf;

        AnnotationManager annotationService = pdf.getAnnotationService();
        // Only page 1 is searched, from the cached list when that page's lookup is already done,
        // otherwise loaded from the document.
        if (annotationService.isAnnotationsLookupProcessed(1)) {
            list = annotationService.getAnnotationsFromCached(1);
        } else {
            list = pdf.getAnnotations(1);
        }


        // first one

        if (CollectionUtil.isAssigned(list)) {

            Annotation2 annotation = null;
            // The first annotation that passes isBGMAnnotation is taken and later candidates are
            // ignored.
            for (Annotation2 candidate : list) {

                if (isBGMAnnotation(pdf, candidate)) {

                    annotation = candidate;
                    break;
                }

            }

            if (null != annotation) {

                LockedAnnotation s = (LockedAnnotation) annotation;

                Action action = Action.fromAnnotation(pdf, s, null);




                if (action != null) {
                    result = action.getMediaContentUri(instance.context, true);
                }

            }

        }



        return result;

    }

    /**
     * An annotation qualifies only if it is a screen or rich-media annotation, read-only, not
     * visible, has both EZPDF_DISABLE_AUTOPLAY and EZPDF_BGM true, and yields an action; each
     * failed test returns false at once.
     */
    public static boolean isBGMAnnotation(PDF pdf, Annotation2 annotation) {

        if (!LibConfiguration.SUPPORT_BGM) return false;


        if (!(annotation instanceof ScreenAnnotation) && !(annotation instanceof RichMediaAnnotation)) {
            return false;
        } else if (!annotation.isReadonly()) {
            return false;
        }else if ( annotation.isVisible() ) {
            return false;
        } else if (!pdf.getAnnotationBooleanValue(annotation, "EZPDF_DISABLE_AUTOPLAY", false)) {
            return false;
        } else if (!pdf.getAnnotationBooleanValue(annotation, "EZPDF_BGM", false)) {
            return false;
        } else {

            Action action = Action.fromAnnotation(pdf, annotation, null);
            if (action == null) {
                return false;
            }
            String contentType = action.getContentType();
            // A null content type is accepted. Otherwise it must not contain vnd.ezpdf and must
            // not start with image or video, ignoring case, so audio/mpeg passes and Video/mp4
            // fails.
            return contentType == null || contentType.indexOf("vnd.ezpdf") <= -1 && !contentType.toLowerCase().startsWith("image") && !contentType.toLowerCase().startsWith("video");

        }

    }


    public void play(Uri uri) {
        if (!LibConfiguration.USE_BGM) return;
        if (uri == null) return;
        try {
            if (!isPlaying()) {
                // A missing player is created and marked STOP so the block below configures it,
                // and a player reset by stop() is reused. In PAUSE or PREPARE nothing happens.
                if (!isActivate()) {
                    this.player = new MediaPlayer();
                    this.state = PlayState.STOP;
                }
                if (this.state == PlayState.STOP) {
                    this.player.setOnErrorListener(this);
                    this.player.setOnPreparedListener(this);
                    this.player.setOnCompletionListener(this);
                    this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    this.player.setLooping(true);
                    this.player.setDataSource(context, uri);
                    this.state = PlayState.PREPARE;
                    this.pausedManually = false;
                    // prepare() blocks until ready; any exception is only logged, leaving state at
                    // PREPARE, or at STOP if setDataSource failed.
                    this.player.prepare();
                }
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * The player is paused only when really playing, so a call during PREPARE records the manual
     * flag and nothing more.
     */
    public void pause(boolean byPaused) {

        if (!LibConfiguration.SUPPORT_BGM) return;

        if (!isActivate()) return;
        if (byPaused) {
            this.pausedManually = true;
        }
        try {
            if (isPlaying()) {
                this.state = PlayState.PAUSE;
                this.player.pause();
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Example: after pause(true), a visibility change calls resume(false), the test fails and
     * playback stays paused; resume(true) clears the flag and restarts, but only from PAUSE.
     */
    public void resume(boolean byResume) {

        if (!LibConfiguration.SUPPORT_BGM) return;

        if (!isActivate()) return;
        if (!this.pausedManually || byResume) {
            this.pausedManually = false;
            try {
                if (this.state == PlayState.PAUSE) {
                    this.state = PlayState.PLAY;
                    this.player.start();
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    /**
     * Stops and resets the player so play(Uri) can set a data source on it again; unlike dispose,
     * the player object and URI are kept.
     */
    public void stop() {

        if (!LibConfiguration.SUPPORT_BGM) return;

        if (!isActivate()) return;
        try {
            if (this.isPlaying() || this.state == PlayState.PAUSE) {
                this.state = PlayState.STOP;
                this.player.stop();
                this.player.reset();
            }
            this.pausedManually = false;
        } catch (Exception e) {
            DebugLog.e(e);
        }

    }

    public void dispose() {

        if (!LibConfiguration.SUPPORT_BGM) return;

        // State returns to INIT even when there is no player to release.
        this.state = BgmController.PlayState.INIT;
        if (!this.isActivate()) {
            return;
        }


        this.stop();
        this.player.release();
        this.player = null;


        uri = null;

    }

    public boolean isPaused() {
        return this.isActivate() && this.state == PlayState.PAUSE;
    }

    /**
     * Also asks the player itself, so this stays false while preparing.
     */
    public boolean isPlaying() {
        return this.isActivate() && this.state == PlayState.PLAY && this.player.isPlaying();
    }

    public boolean isActivate() {
        return this.player != null;
    }





    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.d((new StringBuilder()).append("BGMControlService : ( ").append(what).append(", ").append(extra).append(" )").toString());
        this.dispose();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.d("onPrepared");
        this.state = BgmController.PlayState.PLAY;
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.d("onCompletion");
    }

    /**
     * 0 is View.VISIBLE: becoming visible resumes unless paused manually, and any other visibility
     * pauses without setting the manual flag.
     */
    public void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == 0) {
            this.resume(false);
        } else {
            this.pause(false);
        }

    }
}
