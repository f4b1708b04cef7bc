// Stand-in for AndEngine's RotationParticleInitializer: only what this game calls; no particle is ever made.
package org.andengine.entity.particle.initializer;

public class RotationParticleInitializer<T> implements IParticleInitializer<T> {
	public RotationParticleInitializer(float minRotation, float maxRotation) {
	}
}
