// Stand-in for AndEngine's MathUtils: only the functions this game calls.
package org.andengine.util.math;

public class MathUtils {
	public static float atan2(float y, float x) {
		return (float) Math.atan2(y, x);
	}

	public static float radToDeg(float radians) {
		return (float) Math.toDegrees(radians);
	}

	public static float degToRad(float degrees) {
		return (float) Math.toRadians(degrees);
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}
}
