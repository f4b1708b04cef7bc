/*
 * Wraps AnimatedSprite with a pressed flag that touchDown sets, touchUp clears and isTouched
 * reports, so a release can check that a press started on it.
 */
package com.sollarix.bunker;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * An animated sprite that remembers a press, like TSprite.
 */
public class TAnimatedSprite extends AnimatedSprite {
	/**
	 * Starts false, and only touchDown and touchUp change it.
	 */
	private boolean touched;

	public TAnimatedSprite(float x, float y, TiledTextureRegion textureRegion, VertexBufferObjectManager vbom) {
		super(x, y, textureRegion, vbom);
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
