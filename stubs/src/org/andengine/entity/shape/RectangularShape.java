// Stand-in for AndEngine's RectangularShape: a sized entity that a scene can use as a touch area; it draws nothing.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity {
	private float width, height;

	public RectangularShape(float x, float y, float width, float height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	// Nothing is drawn, so the blend function is not kept.
	public void setBlendFunction(int sourceFactor, int destinationFactor) {
	}

	// Takes the positions of the shape and of all its parents into account; rotation and scale are ignored.
	public float[] convertSceneToLocalCoordinates(float sceneX, float sceneY) {
		for (Entity e = this; e != null; e = e.getParent()) {
			sceneX -= e.getX();
			sceneY -= e.getY();
		}
		return new float[] { sceneX, sceneY };
	}

	public boolean contains(float sceneX, float sceneY) {
		float[] local = convertSceneToLocalCoordinates(sceneX, sceneY);
		return local[0] >= 0 && local[1] >= 0 && local[0] <= width && local[1] <= height;
	}

	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		return false;
	}
}
