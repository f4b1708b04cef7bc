// Stand-in base for AndEngine's entity modifiers: tells the listener when the modifier starts and when it finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	private final IEntityModifierListener listener;
	private boolean started;
	private boolean finished;

	protected EntityModifier(IEntityModifierListener listener) {
		this.listener = listener;
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		started = false;
		finished = false;
	}

	protected void startOnce(IEntity item) {
		if (started)
			return;
		started = true;
		if (listener != null)
			listener.onModifierStarted(this, item);
	}

	protected void finish(IEntity item) {
		finished = true;
		if (listener != null)
			listener.onModifierFinished(this, item);
	}
}
