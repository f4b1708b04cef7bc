// Stand-in for AndEngine's LoopEntityModifier: only the constructor this game calls; it repeats its child for ever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
	private final IEntityModifier modifier;

	public LoopEntityModifier(IEntityModifier modifier) {
		super(null);
		this.modifier = modifier;
	}

	// Time left at the end of a pass starts the next one; a pass that uses no time ends the update.
	public float onUpdate(float seconds, IEntity item) {
		startOnce(item);
		float left = seconds, used;
		do {
			used = modifier.onUpdate(left, item);
			left -= used;
			if (modifier.isFinished())
				modifier.reset();
		} while (left > 0 && used > 0);
		return seconds;
	}

	@Override
	public void reset() {
		super.reset();
		modifier.reset();
	}
}
