// Stand-in for AndEngine's SequenceEntityModifier: only the constructors this game calls; time left by one child goes to the next in the same update.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] modifiers;
	private int current;

	public SequenceEntityModifier(IEntityModifier... modifiers) {
		this(null, modifiers);
	}

	public SequenceEntityModifier(IEntityModifierListener listener, IEntityModifier... modifiers) {
		super(listener);
		this.modifiers = modifiers;
	}

	public float onUpdate(float seconds, IEntity item) {
		if (isFinished())
			return 0;
		startOnce(item);
		float left = seconds;
		while (current < modifiers.length) {
			IEntityModifier modifier = modifiers[current];
			left -= modifier.onUpdate(left, item);
			if (!modifier.isFinished())
				return seconds;
			current++;
		}
		finish(item);
		return seconds - left;
	}

	@Override
	public void reset() {
		super.reset();
		current = 0;
		for (IEntityModifier modifier : modifiers)
			modifier.reset();
	}
}
