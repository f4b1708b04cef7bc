/*
 * Implements a horizontally draggable strip of touchable sprites. Every item is a child of one
 * invisible rectangle, scroller, so a drag moves all items together by changing its x, which is
 * clamped between x - 25 item widths and x. A PhysicsHandler on scroller zeroes horizontal motion
 * once the speed drops below 1. Each item fades and ignores touches when outside the visible
 * window. It snaps the strip to an item boundary when a drag ends. On a plain tap it becomes the
 * selected item, is tinted, and runs its IOnTouch callback.
 */
package com.sollarix.bunker;

import java.util.ArrayList;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

import android.opengl.GLES20;

public class HorizontalScroller {
	public Rectangle scroller;
	private VertexBufferObjectManager vbom;
	private float x, y;
	private float maxX;
	private Scene scene;
	private float newX;
	private float touchX, prevX;
	private float diffX;
	private PhysicsHandler ph;
	private float vel;
	private boolean moved;
	/**
	 * When false, every item ignores touches.
	 */
	public boolean touchRegistered = true;
	private int itemWidth;
	private long touchTime;
	private long time;
	private float acc;
	public ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	private float minX;
	private TSprite selected;

	public HorizontalScroller(Scene scene, float x, float y, int itemWidth, VertexBufferObjectManager vbom) {
		this.vbom = vbom;
		this.x = x;
		this.y = y;
		this.scene = scene;
		this.itemWidth = itemWidth;
		scroller = new Rectangle(x, y, 10, 10, vbom) {
			@Override
			public void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				// Below 1 px/s, both velocity and acceleration are zeroed so the strip comes to
				// rest.
				if (Math.abs(ph.getVelocityX()) < 1) {
					ph.setVelocityX(0);
					ph.setAccelerationX(0);
				}
			}
		};
		scroller.setAlpha(0);
		ph = new PhysicsHandler(scroller);
		scroller.registerUpdateHandler(ph);
	}

	/**
	 * x and y are relative to scroller; maxX tracks the rightmost item end.
	 */
	public Sprite add(float x, float y, ITextureRegion tr, final IOnTouch onTouch) {
		TSprite s = new TSprite(x, y, tr, vbom) {
			public boolean registered;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// registered is cleared in onManagedUpdate while the item is outside the window.
				if (!touchRegistered || !registered) {
					return false;
				}

				switch (pSceneTouchEvent.getAction()) {
				// Records where the press started and stops any current motion of the strip.
				case TouchEvent.ACTION_DOWN:
					touchDown();
					touchX = pSceneTouchEvent.getX();
					prevX = pSceneTouchEvent.getX();
					touchTime = System.currentTimeMillis();
					ph.setVelocityX(0);
					ph.setAccelerationX(0);
					moved = false;
					return true;
				case TouchEvent.ACTION_OUTSIDE:
					return false;
				case TouchEvent.ACTION_UP:
					actionUp();
					return true;
				case TouchEvent.ACTION_MOVE:
					if (!isTouched()) {
						return false;
					}
					// A drag starts only after the finger moves more than 20 px from the press
					// point; after that, each move shifts the strip by the step since prevX. With
					// itemWidth 100, dragging far left stops at x - 2500.
					if (moved || Math.abs(pSceneTouchEvent.getX() - touchX) > 20) {
						newX = scroller.getX() + pSceneTouchEvent.getX() - prevX;
						newX = Math.min(newX, HorizontalScroller.this.x);
						newX = Math.max(newX, HorizontalScroller.this.x - itemWidth * 25);
						scroller.setX(newX);

						moved = true;
						prevX = pSceneTouchEvent.getX();
					} else {
						prevX = pSceneTouchEvent.getX();
						return false;
					}

					return true;

				}

				return false;
			}

			@Override
			public void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				float alpha;
				// Fades items whose centre is left of x, or whose left edge is beyond x + 4.5
				// widths. Alpha is 1 / distance, so 4 px out gives 0.25. A lock overlay
				// (ShopScene.TAG_BLOCK) halves it.
				if (scroller.getX() + getX() + itemWidth * 0.5f < HorizontalScroller.this.x) {
					alpha = 1f / (HorizontalScroller.this.x - scroller.getX() - getX() - itemWidth * 0.5f);
					if (getChildByTag(ShopScene.TAG_BLOCK) != null) {
						alpha *= 0.5f;
					}
					setAlpha(alpha);
					for (int i = 0; i < getChildCount(); i++) {
						getChildByIndex(i).setAlpha(alpha);
					}
					// Hiding an item also ends any press it holds, so carrying an item out of view
					// ends its drag and snaps the strip.
					registered = false;
					actionUp();
				} else if (scroller.getX() + getX() > HorizontalScroller.this.x + itemWidth * 4.5f) {
					alpha = 1f / (scroller.getX() + getX() - HorizontalScroller.this.x - itemWidth * 4.5f);
					if (getChildByTag(ShopScene.TAG_BLOCK) != null) {
						alpha *= 0.5f;
					}
					setAlpha(alpha);
					for (int i = 0; i < getChildCount(); i++) {
						getChildByIndex(i).setAlpha(alpha);
					}
					registered = false;
					actionUp();
				} else {
					alpha = 1;
					if (getChildByTag(ShopScene.TAG_BLOCK) != null) {
						alpha *= 0.5f;
					}
					for (int i = 0; i < getChildCount(); i++) {
						getChildByIndex(i).setAlpha(alpha);
					}
					setAlpha(alpha);
					registered = true;
				}
			}

			// The offset of scroller from x is never positive, and integer division truncates it
			// toward zero, so v1 is the boundary on the right and v2 is one item to the left. For
			// example, with x 100, width 100 and scroller at 30, the offset -70 gives v1 100 and
			// v2 0; 30 is nearer to 0.
			public void actionUp() {
				if (isTouched()) {
					touchUp();
					if (moved) {
						// snap to the nearest item position
						float v1 = HorizontalScroller.this.x + itemWidth * ((int) (-HorizontalScroller.this.x + scroller.getX()) / itemWidth);
						float v2 = HorizontalScroller.this.x + itemWidth * ((int) (-HorizontalScroller.this.x + scroller.getX()) / itemWidth - 1);
						if (Math.abs(v1 - scroller.getX()) < Math.abs(v2 - scroller.getX())) {
							scroller.setX(v1);
						} else {
							scroller.setX(v2);
						}
					} else {
						// A press that never became a drag counts as a tap: the earlier
						// selection's tint is cleared before the new one is marked.
						if (selected != null)
							selected.setColor(Color.WHITE);
						selected = this;
						setColor(1, 0.6f, 0.6f);
						onTouch.run();

					}

					moved = false;
				}
			}
		};
		// Alpha blending makes the fade set in onManagedUpdate visible.
		s.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		scroller.attachChild(s);
		// Items are registered on the scene so they receive touches directly.
		scene.registerTouchArea(s);
		if (itemWidth + x > maxX)
			maxX = itemWidth + x;

		sprites.add(s);
		return s;
	}

	public void unselect() {
		if (selected != null)
			selected.setColor(Color.WHITE);
		selected = null;
	}

	/**
	 * Called when an item is tapped without dragging.
	 */
	public interface IOnTouch {
		public void run();
	}
}
