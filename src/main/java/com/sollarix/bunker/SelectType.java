/*
 * Identifies the chosen selection slot; getChoice maps 0, 1 and 2 to TOP, MIDDLE and BOTTOM, and
 * any other int to NOTHING.
 */
package com.sollarix.bunker;

public enum SelectType {
	TOP,
	MIDDLE,
	BOTTOM,
	NOTHING;
	
	public static SelectType getChoice(int x){
		switch (x) {
		case 0:
			return TOP;
		case 1:
			return MIDDLE;
		case 2:
			return BOTTOM;
		default:
			return NOTHING;
		}
	}
}
