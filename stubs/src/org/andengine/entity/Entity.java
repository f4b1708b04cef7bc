// Stand-in for AndEngine's Entity: a node of the scene tree that keeps its state and updates its handlers, modifiers and children; it draws nothing.
package org.andengine.entity;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	private float x, y;
	private float rotation;
	private float scaleX = 1, scaleY = 1;
	private float red = 1, green = 1, blue = 1, alpha = 1;
	private boolean visible = true;
	private boolean ignoreUpdate;
	private int zIndex;
	private int tag;
	private Entity parent;
	// Copy-on-write lists: the game changes the tree from its network thread while an update pass walks it.
	private final List<Entity> children = new CopyOnWriteArrayList<Entity>();
	private final List<IUpdateHandler> updateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final List<IEntityModifier> entityModifiers = new CopyOnWriteArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(IEntity other) {
		setPosition(other.getX(), other.getY());
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	// Nothing is drawn, so the rotation and scale centres are not kept.
	public void setRotationCenter(float x, float y) {
	}

	public void setScaleCenter(float x, float y) {
	}

	public void setScaleCenterX(float x) {
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setColor(Color color) {
		setColor(color.getRed(), color.getGreen(), color.getBlue());
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isIgnoreUpdate() {
		return ignoreUpdate;
	}

	public void setIgnoreUpdate(boolean ignoreUpdate) {
		this.ignoreUpdate = ignoreUpdate;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Entity getParent() {
		return parent;
	}

	public boolean hasParent() {
		return parent != null;
	}

	public void attachChild(Entity child) {
		if (child.parent != null)
			throw new IllegalStateException("The entity already has a parent");
		child.parent = this;
		children.add(child);
	}

	public boolean detachChild(Entity child) {
		if (!children.remove(child))
			return false;
		child.parent = null;
		return true;
	}

	public boolean detachSelf() {
		Entity p = parent;
		return p != null && p.detachChild(this);
	}

	public void detachChildren() {
		for (Entity child : children)
			detachChild(child);
	}

	public int getChildCount() {
		return children.size();
	}

	public Entity getChildByIndex(int index) {
		return children.get(index);
	}

	public Entity getChildByTag(int tag) {
		for (Entity child : children)
			if (child.tag == tag)
				return child;
		return null;
	}

	// A stable sort: children with the same z-index keep their attach order.
	public void sortChildren() {
		children.sort(Comparator.comparingInt(Entity::getZIndex));
	}

	public void registerUpdateHandler(IUpdateHandler handler) {
		updateHandlers.add(handler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler handler) {
		return updateHandlers.remove(handler);
	}

	public void clearUpdateHandlers() {
		updateHandlers.clear();
	}

	public void registerEntityModifier(IEntityModifier modifier) {
		entityModifiers.add(modifier);
	}

	public boolean unregisterEntityModifier(IEntityModifier modifier) {
		return entityModifiers.remove(modifier);
	}

	public void clearEntityModifiers() {
		entityModifiers.clear();
	}

	public void onUpdate(float secondsElapsed) {
		if (!ignoreUpdate)
			onManagedUpdate(secondsElapsed);
	}

	// Update handlers, then modifiers (a finished one is removed), then children; each list is walked as a snapshot.
	protected void onManagedUpdate(float secondsElapsed) {
		// This stub runs the update handlers before the modifiers, unlike AndEngine, which updates
		// an entity's modifiers first and its update handlers after, so here a handler reads the
		// state from before this update's modifier step.
		for (IUpdateHandler handler : updateHandlers)
			handler.onUpdate(secondsElapsed);
		for (IEntityModifier modifier : entityModifiers) {
			modifier.onUpdate(secondsElapsed, this);
			if (modifier.isFinished())
				entityModifiers.remove(modifier);
		}
		for (Entity child : children)
			child.onUpdate(secondsElapsed);
	}

	// Never called: nothing is drawn. Kept so that the game's overrides compile.
	protected void preDraw(GLState glState, Camera camera) {
	}
}
