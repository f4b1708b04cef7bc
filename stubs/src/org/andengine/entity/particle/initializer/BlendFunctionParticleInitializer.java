// Stand-in for AndEngine's BlendFunctionParticleInitializer: only what this game calls; no particle is ever made.
package org.andengine.entity.particle.initializer;

public class BlendFunctionParticleInitializer<T> implements IParticleInitializer<T> {
	public BlendFunctionParticleInitializer(int sourceFactor, int destinationFactor) {
	}
}
