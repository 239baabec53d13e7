/*
 * Countdown that startTimer(delay, remainingTime) starts over delay rather than remainingTime;
 * total and millisInFuture are both delay.
 */
package app.audio.ui;

import android.os.CountDownTimer;

public final class StartedDelayedCountdown extends CountDownTimer {
    public final long total;

    public final PausableCountdownTimer owner;

    @Override
    public void onFinish() {
        // Finishing after the delay marks the owner Stopped and reports onFinished; no countdown
        // over remainingTime follows here.
        owner.setState(PausableCountdownTimer.TimerState.Stopped);
        PausableCountdownTimer.TimerListener listener = owner.getListener();
        if (listener != null) {
            listener.onFinished();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (owner.getState() != PausableCountdownTimer.TimerState.Paused && owner.getState() != PausableCountdownTimer.TimerState.Stopped) {
            // Overwrites the remainingTime stored by startTimer with this countdown's own value:
            // startTimer(3000, 60000) leaves timeRemaining at 60000 only until the first tick,
            // after which it holds at most 3000.
            owner.timeRemaining = millisUntilFinished;
            PausableCountdownTimer.TimerListener listener = owner.getListener();
            if (listener != null) {
                listener.onTick();
            }
        } else {
            this.cancel();
        }

    }

    public StartedDelayedCountdown(PausableCountdownTimer owner, long total, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.total = total;
    }
}
