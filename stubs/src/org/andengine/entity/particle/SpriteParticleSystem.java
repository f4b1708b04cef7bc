// Stand-in for AndEngine's SpriteParticleSystem: only what this game calls; it is an entity in the tree but spawns no particles.
package org.andengine.entity.particle;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteParticleSystem extends Entity {
	public SpriteParticleSystem(RectangleParticleEmitter emitter, float minRate, float maxRate, int particlesMaximum, ITextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
	}

	public void setParticlesSpawnEnabled(boolean particlesSpawnEnabled) {
	}

	public void addParticleInitializer(IParticleInitializer<Sprite> particleInitializer) {
	}

	public void addParticleModifier(IParticleModifier<Sprite> particleModifier) {
	}
}
