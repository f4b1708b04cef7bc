// Stand-in for AndEngine's ParallelEntityModifier: only the constructor this game calls; it finishes when all its children have.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] modifiers;

	public ParallelEntityModifier(IEntityModifier... modifiers) {
		super(null);
		this.modifiers = modifiers;
	}

	public float onUpdate(float seconds, IEntity item) {
		if (isFinished())
			return 0;
		startOnce(item);
		float used = 0;
		boolean allFinished = true;
		for (IEntityModifier modifier : modifiers) {
			if (!modifier.isFinished())
				used = Math.max(used, modifier.onUpdate(seconds, item));
			allFinished &= modifier.isFinished();
		}
		if (allFinished)
			finish(item);
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (IEntityModifier modifier : modifiers)
			modifier.reset();
	}
}
