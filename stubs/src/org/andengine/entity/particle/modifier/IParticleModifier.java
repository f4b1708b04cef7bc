// Stand-in for AndEngine's IParticleModifier: only what this game calls; no particle is ever made.
package org.andengine.entity.particle.modifier;

public interface IParticleModifier<T> {
}
