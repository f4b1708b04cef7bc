// Stand-in for AndEngine's AlphaModifier: only the constructors this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends DurationEntityModifier {
	private final float fromAlpha, toAlpha;

	public AlphaModifier(float duration, float fromAlpha, float toAlpha) {
		this(duration, fromAlpha, toAlpha, null);
	}

	public AlphaModifier(float duration, float fromAlpha, float toAlpha, IEntityModifierListener listener) {
		super(duration, listener, null);
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		item.setAlpha(value(fromAlpha, toAlpha, percentage));
	}
}
