// Stand-in for AndEngine's Scene: only what this game calls; it hands touches to its touch areas and draws nothing.
package org.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<RectangularShape> touchAreas = new CopyOnWriteArrayList<RectangularShape>();
	private boolean touchAreaBindingOnActionDown;
	private boolean touchAreaBindingOnActionMove;
	private RectangularShape boundTouchArea;

	// Nothing is drawn, so the background is not kept.
	public void setBackground(SpriteBackground background) {
	}

	public void registerTouchArea(RectangularShape touchArea) {
		touchAreas.add(touchArea);
	}

	public boolean unregisterTouchArea(RectangularShape touchArea) {
		return touchAreas.remove(touchArea);
	}

	public void clearTouchAreas() {
		touchAreas.clear();
	}

	// This game sets no scene touch listener, so there is nothing to bind.
	public void setOnSceneTouchListenerBindingOnActionDownEnabled(boolean enabled) {
	}

	// With binding, the area that took an ACTION_DOWN (or an ACTION_MOVE) gets the rest of the gesture, wherever it goes.
	public void setTouchAreaBindingOnActionDownEnabled(boolean enabled) {
		touchAreaBindingOnActionDown = enabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(boolean enabled) {
		touchAreaBindingOnActionMove = enabled;
	}

	// The touch goes to the registered areas, last registered first, that contain the point and are shown (the area and
	// all its parents visible); the first one that returns true takes it.
	public boolean onSceneTouchEvent(TouchEvent event) {
		int action = event.getAction();
		RectangularShape bound = boundTouchArea;
		if (action != TouchEvent.ACTION_MOVE)
			boundTouchArea = null;
		if (bound != null && action != TouchEvent.ACTION_DOWN && touchAreas.contains(bound))
			return touch(bound, event);
		Object[] areas = touchAreas.toArray();
		for (int i = areas.length - 1; i >= 0; i--) {
			RectangularShape area = (RectangularShape) areas[i];
			if (area.contains(event.getX(), event.getY()) && isShown(area) && touch(area, event)) {
				if (action == TouchEvent.ACTION_DOWN && touchAreaBindingOnActionDown || action == TouchEvent.ACTION_MOVE && touchAreaBindingOnActionMove)
					boundTouchArea = area;
				return true;
			}
		}
		return false;
	}

	private static boolean touch(RectangularShape area, TouchEvent event) {
		float[] local = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
		return area.onAreaTouched(event, local[0], local[1]);
	}

	private static boolean isShown(Entity entity) {
		for (Entity e = entity; e != null; e = e.getParent())
			if (!e.isVisible())
				return false;
		return true;
	}
}
