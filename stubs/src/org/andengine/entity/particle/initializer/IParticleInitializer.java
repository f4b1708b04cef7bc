// Stand-in for AndEngine's IParticleInitializer: only what this game calls; no particle is ever made.
package org.andengine.entity.particle.initializer;

public interface IParticleInitializer<T> {
}
