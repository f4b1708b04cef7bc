// Stand-in for AndEngine's Font: only what this game calls; it measures text with an android.graphics.Paint and renders nothing.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint paint = new Paint();
	private final float size;
	// Robolectric's legacy graphics measure one unit per character and give no font metrics: then sizes are estimated from the font size.
	private final boolean estimated;
	private final float lineHeight;

	public Font(Typeface typeface, float size) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		this.size = size;
		estimated = metrics.descent - metrics.ascent <= 0;
		lineHeight = estimated ? size * 1.2f : metrics.descent - metrics.ascent;
	}

	public void load() {
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public float measureText(String text) {
		float width = paint.measureText(text);
		return estimated ? width * size * 0.55f : width;
	}
}
