// Stand-in for AndEngine's IEntity: only what this game calls through this type and what the modifiers need.
package org.andengine.entity;

public interface IEntity {
	boolean hasParent();

	boolean detachSelf();

	float getX();

	float getY();

	void setX(float x);

	void setPosition(float x, float y);

	void setAlpha(float alpha);

	void setColor(float red, float green, float blue);

	void setScale(float scaleX, float scaleY);

	void setRotation(float rotation);
}
