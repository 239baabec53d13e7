/*
 * Wraps an Android MediaPlayer in a layout that can host a SurfaceView, and adds loop counts,
 * infinite repeat, A-B section repeat and volume fade-in/fade-out on top of playback. playMedia
 * builds a fresh player and, when video is wanted, waits on a background thread for the surface;
 * it then prepares synchronously. onPrepared seeks, starts, launches the fades and a
 * SectionTicker, and notifies listeners. Completion, errors, deactivating fades and explicit stops
 * all end in uiDeactivateMedia, which stops and releases the player, clears state and fires the
 * deactivated event on the UI thread. The public fields are shared by the UI thread, the
 * surface-wait thread, Timer threads and the ticker thread.
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util3.ResultCallback;
import app.util3.DebugLog;

import udk.android.util.ThreadUtil;

/**
 * 음원재생기능을 가지는 뷰
 */
public class MediaView extends RelativeLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
                                                         MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
                                                         SurfaceHolder.Callback, MediaPlayer.OnSeekCompleteListener
{
    /**
     * Callbacks fired by the fire methods while they hold the listener list lock; an exception
     * from one listener is logged and the remaining listeners are still notified.
     */
    public interface PlayerListener
    {
        /** activated */
        void onActivated(MediaView view);

        /** deactivated */
        void onDeactivated(MediaView view);

        /** play state changed */
        void onPlayStateChanged(MediaView view, boolean changedByPlay);
    }

    /**
     * Created lazily by prepareScreen and removed by uiDisposeScreen; null whenever no surface is
     * in use, which hasScreen reports.
     */
    public SurfaceView screen;
    /**
     * Non-null means media is activated; a new instance is made on each playMedia call, and
     * uiDeactivateMedia sets it to null.
     */
    public MediaPlayer mediaPlayer;

    public Uri     media;
    /**
     * Position in ms that onPrepared seeks to when no section start is set; fade-in runs only when
     * this is 0.
     */
    public int     startPosition;
    public boolean repeat;
    /**
     * Number of completions after which playback stops unless repeat is set; 0 removes the limit,
     * so onCompletion always restarts.
     */
    public int     loopCount;
    public int     completionCount;
    /**
     * Set only after onPrepared has started the player; until then position and duration read 0,
     * and uiDeactivateMedia skips stop().
     */
    public boolean prepared;
    /**
     * Marks the current player for teardown; errors set it, and so does a deactivate request made
     * before preparation, so onPrepared releases the player instead of starting it.
     */
    public boolean pendingRelease;
    /**
     * Written by the surface callbacks and polled by the wait thread in prepareScreen, hence
     * volatile.
     */
    public volatile boolean surfaceReady;

    /**
     * Fade level on a 0–100 scale, which adjustVolume maps logarithmically to the player's 0–1
     * gain.
     */
    public int volume;
    /**
     * Countdown that checks every 200 ms whether fade-out must begin; it is cancelled on pause and
     * stop and recreated on resume.
     */
    public CountDownTimer fadeOutTimer;

    /**
     * Daemon timer running whichever fade is active; each fade start cancels the previous timer,
     * so only one exists at a time.
     */
    public Timer fadeTimer = null;

    public boolean useFadeIn   = false;    // MediaPlayer의 페이드인 사용 여부
    public boolean useFadeOut  = false;    // MediaPlayer의 페이드아웃 사용 여부
    public boolean fadingIn    = false;    // MediaPlayer의 페이드인 진행 상태
    public boolean fadingOut   = false;    // MediaPlayer의 페이드아웃 진행 상태

    /**
     * Length in ms of both fades; 0 disables them because the start methods return false for it.
     */
    public int     fadeDuration    = 0;

    /**
     * SectionTicker started in onPrepared when none is running; the ticker clears this field
     * itself when it ends.
     */
    public Thread ticker;

    /**
     * Set when deactivation happens within one second of the end of the media.
     */
    public boolean playCompleted = false;

    /**
     * Section repeat bounds in ms, where 0 means unset; the setters keep sectionEnd above
     * sectionStart.
     */
    public int  sectionStart = 0;
    public int  sectionEnd = 0;
    /**
     * True from a section seek request until its onSeekComplete, so checkSectionRepeat issues no
     * second seek in between.
     */
    public boolean seekingSection = false;

    /**
     * When true, onTouchEvent consumes every touch before the layout sees it.
     */
    public boolean preventTouch;

    public List<PlayerListener> listeners;

    public MediaView(Context context)
    {
        super(context);

        // Every constructor creates the listener list, because the add, remove and fire methods
        // synchronize on it.
        initListeners();
    }

    public MediaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initListeners();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initListeners();
    }

    /**
     * 이벤트 리스너 추가
     */
    public void addListener(PlayerListener listener)
    {
        // Locking the list itself serializes changes against the fire methods iterating it; adding
        // a listener that is already present does nothing.
        synchronized(this.listeners)
        {
            if(!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    /**
     * 이벤트 리스너 제거
     */
    public void removeListener(PlayerListener listener)
    {
        synchronized(this.listeners)
        {
            listeners.remove(listener);
        }
    }

    /** 재생기 활성화 이벤트 전송 */
    public void fireActivated()
    {
        synchronized(this.listeners)
        {
            // Indexed loop that rereads the size on each pass, so a listener that adds or removes
            // listeners from its callback does not break iteration; the lock is re-entrant on the
            // same thread.
            for(int i = 0; i < this.listeners.size(); i++)
            {
                try
                {
                    this.listeners.get(i).onActivated(this);
                }
                catch(Exception ignore)
                {
                    // A failing listener does not stop notification of the others.
                    DebugLog.e(ignore);
                }
            }
        }
    }

    /** 재생기 비활성화 이벤트 전송 */
    public void fireDeactivated()
    {
        synchronized(this.listeners)
        {
            for(int i = 0; i < this.listeners.size(); i++)
            {
                try
                {
                    this.listeners.get(i).onDeactivated(this);
                }
                catch(Exception ignore)
                {
                    DebugLog.e(ignore);
                }
            }
        }
    }

    /** 상태변경 이벤트 전송 */
    public void firePlayStateChanged(boolean changedByPlay)
    {
        synchronized(this.listeners)
        {
            for(int i = 0; i < this.listeners.size(); i++)
            {
                try
                {
                    this.listeners.get(i).onPlayStateChanged(this, changedByPlay);
                }
                catch(Exception ignore)
                {
                    DebugLog.e(ignore);
                }
            }
        }
    }

    /**
     * 현재 플레이 중인 미디어의 경로 반환
     */
    public Uri getCurrentMedia()
    {
        return this.media;
    }

    /**
     * 현재 재생위치 반환
     */
    public int getCurrentPosition()
    {
        try
        {
            // Returns 0 until onPrepared has run, so position is never read from an unprepared
            // player.
            return this.isMediaActivated() && this.prepared ? this.mediaPlayer.getCurrentPosition() : 0;
        }
        catch(Throwable th)
        {
            DebugLog.e(th);
            return 0;
        }
    }

    /**
     * 미디어의 총 시간 반환(재생 시작된 이후부터 유효함)
     */
    public int getDuration()
    {
        try
        {
            return (this.isMediaActivated() && this.prepared) ? this.mediaPlayer.getDuration() : 0;
        }
        catch(Throwable th)
        {
            DebugLog.e(th);
            return 0;
        }
    }

    /**
     * 섹션 반복 종료위치 반환
     */
    public int getSectionRepeatEnd()
    {
        return this.sectionEnd;
    }

    /**
     * 섹션 반복 시작위치 반환
     */
    public int getSectionRepeatStart()
    {
        return this.sectionStart;
    }

    /**
     * 플레이 중인 미디어의 화면영역 보유여부 반환
     */
    public boolean hasScreen()
    {
        return this.screen != null;
    }

    /**
     * 미디어의 활성화 상태 반환
     */
    public boolean isMediaActivated()
    {
        return this.mediaPlayer != null;
    }

    /**
     * 미디어 사용 페이드아웃 사용여부 반환
     */
    public boolean isMediaUseFadeOut()
    {
        return this.useFadeOut;
    }

    /**
     * 미디어 페이드아웃 진행 상태 반환
     */
    public boolean isMediaInFadeOut()
    {
        return fadingOut;
    }

    /**
     * 미디어 플레이 완료 상태 반환
     */
    public boolean isPlayCompletion()
    {
        return this.playCompleted;
    }

    /**
     * 미디어 플레이 상태 반환
     */
    public boolean isPlaying()
    {
        return this.isMediaActivated() && this.mediaPlayer.isPlaying();
    }

    /**
     * 화면 터치 방지 사용 여부 반환
     */
    public boolean isPreventTouch()
    {
        return preventTouch;
    }

    /**
     * 미디어 무한반복 사용 여부 반환
     */
    public boolean isRepeat()
    {
        return repeat;
    }

    /**
     * 미디어 버퍼링 대용량데이터 상태 변경 이벤트 처리
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {

    }

    //------------------------------------------------------------
    // MediaPlayer
    //------------------------------------------------------------

    /**
     * 미디어 재생 완료 이벤트 처리
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Counts finished passes; with loopCount 2 and repeat off, the first completion restarts
        // and the second (count 2 >= 2) ends playback.
        this.completionCount++;

        if(!this.repeat && this.completionCount >= this.loopCount && this.loopCount != 0)
        {
            // At the loop limit, a section repeat that seeks back keeps playback going; otherwise
            // the player is torn down at once, without a fade.
            if(!this.checkSectionRepeat()) this.uiDeactivateMedia(true);

            return;
        }

        try
        {
            // Restores the level left by a finished fade-out before the next loop.
            if(this.useFadeOut && !this.fadingOut) this.resetVolume(false);

            // Starting the completed player again plays the next pass from the beginning.
            mp.start();
        }
        catch(Throwable th)
        {
            DebugLog.e(th);
            // A failed restart tears the player down rather than leaving it stalled.
            this.uiDeactivateMedia(true);
        }
    }

    /**
     * 미디어 재생 오류 이벤트 처리
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra)
    {
        DebugLog.d("onError " + what + ", " + extra);
        // onPrepared does not follow an error, so the player is released now.
        this.pendingRelease = true;
        this.uiDeactivateMedia(true);
        // Returning true tells MediaPlayer the error is handled, so onCompletion is not also
        // called.
        return true;
    }

    /**
     * 미디어 준비요청에 대한 준비완료 이벤트 처리
     */
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // A player replaced while preparing is released here.
        if (mp != this.mediaPlayer)
        {
            mp.release();
            return;
        }
        // A deactivate requested during preparation was deferred; it is carried out now that the
        // player has finished preparing.
        if (this.pendingRelease)
        {
            this.uiDeactivateMedia(true);
            return;
        }
        // A set section start takes priority over the requested start position.
        if(this.sectionStart > 0)
        {
            mp.seekTo(this.sectionStart);
        }
        else
        {
            mp.seekTo(this.startPosition);
        }

        mp.start();

        this.prepared = true;

        // Fade-in is skipped when playback begins partway into the media.
        if(this.sectionStart <= 0 && this.startPosition == 0) this.startEffectFadeIn(this.fadeDuration);    // 페이드인 처리

        this.startEffectFadeOutCheck();                                                                     // 페이드아웃 처리

        // At most one ticker runs per view; it keeps running until the player is released.
        if(this.ticker == null)
        {
            this.ticker = new SectionTicker(this);
            this.ticker.start();
        }

        this.fireActivated();
    }

    /**
     * 탐색에 대한 완료 이벤트 처리
     */
    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        // For a section seek, the position where the player actually landed becomes the new
        // section start.
        if(this.seekingSection)
        {
            this.sectionStart = mp.getCurrentPosition();

            this.seekingSection = false;
        }

        // Every completed seek resumes playback, including a seek made while paused.
        this.resumeMedia();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return preventTouch ? true : super.onTouchEvent(event);
    }

    /**
     * 미디어 재생 일시정지
     */
    public void pauseMedia()
    {
        try
        {
            if(!this.isMediaActivated() || !this.mediaPlayer.isPlaying()) return;

            this.mediaPlayer.pause();

            // The fade-out check is stopped while paused; resumeMedia creates a new one.
            if(this.fadeOutTimer != null)
            {
                this.fadeOutTimer.cancel();
                this.fadeOutTimer = null;
            }

            this.firePlayStateChanged(true);
        }
        catch(Throwable th)
        {
            DebugLog.e(th);
        }
    }

    /**
     * 미디어 재생, 반복X, 시작위치 0
     */
    public void playMedia(Uri uri, boolean useScreen)
    {
        this.playMedia(uri, useScreen, 0);
    }

    /**
     * 미디어 재생, 반복X
     */
    public void playMedia(Uri uri, boolean useScreen, int startPosition)
    {
        this.playMedia(uri, useScreen, startPosition, 1);
    }

    /**
     * 미디어 재생
     */
    public void playMedia(final Uri media, final boolean useScreen, final int startPosition, int loopCount)
    {
        // Any previous player is torn down immediately, without a fade, before the new one is
        // created.
        if(this.isMediaActivated()) this.uiDeactivateMedia(true);

        this.mediaPlayer = new MediaPlayer();
        this.media = media;
        this.startPosition = startPosition;

        this.loopCount = loopCount;
        this.completionCount = 0;
        this.playCompleted = false;

        this.prepared = false;
        this.pendingRelease = false;

        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);

        // Below Lollipop the legacy stream type is used; from Lollipop on, AudioAttributes with
        // the music content type.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        else
        {
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        }

        // Receives the surface holder (null for audio only), attaches it when a screen is used,
        // sets the source and prepares synchronously; onPrepared then starts playback.
        final ResultCallback playCallback = new ResultCallback()
        {
            @Override
            public void work(Object result)
            {
                SurfaceHolder holder = (SurfaceHolder)result;
                try
                {
                    if(useScreen)
                    {
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        mediaPlayer.setDisplay(holder);
                    }

                    mediaPlayer.setDataSource(getContext(), media);
                    // prepare() blocks the calling thread; with a screen this is the surface-wait
                    // thread, otherwise the thread that called playMedia.
                    mediaPlayer.prepare();
                }
                catch(Exception ignored)
                {
                    DebugLog.e(ignored);
                    // The failed player is marked pending so that uiDeactivateMedia releases it
                    // now rather than waiting for onPrepared.
                    pendingRelease = true;
                    uiDeactivateMedia(true);
                }
            }
        };

        if(useScreen)
        {
            this.prepareScreen(playCallback);
        }
        else
        {
            // Audio-only playback removes any surface left from earlier video.
            this.uiDisposeScreen();

            playCallback.work(null);
        }
    }

    /**
     * 재생중인 미디어 재생재개
     */
    public void resumeMedia()
    {
        try
        {
            if(!this.isMediaActivated() || this.mediaPlayer.isPlaying()) return;

            this.mediaPlayer.start();

            // Recreates the fade-out check that pauseMedia cancelled, but only after the player
            // has been prepared.
            if(this.fadeOutTimer == null && this.prepared) this.startEffectFadeOutCheck();

            this.firePlayStateChanged(true);
        }
        catch(Throwable th)
        {
            DebugLog.e(th);
        }
    }

    /**
     * 재생위치를 상대좌표로 이동
     */
    public void seekBy(int milliseconds)
    {
        // Relative seek; seekTo rejects a result outside 0..duration, e.g. -5000 from position
        // 2000.
        this.seekTo(this.getCurrentPosition() + milliseconds);
    }

    /**
     * 재생위치 이동
     */
    public boolean seekTo(int milliseconds)
    {
        // Returns false without seeking when no player exists or the target lies outside
        // 0..duration; otherwise requests the seek and returns true.
        if(!this.isMediaActivated() || milliseconds < 0 || milliseconds > this.mediaPlayer.getDuration()) return false;

        try
        {
            this.mediaPlayer.seekTo(milliseconds);
        }
        catch(Throwable th)
        {
            DebugLog.e(th);
        }

        return true;
    }

    /**
     * 페이드인/페이드아웃 효과 시간 설정
     */
    public void setEffectFadeDuration(int duration)
    {
        this.fadeDuration = duration;
    }

    /**
     * 미디어 페이드인 사용 설정
     * 페이드인은 설정된 시간 만큼 서서히 볼륨이 증가하는 효과
     */
    public void setEffectUseFadeIn(boolean useFadeIn)
    {
        this.useFadeIn = useFadeIn;
    }

    /**
     * 미디어 페이드아웃 사용 설정
     * 페이드아웃은 설정된 시간 만큼 서서히 볼륨이 감소되는 효과
     */
    public void setEffectUseFadeOut(boolean useFadeOut)
    {
        this.useFadeOut = useFadeOut;
    }

    /**
     * 화면 터치 방지 설정
     */
    @SuppressWarnings("unused")
    public void setPreventTouch(boolean preventTouch)
    {
        this.preventTouch = preventTouch;
    }

    /**
     * 무한반복 설정
     */
    public void setRepeat(boolean repeat)
    {
        this.repeat = repeat;

        // Changes to settings report changedByPlay false, unlike pause and resume, which report
        // true.
        this.firePlayStateChanged(false);
    }

    /**
     * 섹션반복 종료위치 설정
     */
    public void setSectionRepeatEnd(int milliseconds, boolean checkNow)
    {
        // Rejects an end at or before the current start; with start 5000, an end of 5000 is
        // ignored.
        if(milliseconds <= this.sectionStart) return;

        this.sectionEnd = milliseconds;

        if(checkNow) this.checkSectionRepeat();

        this.firePlayStateChanged(false);
    }

    /**
     * 섹션반복 시작위치 설정
     */
    public void setSectionRepeatStart(int milliseconds, boolean checkNow)
    {
        // Rejects a start at or past a set end; while no end is set (0), any start is accepted.
        if(milliseconds >= this.sectionEnd && this.sectionEnd > 0) return;

        this.sectionStart = milliseconds;

        if(checkNow) this.checkSectionRepeat();

        this.firePlayStateChanged(false);
    }

    /**
     * 설정한 시간만큼 볼륨증가효과를 적용
     * duration 이 0일경우 무시,페이드인이 설정되지 않은 경우 무시
     */
    public boolean startEffectFadeIn(int duration)
    {
        // Returns false when fade-in is off or the duration is not positive, and true when a
        // fade-in is running, whether just started or already under way.
        if (!this.useFadeIn || duration <= 0 )
            return false;

        DebugLog.d("startEffectFadeIn duration : "+ duration);
        if (this.fadingIn) return true;

        this.cancelFadeTimer();

        // Fade-in starts from silence and clears both fade flags.
        this.resetVolume(true);

        this.fadeTimer = new Timer(true);
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                // Stops stepping once a volume reset or a new fade has cleared the flag.
                if (!fadingIn) return;

                adjustVolume(1);

                // Reaching full volume ends the fade and cancels its timer.
                if (volume == 100)
                {
                    cancelFadeTimer();
                    fadingIn = false;
                }
            }
        };

        // The fade is 100 one-step ticks spaced duration/100 ms apart: 3000 ms gives a 30 ms
        // period, and durations under 100 ms floor to 0, are raised to 1 ms, and finish in about
        // 100 ms.
        int div = duration / 100;

        if(div == 0) div = 1;

        this.fadingIn = true;

        int offset = div;

        this.fadeTimer.schedule(task, offset, div);

        return true;
    }

    /**
     * 설정한 시간만큼 볼륨감소효과를 적용
     */
    public boolean startEffectFadeOut(int duration, final boolean deactivate)
    {
        if (!this.useFadeOut || duration <= 0 )
            return false;

        DebugLog.d("startEffectFadeOut duration : "+ duration);
        // While a fade-out is already running, a plain request returns true but a deactivating one
        // returns false, so uiDeactivateMedia then stops the player at once.
        if (this.fadingOut) return !deactivate;

        this.cancelFadeTimer();
        // The end-of-media check is cancelled so it cannot start another fade.
        if(this.fadeOutTimer != null)
        {
            this.fadeOutTimer.cancel();
            this.fadeOutTimer = null;
        }

        // Fade-out starts from full volume.
        this.resetVolume(false);

        this.fadeTimer = new Timer(true);
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                if(!fadingOut) return;

                adjustVolume(-1);

                // At silence, a deactivating fade releases the player; otherwise playback goes on
                // silent until completion restores the volume.
                if (volume == 0)
                {
                    if(deactivate) uiDeactivateMedia(true);

                    fadingOut = false;
                }
            }
        };

        // Uses the same 100-step schedule as fade-in, so a 2000 ms duration gives a 20 ms step.
        int div = duration / 100;

        if(div == 0) div = 1;

        this.fadingOut = true;

        this.fadeTimer.schedule(task, div, div);

        return true;
    }

    /**
     * 페이드아웃 작동 체크
     */
    public boolean startEffectFadeOutCheck()
    {
        if (!this.useFadeOut)
            return false;

        // Counts down the media duration in 200 ms ticks; each tick starts the fade-out once the
        // remaining time falls below fadeDuration plus one tick. With a 3000 ms fade and 60000 ms
        // of media, that is when under 3200 ms remain.
        this.fadeOutTimer = new CountDownTimer(this.mediaPlayer.getDuration(), 200)
        {
            @Override
            public void onFinish()
            {

            }

            @Override
            public void onTick(long msUntilFinished)
            {
                if(getDuration() - getCurrentPosition() < fadeDuration + 200)
                {
                    // While a fade-out is running, further ticks return early in
                    // startEffectFadeOut.
                    startEffectFadeOut(fadeDuration, false);
                }
            }
        };
        this.fadeOutTimer.start();

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The wait thread in prepareScreen polls this flag before preparing.
        this.surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.surfaceReady = false;
    }

    /**
     * 화면표시 여부 변경
     */
    public void uiSetScreenVisibility(boolean visible)
    {
        this.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 플레이 중인 음원 중지(페이드아웃 사용 시 페이드아웃 후 중지)
     */
    public boolean uiDeactivateMedia()
    {
        return this.uiDeactivateMedia(false);
    }

    /**
     * 플레이 중인 음원 중지
     */
    public boolean uiDeactivateMedia(boolean immediate)
    {
        DebugLog.d("uiDeactivateMedia : "+ immediate);
        // Resets the loop count even when no player exists.
        this.completionCount = 0;

        // With no player there is nothing to release, so this reports stopped.
        if(!this.isMediaActivated()) return true;

        // If a fade-out starts here, this returns false (not yet stopped). The fade task calls back
        // with immediate=true when the volume reaches 0.
        if (!immediate && this.startEffectFadeOut(this.fadeDuration , true))
        {
            DebugLog.d("uiDeactivateMedia start fade out");
            return false;
        }
        // From here teardown is immediate; both fade timers are stopped first so their tasks stop
        // stepping the volume.
        this.cancelFadeTimer();

        if(this.fadeOutTimer != null)
        {
            this.fadeOutTimer.cancel();
            this.fadeOutTimer = null;
        }

        // Counts as completed when stopped within one second of the end, e.g. at position 59500 of
        // 60000 ms.
        if(this.getCurrentPosition() + 1000 > this.getDuration()) this.playCompleted = true;

        try
        {
            if (this.mediaPlayer != null)
            {
                // stop() runs only on a prepared player; an unprepared player goes straight to
                // release once it is marked pending.
                if (this.prepared)
                {
                    this.mediaPlayer.stop();
                }
                else if (!this.pendingRelease)
                {
                    // 준비 완료 전이면 onPrepared 에서 해제되도록 표시만 한다
                    DebugLog.d("uiDeactivateMedia is not MediaPrepared");
                    this.pendingRelease = true;
                    // Keeps the player referenced so that onPrepared sees it as current and
                    // performs the release.
                    return true;
                }

                this.mediaPlayer.release();
            }
        }
        catch (Exception e)
        {
            DebugLog.e(e);
        }

        // Clearing mediaPlayer also ends the SectionTicker loop, which polls isMediaActivated.
        this.mediaPlayer = null;
        this.media = null;
        this.ticker = null;

        // View removal and listener callbacks go through the UI thread, because fade timer tasks
        // also call this method.
        ThreadUtil.checkAndRunOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                uiDisposeScreen();
                fireDeactivated();
            }
        });

        return true;
    }

    /**
     * 소유 화면영역 폐기
     */
    public void uiDisposeScreen()
    {
        // Synchronized with prepareScreen and its wait thread, which compare the screen field
        // under the same lock.
        synchronized(this)
        {
            if(this.screen != null)
            {
                this.removeView(this.screen);
                this.screen = null;
            }
        }
    }

    /**
     * 볼륨 조절
     */
    private void adjustVolume(int delta)
    {
        if (!this.isMediaActivated())
            return;

        volume += delta;

        if (volume < 0)
        {
            volume = 0;
        }
        else if (volume > 100)
        {
            volume = 100;
        }

        // Maps the clamped level through 1 - ln(100 - v)/ln(100): v=0 gives 0, v=50 about 0.15,
        // v=90 gives 0.5, and v=100 gives ln(0) = -infinity, which the clamp below turns into 1.
        float value = (float) Math.log(100 - volume) / (float) Math.log(100);
        value = 1 - value;
        if (value < 0)
        {
            value = 0;
        }
        else if (value > 1)
        {
            value = 1;
        }
        this.mediaPlayer.setVolume(value, value);
    }

    /**
     * 화면영역 준비시킨다.
     */
    private void prepareScreen(final ResultCallback<SurfaceHolder> callback)
    {
        // The surface is created once and reused by later video plays; its holder reports surface
        // creation and destruction back to this view.
        synchronized(this)
        {
            if(this.screen == null)
            {
                this.screen = new SurfaceView(this.getContext());
                this.screen.setZOrderMediaOverlay(true);
                this.screen.getHolder().addCallback(this);
                this.screen.getHolder().setType(android.view.SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                this.addView(this.screen, params);
            }
        }

        // Remembered so the wait thread can tell when the screen has been disposed or replaced,
        // and abandon this play request.
        final SurfaceView target = this.screen;
        new Thread()
        {
            public void run()
            {
                // Waits for surfaceCreated with no time limit while this screen is kept.
                while (!surfaceReady)
                {
                    synchronized(MediaView.this)
                    {
                        if (screen != target) return;
                    }
                    // Polls every 50 ms.
                    ThreadUtil.sleepQuietly(50);
                }

                // Once the surface exists, preparation runs on this background thread.
                callback.work(screen.getHolder());
            }
        }.start();
    }

    /**
     * 섹션반복을 확인하고, 필요시 반복을 실행한다.
     */
    boolean checkSectionRepeat()
    {
        // Returns true when a section seek is pending or was just requested, so onCompletion keeps
        // the player instead of deactivating it.
        if(!this.isMediaActivated()) return false;

        if(this.seekingSection) return true;

        int millis = this.getCurrentPosition();

        // 시작위치 이전을 재생 중인 경우 처리

        if(this.sectionStart > 0 && millis < this.sectionStart - 500)
        {
            // Allows half a second of tolerance: with start 10000, position 9400 jumps back to the
            // start, while 9600 does not.
            if (this.seekTo(this.sectionStart)) this.seekingSection = true;

            return true;
        }

        // 정상적인 구간 설정인 경우 처리

        if(this.sectionEnd > 0)
        {
            // A position more than 500 ms past the end, e.g. 20600 with end 20000, jumps back to
            // the start; when no start is set the seek goes to 0.
            if (millis > this.sectionEnd + 500)
            {
                if (this.seekTo(this.sectionStart)) this.seekingSection = true;

                return true;
            }
            else
            {
                // Within the section nothing happens, and the caller may go on to deactivate.
                return false;
            }
        }

        return false;
    }

    /**
     * 볼륨 리셋
     */
    private void resetVolume(boolean beSilence)
    {
        // true silences the player ahead of a fade-in; false restores full volume unless a fade-in
        // is under way. Except in that skipped case, both fade flags are cleared, so any running
        // fade task stops stepping.
        if (beSilence)
        {
            // 볼륨 줄이기,
            this.volume = 0;
        }
        else
        {
            // 페이드 인이면,
            if (this.useFadeIn && this.fadingIn) return;

            // 페이드 아웃이면,
            this.volume = 100;
        }

        this.fadingIn = false;
        this.fadingOut = false;

        // Delta 0 just pushes the current level to the player.
        this.adjustVolume(0);
    }

    /**
     * 이벤트 리스너 초기화
     */
    private void initListeners()
    {
        this.listeners = new ArrayList<PlayerListener>();
    }

    /**
     * 페이드인/페이드아웃 타이머 취소
     */
    private void cancelFadeTimer()
    {
        if (this.fadeTimer != null)
        {
            // Cancelling ends the timer's thread, and clearing the field lets the next fade create
            // a new timer.
            this.fadeTimer.cancel();
            this.fadeTimer.purge();
            this.fadeTimer = null;
        }
    }
}
