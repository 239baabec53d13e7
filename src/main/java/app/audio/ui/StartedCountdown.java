package app.audio.ui;

import android.os.CountDownTimer;

/**
 * Countdown that startTimer(remainingTime) starts at once over the remaining time, driving the
 * owner's ticks and finish. Each tick while the owner is Running writes millisUntilFinished into
 * owner.timeRemaining, so a pause keeps the last value for resumeTimer; a Paused or Stopped owner
 * makes it cancel itself at the next tick.
 */
public final class StartedCountdown extends CountDownTimer {
    public final long total;
    public final PausableCountdownTimer owner;

    @Override
    public void onFinish() {
        // Runs only if the countdown was never cancelled; the owner is marked Stopped before the
        // listener is notified, so the listener sees the final state.
        owner.setState(PausableCountdownTimer.TimerState.Stopped);
        PausableCountdownTimer.TimerListener listener = owner.getListener();
        if (listener != null) {
            listener.onFinished();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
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

    public StartedCountdown(PausableCountdownTimer owner, long total, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.total = total;
    }
}
