// Stand-in for AndEngine's TimerHandler: only what this game calls; a one-shot timer fires once until reset, a repeating one every period.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private float timerSeconds;
	private final boolean autoReset;
	private final ITimerCallback callback;
	private float secondsElapsed;
	private boolean triggered;

	public TimerHandler(float timerSeconds, ITimerCallback callback) {
		this(timerSeconds, false, callback);
	}

	public TimerHandler(float timerSeconds, boolean autoReset, ITimerCallback callback) {
		this.timerSeconds = timerSeconds;
		this.autoReset = autoReset;
		this.callback = callback;
	}

	public void setTimerSeconds(float timerSeconds) {
		this.timerSeconds = timerSeconds;
	}

	// Starts the count again from zero; called from the callback it re-arms a one-shot timer.
	public void reset() {
		triggered = false;
		secondsElapsed = 0;
	}

	public void onUpdate(float seconds) {
		if (triggered)
			return;
		secondsElapsed += seconds;
		if (autoReset) {
			while (secondsElapsed >= timerSeconds) {
				secondsElapsed -= timerSeconds;
				callback.onTimePassed(this);
			}
		} else if (secondsElapsed >= timerSeconds) {
			triggered = true;
			callback.onTimePassed(this);
		}
	}
}
