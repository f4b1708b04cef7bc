/*
 * Centers child using sizes alone. For example, a 100-wide parent and a 40-wide child give x = 30.
 */
package com.sollarix.bunker;

import org.andengine.entity.shape.RectangularShape;

public class Utils {

	public static void setPositionInCenter(RectangularShape child, RectangularShape parent) {
		child.setPosition(
				(parent.getWidth() - child.getWidth()) / 2,
				(parent.getHeight() - child.getHeight()) / 2);
	}

}
