/*
 * Extends an AndEngine sprite with a press flag that its callers set and clear, and with guarded
 * registration as a scene touch area, so repeated register or unregister calls change the scene
 * once.
 */
package com.sollarix.bunker;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A sprite that remembers a press: touchDown on ACTION_DOWN, and an ACTION_UP acts only while
 * isTouched holds.
 */
public class TSprite extends Sprite {
	private boolean touched;
	/**
	 * Tracks one registration, not which scene holds it: after register(a), register(b) does
	 * nothing until unregister.
	 */
	private boolean registered;

	public TSprite(float x, float y, ITextureRegion textureRegion, VertexBufferObjectManager vbom) {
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

	public void register(Scene scene) {
		if (!registered) {
			scene.registerTouchArea(this);
			registered = true;
		}
	}

	public void unregister(Scene scene) {
		if (registered) {
			scene.unregisterTouchArea(this);
			registered = false;
		}
	}
}
