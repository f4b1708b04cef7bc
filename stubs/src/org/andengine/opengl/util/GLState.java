// Stand-in for AndEngine's GLState: only what this game calls; there is no GL state to change.
package org.andengine.opengl.util;

public class GLState {
	public void enableDither() {
	}
}
