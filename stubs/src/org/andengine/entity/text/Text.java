// Stand-in for AndEngine's Text: only what this game calls; it is sized from its font and text and draws nothing.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final Font font;
	private CharSequence text;

	public Text(float x, float y, Font font, CharSequence text, VertexBufferObjectManager vertexBufferObjectManager) {
		this(x, y, font, text, text.length(), vertexBufferObjectManager);
	}

	// The maximum length is not enforced.
	public Text(float x, float y, Font font, CharSequence text, int maxLength, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, 0, 0);
		this.font = font;
		setText(text);
	}

	public CharSequence getText() {
		return text;
	}

	// Width of the widest line, height of one font line per line.
	public void setText(CharSequence text) {
		String[] lines = text.toString().split("\n", -1);
		float width = 0;
		for (String line : lines)
			width = Math.max(width, font.measureText(line));
		setSize(width, lines.length * font.getLineHeight());
		this.text = text;
	}
}
