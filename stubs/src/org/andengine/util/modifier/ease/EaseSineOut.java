// Stand-in for AndEngine's EaseSineOut: only what this game calls, with the real curve.
package org.andengine.util.modifier.ease;

public class EaseSineOut implements IEaseFunction {
	private static final EaseSineOut INSTANCE = new EaseSineOut();

	public static EaseSineOut getInstance() {
		return INSTANCE;
	}

	public float getPercentage(float t) {
		return (float) Math.sin(t * Math.PI / 2);
	}
}
