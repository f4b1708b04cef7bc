// Stand-in for AndEngine's EaseSineIn: only what this game calls, with the real curve.
package org.andengine.util.modifier.ease;

public class EaseSineIn implements IEaseFunction {
	private static final EaseSineIn INSTANCE = new EaseSineIn();

	public static EaseSineIn getInstance() {
		return INSTANCE;
	}

	public float getPercentage(float t) {
		return 1 - (float) Math.cos(t * Math.PI / 2);
	}
}
