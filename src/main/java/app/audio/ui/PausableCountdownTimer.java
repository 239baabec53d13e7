package app.audio.ui;

import android.os.CountDownTimer;

/**
 * Simple CountdownTimer wrapper that also provides a state check. A new CountDownTimer is created whenever the timer is started, paused with a time or resumed.
 * An object of this class holds the current remaining time (used to initialize the Countdown) and the current state.
 * The action that is carried out each tick is defined in the onTick() function.
 */
public class PausableCountdownTimer {

	/** Current state of the timer. */
    public enum TimerState {
        Stopped,
        Paused,
        Running
    }
	/** The current CountdownTimer, null until one has been created. */
	public CountDownTimer timer;
	/** The time interval (time between ticks) of the Countdown */
	public long timeInterval = 1000; // default value which will be overwritten on construction
	/** The current state of the Timer */
	public TimerState state = TimerState.Stopped;
	/** The remaining time in milliseconds for the countdown */
	public long timeRemaining = 0;
	/** Listener that is triggered on tick and finish events. */
	public TimerListener listener;

	/**
	 * Interval between ticks in milliseconds; every countdown built later uses it.
	 */
	public PausableCountdownTimer(long timeInterval) {
		this.timeInterval = timeInterval;
	}

	/**
	 * Stores a countdown lasting delay without starting it, and records remainingTime for a later
	 * resumeTimer.
	 */
	public final void pauseTimer(long delay, final long remainingTime) {
		// Define the countdown
		final CountDownTimer countdown = new PausedDelayedCountdown(this, delay, delay, timeInterval);

		// Set the timer and update remaining time
		timeRemaining = remainingTime;
		timer = countdown;

		// Update state
		synchronized (this) {
			setState(TimerState.Paused);
		}
	}

	/**
	 * Stores an unstarted countdown over remainingTime; resumeTimer builds its own countdown from
	 * timeRemaining.
	 */
	public final void pauseTimer(final long remainingTime) {
		// Define the countdown
		CountDownTimer countdown = new PausedCountdown(this, remainingTime, remainingTime, timeInterval);

		// Set the timer and update remaining time
		timeRemaining = remainingTime;
		timer = countdown;

		// Update state
		synchronized (this) {
			setState(TimerState.Paused);
		}
	}

	/**
	 * Stops the current countdown without changing the state or timeRemaining.
	 */
	public final void cancel() {
		if (timer != null) {
            timer.cancel();
		}
	}

	public final long getRemainTime() {
		return timeRemaining;
	}

	/**
	 * The countdown lasts delay, while timeRemaining starts at remainingTime and is then
	 * overwritten by ticks.
	 */
	public final void startTimer(long delay, final long remainingTime) {
		// Define the countdown
		final CountDownTimer countdown = new StartedDelayedCountdown(this, delay, delay, timeInterval);

		// Set the timer and update remaining time
		timeRemaining = remainingTime;
        // Ticks come through the looper of the thread that built the countdown, so on that thread
        // the state below is Running before the first tick checks it.
        countdown.start();
		timer = countdown;

		// Update state
		synchronized (this) {
			setState(TimerState.Running);
		}
	}

	public final void startTimer(final long remainingTime) {
		// Define the countdown
		CountDownTimer countdown = new StartedCountdown(this, remainingTime, remainingTime, timeInterval);

		// Set the timer and update remaining time
		timeRemaining = remainingTime;
        countdown.start();
		timer = countdown;

		// Update state
		synchronized (this) {
			setState(TimerState.Running);
		}
	}

	/**
	 * Only the state changes; the running countdown cancels itself on its next tick. timeRemaining
	 * keeps the last tick value, so with a 1000 ms interval up to a second may be replayed on
	 * resume.
	 */
	public final void pauseTimer() {
		synchronized (this) {
			setState(TimerState.Paused);
		}
	}

	public final void resumeTimer() {
		// Stop any countdown that has not yet seen the pause
		cancel();
		// Define the countdown timer again from the remaining time
        CountDownTimer countdown = new CountDownTimer(timeRemaining, timeInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Paused or Stopped ends this countdown without onFinish.
				if (getState() == TimerState.Paused || getState() == TimerState.Stopped) {
					cancel();
				} else {
					timeRemaining = millisUntilFinished;
					TimerListener listener = getListener();
					if (listener != null) {
						listener.onTick();
					}
				}
			}

			@Override
			public void onFinish() {
				// State becomes Stopped before the listener runs.
				setState(TimerState.Stopped);
				TimerListener listener = getListener();
				if (listener != null) {
					listener.onFinished();
				}
			}
		}.start();

		timer = countdown;

		// Update state
		synchronized (this) {
			setState(TimerState.Running);
		}
	}

	public final void stopTimer() {
		// Update state; a running countdown cancels itself on its next tick
		synchronized (this) {
			setState(TimerState.Stopped);
			// Cleared so getRemainTime reports 0 after a stop.
			timeRemaining = 0;
		}
	}

    public final TimerListener getListener() {
        return listener;
    }
    public final void setListener(TimerListener listener) {
        this.listener = listener;
    }
    public final TimerState getState() {
        return state;
    }
    public final void setState(TimerState state) {
        this.state = state;
    }

	// Listener for tick and finish events
	public interface TimerListener {

		/**
		 * Carries no value; timeRemaining is updated just before this call, so read it through
		 * getRemainTime().
		 */
		void onTick();

		void onFinished();
	}
}
