// Stand-in for AndEngine's PhysicsHandler: only what this game calls, which is motion along x.
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {
	private final IEntity entity;
	private float velocityX;
	private float accelerationX;

	public PhysicsHandler(IEntity entity) {
		this.entity = entity;
	}

	public float getVelocityX() {
		return velocityX;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setAccelerationX(float accelerationX) {
		this.accelerationX = accelerationX;
	}

	/**
	 * Moves along x only; AndEngine's PhysicsHandler also applies y velocity and acceleration.
	 */
	public void onUpdate(float seconds) {
		velocityX += accelerationX * seconds;
		if (velocityX != 0)
			entity.setX(entity.getX() + velocityX * seconds);
	}
}
