// Stand-in for AndEngine's EaseSineInOut: only what this game calls, with the real curve.
package org.andengine.util.modifier.ease;

public class EaseSineInOut implements IEaseFunction {
	private static final EaseSineInOut INSTANCE = new EaseSineInOut();

	public static EaseSineInOut getInstance() {
		return INSTANCE;
	}

	public float getPercentage(float t) {
		return (float) (1 - Math.cos(t * Math.PI)) / 2;
	}
}
