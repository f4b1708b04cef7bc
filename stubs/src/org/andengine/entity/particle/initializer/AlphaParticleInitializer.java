// Stand-in for AndEngine's AlphaParticleInitializer: only what this game calls; no particle is ever made.
package org.andengine.entity.particle.initializer;

public class AlphaParticleInitializer<T> implements IParticleInitializer<T> {
	public AlphaParticleInitializer(float alpha) {
	}
}
