// Stand-in for AndEngine's CubicBezierCurveMoveModifier: only the constructor this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class CubicBezierCurveMoveModifier extends DurationEntityModifier {
	private final float x1, y1, x2, y2, x3, y3, x4, y4;

	public CubicBezierCurveMoveModifier(float duration, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, IEaseFunction easeFunction) {
		super(duration, null, easeFunction);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
		this.x4 = x4;
		this.y4 = y4;
	}

	@Override
	protected void onSetValue(IEntity item, float t) {
		float u = 1 - t;
		float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
		item.setPosition(a * x1 + b * x2 + c * x3 + d * x4, a * y1 + b * y2 + c * y3 + d * y4);
	}
}
