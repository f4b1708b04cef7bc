// Stand-in for AndEngine's EaseCubicOut: only what this game calls, with the real curve.
package org.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {
	private static final EaseCubicOut INSTANCE = new EaseCubicOut();

	public static EaseCubicOut getInstance() {
		return INSTANCE;
	}

	public float getPercentage(float t) {
		return 1 + (t - 1) * (t - 1) * (t - 1);
	}
}
