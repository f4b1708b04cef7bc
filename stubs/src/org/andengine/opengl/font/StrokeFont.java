// Stand-in for AndEngine's StrokeFont: only what this game calls; measured like its plain font.
package org.andengine.opengl.font;

import android.graphics.Typeface;

public class StrokeFont extends Font {
	public StrokeFont(Typeface typeface, float size) {
		super(typeface, size);
	}
}
