// Stand-in for AndEngine's QuadraticBezierCurveMoveModifier: only the constructors this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Places the item on the quadratic Bézier curve from (x1, y1), bent toward (x2, y2), to (x3, y3);
 * t of 0 gives the start and 1 the end.
 */
public class QuadraticBezierCurveMoveModifier extends DurationEntityModifier {
	private final float x1, y1, x2, y2, x3, y3;

	public QuadraticBezierCurveMoveModifier(float duration, float x1, float y1, float x2, float y2, float x3, float y3) {
		this(duration, x1, y1, x2, y2, x3, y3, null, null);
	}

	public QuadraticBezierCurveMoveModifier(float duration, float x1, float y1, float x2, float y2, float x3, float y3, IEaseFunction easeFunction) {
		this(duration, x1, y1, x2, y2, x3, y3, easeFunction, null);
	}

	public QuadraticBezierCurveMoveModifier(float duration, float x1, float y1, float x2, float y2, float x3, float y3, IEntityModifierListener listener) {
		this(duration, x1, y1, x2, y2, x3, y3, null, listener);
	}

	public QuadraticBezierCurveMoveModifier(float duration, float x1, float y1, float x2, float y2, float x3, float y3, IEaseFunction easeFunction, IEntityModifierListener listener) {
		super(duration, listener, easeFunction);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}

	@Override
	protected void onSetValue(IEntity item, float t) {
		float u = 1 - t;
		item.setPosition(u * u * x1 + 2 * u * t * x2 + t * t * x3, u * u * y1 + 2 * u * t * y2 + t * t * y3);
	}
}
