/*
 * Runs one air strike: a plane sprite flies a ten-second quadratic Bezier path and, on reaching a
 * drop zone, damages a bunker once and then drops a timed series of bomb and explosion sprites.
 * attack and attackPlayer reset the bomb counter, start the path and attach the sprite to the
 * scene. The sprite's per-frame update does the rest. The shared bombs field both gates the drop
 * to once per flight and counts the bombs the timer has dropped.
 */
package com.sollarix.bunker;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class Plane {

	public AnimatedSprite sprite;
	/**
	 * Zero means no drop has started on this flight. The update hook and the bomb timer both
	 * advance it.
	 */
	public int bombs = 0;
	/**
	 * Position from the previous frame, used to get the heading and to tell whether the plane
	 * moved.
	 */
	float prevX, prevY;
	
	GameScene scene;
	
	public Plane(final GameScene scene){
		this.scene = scene;
		sprite = new AnimatedSprite(0,0,Assets.plane,MainActivity.main.getVertexBufferObjectManager()){
			@Override
			public void onManagedUpdate(float pSecondsElapsed){
				super.onManagedUpdate(pSecondsElapsed);
				float x = getX(), y = getY();
				// Drop zones: far right (x > 1050, y > 100) or far left (x < 150, y > 170). The
				// bombs == 0 test fires this only once per flight, because bombs becomes 1 here.
				if(x > 1050 && y > 100 && bombs == 0 || x < 150 && y > 170 && bombs == 0){
					bombs++;
					// Which zone was hit decides who takes damage: the right side hits the enemy
					// bunker with the local air damage, and the left side hits the player bunker
					// with the enemy's.
					if(x > 1000)
						scene.enemyBunker.damage(Settings.airDamage);
					else
						scene.playerBunker.damage(scene.enemyInfo.airDamage);
					// Repeats every 0.5 s. Drops start at bombs = 1, and the check below sees 1,
					// 2, 3 (reset) and then 4 (stop), so four bombs fall per run.
					scene.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							// Each bomb starts at the plane's current centre, not at the drop-zone
							// point.
							final AnimatedSprite bomb = new AnimatedSprite(sprite.getX() + sprite.getWidth()/2, sprite.getY() + sprite.getHeight()/2, Assets.airBomb,MainActivity.main.getVertexBufferObjectManager());
							bomb.setColor(0.5f, 0.5f, 0.5f);
							// Plays once at 100 ms per frame. When it ends, the bomb is replaced
							// by an explosion offset 20 px up and left.
							bomb.animate(100, false, new IAnimationListener() {
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									// Detaching is deferred to the update thread so the entity is
									// not removed while the engine is still processing it.
									MainActivity.main.runOnUpdateThread(new Runnable() {
										
										@Override
										public void run() {
											bomb.detachSelf();
										}
									});
									final AnimatedSprite expl = new AnimatedSprite(bomb.getX() -20, bomb.getY() -20, Assets.explosionFromTank,MainActivity.main.getVertexBufferObjectManager());
									// The explosion plays once at 50 ms per frame and removes
									// itself the same deferred way.
									expl.animate(50,false, new IAnimationListener() {
										
										@Override
										public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
										
										@Override
										public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
										
										@Override
										public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
										
										@Override
										public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
											MainActivity.main.runOnUpdateThread(new Runnable() {

												@Override
												public void run() {
													expl.detachSelf();
												}
											});
										}
									});
									scene.attachChild(expl);
								}
							});
							scene.attachChild(bomb);
							if(bombs++ < 4)
								pTimerHandler.reset();
							else
								scene.unregisterUpdateHandler(pTimerHandler);
						}
					}));
				}
				// A 0.001 threshold treats float jitter as standing still. Moving points the
				// sprite along its velocity (atan2 of the delta, in degrees) and keeps the
				// propeller animation running. Standing still freezes it on frame 0.
				if(Math.abs(x - prevX) > 0.001 || Math.abs(y - prevY) > 0.001){
					setRotation(MathUtils.radToDeg(MathUtils.atan2(y - prevY, x - prevX)));
					if(!isAnimationRunning()){
						animate(50);
					}
				}else{
					stopAnimation(0);
				}
				prevX = x;
				prevY = y;
			}
		};
		sprite.setColor(Color.BLACK);
	}
	
	public void attack(){
		bombs = 0;
		// Path from (100, -100) to (300, 1000), bent by control point (2100, 200), so the plane
		// swings through the right-hand drop zone. Detached when the path finishes.
		sprite.registerEntityModifier(new QuadraticBezierCurveMoveModifier(10, 100, -100, 2100, 200, 300, 1000, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				MainActivity.main.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						sprite.detachSelf();
					}
				});
			}
		}));
		// The sprite must be attached after the modifier is registered. Otherwise its update hook,
		// and with it the bombing, never runs.
		sprite.animate(100);
		scene.attachChild(sprite);
	}
	
	public void attackPlayer(){
		bombs = 0;
		// Mirror of attack: from (1000, -100) to (980, 1000) with control (-1000, 200), pulling
		// the plane left into the zone over the player's bunker.
		sprite.registerEntityModifier(new QuadraticBezierCurveMoveModifier(10, 1000, -100, -1000, 200, 980, 1000, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				MainActivity.main.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						sprite.detachSelf();
					}
				});
			}
		}));
		sprite.animate(100);
		scene.attachChild(sprite);
	}
}
