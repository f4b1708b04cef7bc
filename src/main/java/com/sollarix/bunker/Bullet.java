/*
 * Animates one projectile flying in a straight line from a start point to a target over 0.7
 * seconds. The sprite is rotated to face its direction of travel and its scale swells and shrinks
 * along the way to suggest an arc. When the flight ends and the sprite is still attached, the
 * owning GameScene is asked for an explosion at the target and the sprite removes itself.
 */
package com.sollarix.bunker;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class Bullet {
	public AnimatedSprite sprite;
	public GameScene scene;
	private float dist;
	
	public Bullet(final GameScene _scene, final float x1, final float y1, final float x2, final float y2) {
		scene = _scene;		
		
		dist = MathUtils.distance(x1, y1, x2, y2);
		
		sprite = new AnimatedSprite(x1, y1, Assets.bullet, MainActivity.main.getVertexBufferObjectManager()) {
			@Override
			public void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				
				float dist2 = MathUtils.distance(sprite.getX(), sprite.getY(), 
						(x1 + x2) / 2, (y1 + y2) / 2);
				
				// Scale grows as the sprite nears the midpoint of the path. With dist 200, the
				// start and end are each 100 from the midpoint and give 1.3 × 100 / 200 = 0.65,
				// while the midpoint itself gives the peak of 1.3.
				setScale(1.3f * (dist - dist2) / dist);
			}
		};
		sprite.setRotation(MathUtils.radToDeg((float) Math.atan2(y2 - y1, x2 - x1)));
		sprite.animate(50);
		sprite.registerEntityModifier(new PathModifier(0.7f, 
				new PathModifier.Path(new float[] {x1, x2}, new float[] {y1, y2}), new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// A bullet detached before landing makes no explosion. The explosion and the
				// removal are queued to the update thread instead of being run inside the modifier
				// callback.
				if (sprite.hasParent()) {
					MainActivity.main.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							scene.boomFromSoldier(x2, y2);
							sprite.detachSelf();
						}
					});
				}
			}			
		}));
	}

}
