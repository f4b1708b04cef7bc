// Stand-in for AndEngine's ScreenOrientation: only what this game calls.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
