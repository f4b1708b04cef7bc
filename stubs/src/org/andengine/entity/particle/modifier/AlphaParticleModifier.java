// Stand-in for AndEngine's AlphaParticleModifier: only what this game calls; no particle is ever made.
package org.andengine.entity.particle.modifier;

public class AlphaParticleModifier<T> implements IParticleModifier<T> {
	public AlphaParticleModifier(float fromTime, float toTime, float fromAlpha, float toAlpha) {
	}
}
