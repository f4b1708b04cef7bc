// Stand-in for AndEngine's RotationModifier: only the constructors this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Sets the item's rotation between fromRotation and toRotation over its duration, from the
 * percentage the base class passes to onSetValue.
 */
public class RotationModifier extends DurationEntityModifier {
	private final float fromRotation, toRotation;

	public RotationModifier(float duration, float fromRotation, float toRotation) {
		this(duration, fromRotation, toRotation, null, null);
	}

	public RotationModifier(float duration, float fromRotation, float toRotation, IEaseFunction easeFunction) {
		this(duration, fromRotation, toRotation, null, easeFunction);
	}

	public RotationModifier(float duration, float fromRotation, float toRotation, IEntityModifierListener listener) {
		this(duration, fromRotation, toRotation, listener, null);
	}

	private RotationModifier(float duration, float fromRotation, float toRotation, IEntityModifierListener listener, IEaseFunction easeFunction) {
		super(duration, listener, easeFunction);
		this.fromRotation = fromRotation;
		this.toRotation = toRotation;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		item.setRotation(value(fromRotation, toRotation, percentage));
	}
}
