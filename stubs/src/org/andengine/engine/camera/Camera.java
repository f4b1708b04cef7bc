// Stand-in for AndEngine's Camera: only what this game and the engine's touch conversion need.
package org.andengine.engine.camera;

public class Camera {
	private final float width, height;

	public Camera(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
