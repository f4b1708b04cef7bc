// Stand-in for AndEngine's ExpireParticleInitializer: only what this game calls; no particle is ever made.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.particle.initializer.IParticleInitializer;

public class ExpireParticleInitializer<T> implements IParticleInitializer<T> {
	public ExpireParticleInitializer(float lifetime) {
	}
}
