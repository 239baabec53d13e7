/*
 * Countdown that PausableCountdownTimer.pauseTimer(remainingTime) builds over the remaining time
 * and stores as its timer without starting it; resumeTimer cancels it and starts a fresh
 * countdown. While running, its ticks mirror the remaining time into the owner, and finishing
 * marks the owner Stopped.
 */
package app.audio.ui;

import android.os.CountDownTimer;

public final class PausedCountdown extends CountDownTimer {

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
        // A Paused or Stopped owner makes the countdown cancel itself instead of updating
        // timeRemaining or notifying.
        if (owner.getState() != PausableCountdownTimer.TimerState.Paused && owner.getState() != PausableCountdownTimer.TimerState.Stopped) {
            owner.timeRemaining = millisUntilFinished;
            PausableCountdownTimer.TimerListener listener = owner.getListener();
            if (listener != null) {
                listener.onTick();
            }
        } else {
            this.cancel();
        }

    }

    public PausedCountdown(PausableCountdownTimer owner, long total, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.total = total;

    }
}
