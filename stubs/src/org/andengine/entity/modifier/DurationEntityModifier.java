// Stand-in base for AndEngine's timed entity modifiers: sets a value along its duration, optionally through an ease function.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * On the final update this stub sets the percentage to exactly 1 and skips the ease function,
 * whereas AndEngine still passes the full elapsed time through it.
 */
public abstract class DurationEntityModifier extends EntityModifier {
	private final float duration;
	private final IEaseFunction easeFunction;
	private float secondsElapsed;

	protected DurationEntityModifier(float duration, IEntityModifierListener listener, IEaseFunction easeFunction) {
		super(listener);
		this.duration = duration;
		this.easeFunction = easeFunction;
	}

	public float onUpdate(float seconds, IEntity item) {
		if (isFinished())
			return 0;
		startOnce(item);
		float used = Math.min(seconds, duration - secondsElapsed);
		boolean done = used >= duration - secondsElapsed;
		secondsElapsed = done ? duration : secondsElapsed + used;
		float percentage = done ? 1 : secondsElapsed / duration;
		onSetValue(item, done || easeFunction == null ? percentage : easeFunction.getPercentage(percentage));
		if (done)
			finish(item);
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		secondsElapsed = 0;
	}

	// percentage runs from 0 to exactly 1.
	protected abstract void onSetValue(IEntity item, float percentage);

	protected static float value(float from, float to, float percentage) {
		return percentage == 1 ? to : from + (to - from) * percentage;
	}
}
