/*
 * Countdown built by pauseTimer(delay, remainingTime) with delay as both its length and total, and
 * stored unstarted as the owner's timer while the owner keeps remainingTime. If started, each tick
 * copies this countdown's remaining delay into owner.timeRemaining and notifies the listener;
 * finishing sets the owner Stopped and calls onFinished.
 */
package app.audio.ui;

import android.os.CountDownTimer;

public final class PausedDelayedCountdown extends CountDownTimer {

    public final long total;

    public final PausableCountdownTimer owner;


    @Override
    public void onFinish() {
        owner.setState(PausableCountdownTimer.TimerState.Stopped);
        PausableCountdownTimer.TimerListener listener = owner.getListener();
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks stop the countdown once the owner is Paused or Stopped.
        if (owner.getState() != PausableCountdownTimer.TimerState.Paused
                && owner.getState() != PausableCountdownTimer.TimerState.Stopped) {
            owner.timeRemaining = millisUntilFinished;
            PausableCountdownTimer.TimerListener listener = owner.getListener();
            if (listener != null) {
                listener.onTick();
            }
        } else {
            this.cancel();
        }
    }

    public PausedDelayedCountdown(PausableCountdownTimer owner, long total, long millisInFuture,
                           long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.total = total;
    }
}
