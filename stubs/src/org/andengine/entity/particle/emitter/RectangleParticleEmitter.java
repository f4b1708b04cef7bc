// Stand-in for AndEngine's RectangleParticleEmitter: only what this game calls; nothing is emitted.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter {
	public RectangleParticleEmitter(float centerX, float centerY, float width, float height) {
	}
}
