// Stand-in for AndEngine's ITimerCallback: only what this game calls.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler timerHandler);
}
