// Stand-in for AndEngine's ColorModifier: only the constructor this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ColorModifier extends DurationEntityModifier {
	private final float fromRed, toRed, fromGreen, toGreen, fromBlue, toBlue;

	public ColorModifier(float duration, float fromRed, float toRed, float fromGreen, float toGreen, float fromBlue, float toBlue) {
		super(duration, null, null);
		this.fromRed = fromRed;
		this.toRed = toRed;
		this.fromGreen = fromGreen;
		this.toGreen = toGreen;
		this.fromBlue = fromBlue;
		this.toBlue = toBlue;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		item.setColor(value(fromRed, toRed, percentage), value(fromGreen, toGreen, percentage), value(fromBlue, toBlue, percentage));
	}
}
