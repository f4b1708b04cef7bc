// Stand-in for AndEngine's ScaleModifier: only the constructors this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Scales the item between its from and to scales over its duration; the single-scale constructors
 * use the same range on both axes.
 */
public class ScaleModifier extends DurationEntityModifier {
	private final float fromScaleX, toScaleX, fromScaleY, toScaleY;

	public ScaleModifier(float duration, float fromScale, float toScale) {
		this(duration, fromScale, toScale, null);
	}

	public ScaleModifier(float duration, float fromScale, float toScale, IEaseFunction easeFunction) {
		super(duration, null, easeFunction);
		this.fromScaleX = fromScale;
		this.toScaleX = toScale;
		this.fromScaleY = fromScale;
		this.toScaleY = toScale;
	}

	public ScaleModifier(float duration, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY) {
		super(duration, null, null);
		this.fromScaleX = fromScaleX;
		this.toScaleX = toScaleX;
		this.fromScaleY = fromScaleY;
		this.toScaleY = toScaleY;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		item.setScale(value(fromScaleX, toScaleX, percentage), value(fromScaleY, toScaleY, percentage));
	}
}
