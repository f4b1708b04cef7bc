/*
 * Adds to Rectangle a pressed flag: touchDown sets it, touchUp clears it and isTouched reads it.
 */
package com.sollarix.bunker;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A rectangle that remembers a press, like TSprite.
 */
public class TRectangle extends Rectangle {
	/**
	 * Starts false, and only the two touch methods change it.
	 */
	private boolean touched;

	public TRectangle(float x, float y, float width, float height, VertexBufferObjectManager vbom) {
		super(x, y, width, height, vbom);
	}

	public void touchDown() {
		touched = true;
	}

	public void touchUp() {
		touched = false;
	}

	public boolean isTouched() {
		return touched;
	}
}
