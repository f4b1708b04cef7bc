/*
 * Drives one tank in a GameScene: a body sprite that turns to face its own movement every frame, a
 * turret child that rotates and plays a firing animation, and a separate damaged sprite that
 * replaces the body on death. The scripted drives (moveToCenter, attack, attackPlayer) chain
 * entity modifiers along fixed screen coordinates, then fire the turret, damage a bunker and call
 * the caller's listener. setUpgrade rebuilds every sprite on the update thread for the bought
 * upgrade and adds rank and protection badges that follow the body. prevX/prevY are shared between
 * the body's per-frame update and the methods that place the body directly, so they have to be
 * reset on every direct placement, or the next frame would turn the body toward the jump.
 */
package com.sollarix.bunker;

import android.opengl.GLES20;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

public class Tank {
	public AnimatedSprite body;
	public AnimatedSprite damaged;
	public AnimatedSprite turret;
	public GameScene scene;
	/**
	 * Body position seen on the previous frame; the body's update override compares against it to
	 * detect motion and compute the heading.
	 */
	private float prevX;
	private float prevY;
	public int dmg = 30; // base damage dealt to a bunker
	public float dmgFactor = 1; // multiplier of tank's damage
	/**
	 * Rank badge created by setUpgrade; it stays null until that runs.
	 */
	TiledSprite rank;
	AnimatedSprite protect;
	
	/**
	 * The body starts at (x, y). The turret is attached as a child at local offset (33, -8), so it
	 * moves and turns with the body. The damaged sprite starts at the same point, hidden but
	 * already animating. prevX/prevY are seeded with x, y so the first frame sees no motion.
	 */
	public Tank(GameScene scene, float x, float y) {
		this.scene = scene;
		body = new AnimatedSprite(x, y, Assets.tankBody, MainActivity.main.getVertexBufferObjectManager()){
			@Override
			public void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				float x = this.getX();
				float y = this.getY();
				// The 0.00001 threshold treats float noise as standing still. When moving, the
				// rotation becomes the heading of this frame's step: a step from (100,100) to
				// (101,101) gives atan2(1, 1) = 45 degrees. The animation is started only if it is
				// not running, so it is not restarted every frame.
				if(Math.abs(x - prevX) > 0.00001 || Math.abs(y - prevY) > 0.00001){
					this.setRotation(MathUtils.radToDeg(MathUtils.atan2(y - prevY, x - prevX)));
					if(!this.isAnimationRunning())
						this.animate(50);
				} else {
					// When standing still, the animation stops on tile 8. Because rotation is only
					// written while moving, rotation modifiers can turn a stationary body.
					this.stopAnimation(8);
				}
				prevX = x;
				prevY = y;
			}
		};
		turret = new AnimatedSprite(33, -8, Assets.tankTurret, MainActivity.main.getVertexBufferObjectManager());
		// The pivot (15, 20) in turret-local units is what fire's RotationModifier turns the
		// turret around.
		turret.setRotationCenter(15, 20);
		body.attachChild(turret);
		this.prevX = x;
		this.prevY = y;
		body.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		turret.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		damaged = new AnimatedSprite(x, y, Assets.tankDamaged, MainActivity.main.getVertexBufferObjectManager());
		damaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		damaged.animate(100);
		damaged.setVisible(false);
		scene.attachChild(body);
		scene.attachChild(damaged);
	}
	
	/**
	 * Resets the body to visible and opaque, then drives it in from off-screen at (-100, 580). The
	 * route is a straight leg to (140, 650), a 1 s turn from 20 degrees to angle2, a straight leg
	 * to (300, 460), and a 4.5 s sine-eased curve with control point (420, 320) to (550, 320).
	 * That end point is where attack starts.
	 */
	public void moveToCenter(final IEntityModifierListener listener){
		body.setRotation(45);
		body.setAlpha(1.0f);
		turret.setAlpha(1.0f);
		turret.setRotation(0);
		body.setVisible(true);
		turret.setVisible(true);
		damaged.setVisible(false);
		float x1 = -100, y1 = 580, x2 = 140, y2 = 650, x3 = 300, y3 = 460, x4 = 550, y4 = 320;
		// atan2(460-650, 300-140) = atan2(-190, 160), about -49.9 degrees, which is the heading of
		// the second leg.
		float angle2 = angle(x2, y2, x3, y3);

		PathModifier.Path p1 = new PathModifier.Path(new float[]{x1, x2}, new float[]{y1, y2});
		PathModifier.Path p2 = new PathModifier.Path(new float[]{x2, x3}, new float[]{y2, y3});
		
		// The first leg runs from (-100,580) to (140,650): dx 240, dy 70, distance 250, so the leg
		// lasts 2.5 s.
		PathModifier pm1 = new PathModifier(timeToPoint(x1, y1, x2, y2), p1);
		PathModifier pm2 = new PathModifier(timeToPoint(x2, y2, x3, y3), p2);
		Assets.playMusicFadeIn(Assets.tankMusic);
		body.registerEntityModifier(
				new SequenceEntityModifier(
						new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								Assets.stopMusicFadeOut(Assets.tankMusic);
								// The caller's listener gets null for both modifier and item, so
								// it must not use its arguments.
								listener.onModifierFinished(null, null);
							}
						}, 
						pm1, new RotationModifier(1, 20, angle2),
						pm2,
						new QuadraticBezierCurveMoveModifier(4.5f, x3, y3, 420, 320, x4, y4, EaseSineOut.getInstance())
						));	
	}

	/**
	 * Turns straight-line distance into a duration at 0.01 s per unit, which gives a constant
	 * speed of 100 units per second. Equal points give a zero-length modifier.
	 */
	private float timeToPoint(float startX, float startY, float endX, float endY) {
		return (float) (Math.sqrt((startX-endX)*(startX-endX) + (startY - endY)*(startY - endY))*0.01f);
	}
	
	/**
	 * Starts from (550, 320), where moveToCenter ends. Each of the three legs is preceded by a 0.5
	 * s turn; the turns act while the body is still, and during the legs the update override sets
	 * the heading. When the sequence ends, the music fades, the enemy bunker reacts, and the
	 * turret fires.
	 */
	public void attack(final SimpleListener listener){
		float x1 = 550, y1 = 320, x2 = 800, y2 = 450, x3 = 880, y3 = 450, x4 = 935, y4 = 300;
		// angle1 = atan2(130, 250), about 27.5 degrees; angle2 = atan2(0, 80) = 0; angle3 =
		// atan2(-150, 55), about -69.9 degrees.
		float angle1 = angle(x1, y1, x2, y2);
		float angle2 = angle(x2, y2, x3, y3);
		float angle3 = angle(x3, y3, x4, y4);

		PathModifier.Path p1 = new PathModifier.Path(new float[]{x1, x2}, new float[]{y1, y2});
		PathModifier.Path p2 = new PathModifier.Path(new float[]{x2, x3}, new float[]{y2, y3});
		PathModifier.Path p3 = new PathModifier.Path(new float[]{x3, x4}, new float[]{y3, y4});
		
		// Leg durations are about 2.82 s (distance 281.8), 0.8 s (distance 80) and 1.6 s (distance
		// 159.8).
		PathModifier pm1 = new PathModifier(timeToPoint(x1, y1, x2, y2), p1);
		PathModifier pm2 = new PathModifier(timeToPoint(x2, y2, x3, y3), p2);
		PathModifier pm3 = new PathModifier(timeToPoint(x3, y3, x4, y4), p3);

		Assets.playMusicFadeIn(Assets.tankMusic);
		IEntityModifierListener ieml = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				Assets.stopMusicFadeOut(Assets.tankMusic);
				scene.enemyBunker.attackTank();
				fire(90, new SimpleListener() {
					@Override
					public void run() {
						// The explosion at (1200, 360) is shown 0.1 s after the shot. The damage
						// and the listener below run at once and do not wait for the explosion.
						scene.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
							
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								scene.boomFromTank(1200, 360);
							}
						}));
						// Damage is truncated to int: dmgFactor 1.5 gives 45, and 1.25 gives 37
						// (37.5 truncated).
						scene.enemyBunker.damage((int) (dmgFactor * dmg));
						listener.run();
					}
				});
			}
		};
		SequenceEntityModifier modifier = new SequenceEntityModifier(
				ieml,
				new RotationModifier(0.5f, 0, angle1),
				pm1,
				new RotationModifier(0.5f, angle1, angle2),
				pm2,
				new RotationModifier(0.5f, angle2, angle3),
				pm3);
		body.registerEntityModifier(modifier);
	}
	
	/**
	 * Turns the turret from its current rotation to 90 degrees over 1 s. It then plays the shot
	 * sound and runs the firing animation once at 60 ms per frame. When the animation ends, the
	 * turret returns to tile 0 and the listener runs.
	 */
	public void fire(float angle, final SimpleListener listener) {
		turret.registerEntityModifier(new RotationModifier(1, turret.getRotation(), 90, new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				Assets.playSound(Assets.tankShot);
				turret.animate(60, false, new IAnimationListener() {
					
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						
					}
					
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
							int pInitialLoopCount) {
						
					}
					
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
						
					}
					
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						turret.setCurrentTileIndex(0);
						listener.run();
					}
				});
			}
		}));
	}

	/**
	 * Does nothing unless the body is visible, so a second call on an already dead tank changes
	 * nothing.
	 */
	public void die() {
		if(body.isVisible()){
			// The damaged sprite may have been detached by an earlier death fade, so it is
			// attached again first.
			if(!damaged.hasParent())
				scene.attachChild(damaged);
			setInCenter(damaged, body);
			damaged.setRotation(body.getRotation());
			// Moves the wreck 10 units along the heading, in x only: at rotation 0 it shifts +10
			// in x, and at 180 it shifts -10.
			damaged.setX(damaged.getX() + (float) (10*Math.cos(MathUtils.degToRad(damaged.getRotation()))));
			damaged.setVisible(true);
			body.setVisible(false);
			turret.setVisible(false);
			// An explosion is spawned only when the body's x lies outside 400..700.
			if(body.getX() < 400 || body.getX() > 700){
				final AnimatedSprite expl = new AnimatedSprite(body.getX(), body.getY() - 20, Assets.explosionFromSoldier, MainActivity.main.getVertexBufferObjectManager());
				expl.animate(50, false, new IAnimationListener() {
					
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						
					}
					
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
							int pInitialLoopCount) {
						
					}
					
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
						
					}
					
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						// Moves the detach onto the update thread, so the sprite is not removed
						// from inside its own animation callback.
						MainActivity.main.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								if(expl.hasParent())
									expl.detachSelf();					
							}
						});
					}
				});
				scene.attachChild(expl);
			}
			// The wreck fades from alpha 1 to 0 over 5 s and is then detached on the update
			// thread.
			AlphaModifier dieModifier = new AlphaModifier(5, 1, 0, new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					MainActivity.main.runOnUpdateThread(new Runnable() {
						
						@Override
						public void run() {
							damaged.detachSelf();							
						}
					});
				}
			});
			damaged.registerEntityModifier(dieModifier);
		}
	}
	
	/**
	 * Drives the tank from (600, 320) to (300, 420) toward the player's bunker, then fires and
	 * applies damage to the player's bunker.
	 */
	public void attackPlayer(final SimpleListener listener){
		body.setVisible(true);
		turret.setVisible(true);
		damaged.setVisible(false);
		turret.setRotation(0);
		float x1 = 600, y1 = 320, x2 = 480, y2 = 270, x3 = 345, y3 = 320, x4 = 300, y4 = 420;
		// Adding 360 keeps the first turn short. atan2(-50, -120) is about -157.4, which becomes
		// 202.6, so the turn from 180 is +22.6 degrees instead of -337.4. The next headings are
		// about 159.7 and 114.2 degrees.
		float angle1 = angle(x1, y1, x2, y2) + 360;
		float angle2 = angle(x2, y2, x3, y3);
		float angle3 = angle(x3, y3, x4, y4);

		// prevX/prevY are set before the jump so the teleport does not count as movement and turn
		// the body.
		this.prevX = x1;
		this.prevY = y1;
		body.setPosition(x1, y1);
		body.setRotation(180);
		PathModifier.Path p1 = new PathModifier.Path(new float[]{x1, x2}, new float[]{y1, y2});
		PathModifier.Path p2 = new PathModifier.Path(new float[]{x2, x3}, new float[]{y2, y3});
		PathModifier.Path p3 = new PathModifier.Path(new float[]{x3, x4}, new float[]{y3, y4});
		
		PathModifier pm1 = new PathModifier(timeToPoint(x1, y1, x2, y2), p1);
		PathModifier pm2 = new PathModifier(timeToPoint(x2, y2, x3, y3), p2);
		PathModifier pm3 = new PathModifier(timeToPoint(x3, y3, x4, y4), p3);
		Assets.playMusicFadeIn(Assets.tankMusic);
		IEntityModifierListener ieml = new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {			
				Assets.stopMusicFadeOut(Assets.tankMusic);
				scene.playerBunker.attackTank();
				fire(-90, new SimpleListener() {
					@Override
					public void run() {
						scene.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
							
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								// The explosion lands at (80, 360), the mirror of attack's (1200,
								// 360).
								scene.boomFromTank(80, 360);
							}
						}));
						scene.playerBunker.damage((int) (dmgFactor * dmg));
						listener.run();
					}
				});
			}
		};
		SequenceEntityModifier modifier = new SequenceEntityModifier(
				ieml,
				new RotationModifier(0.5f, 180, angle1),
				pm1,
				new RotationModifier(0.5f, angle1, angle2),
				pm2,
				new RotationModifier(0.5f, angle2, angle3),
				pm3);
		body.registerEntityModifier(modifier);
	}
	
	/**
	 * Returns the heading from the first point to the second in degrees, between -180 and 180.
	 */
	private float angle(float x1, float y1, float x2, float y2) {
		return MathUtils.radToDeg((float) Math.atan2(y2 - y1, x2 - x1));
	}

	/**
	 * Places the body at attackPlayer's start point (600, 320), facing 180, and fades body and
	 * turret in over 1 s.
	 */
	public void show() {
		body.setVisible(true);
		turret.setVisible(true);
		damaged.setVisible(false);
		this.prevX = 600;
		this.prevY = 320;
		body.setPosition(600, 320);
		body.setAlpha(0);
		turret.setAlpha(0);
		body.registerEntityModifier(new AlphaModifier(1, 0, 1));
		turret.registerEntityModifier(new AlphaModifier(1, 0, 1));
		body.setRotation(180);
		turret.setRotation(0);
	}
	
	/**
	 * Centers child on parent by their sizes: a parent at (100,100) sized 80x40 and a child sized
	 * 60x60 put the child at (110, 90).
	 */
	public void setInCenter(Sprite child, Sprite parent){
		child.setPosition(parent.getX() + parent.getWidth()/2 - child.getWidth()/2, parent.getY() + parent.getHeight()/2 - child.getHeight()/2);
	}

	/**
	 * While either flag is true, the protection badge is shown; the badge's update reads both
	 * flags every frame.
	 */
	public boolean isProtected;
	public boolean isProtected2;
	
	/**
	 * Everything runs on the update thread so the detaching and rebuilding happen between frames.
	 * level picks the rank tile and is assumed to be 1 or more. The old sprites are dropped
	 * together with any modifiers they were running.
	 */
	public void setUpgrade(final int level) {
		// The upgrade index is looked up on the calling thread, before the rebuild is queued.
		final int upgrade = MainState.shopScene.getUpgrade(MainState.shopScene.tankUpgrades, level);
		MainActivity.main.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				if(body != null && body.hasParent())
					body.detachSelf();
				if(turret != null && turret.hasParent())
					turret.detachSelf();
				if(damaged != null && damaged.hasParent())
					damaged.detachSelf();
				if(rank != null && rank.hasParent())
					rank.detachSelf();
				if(protect != null && protect.hasParent())
					protect.detachSelf();
				switch(upgrade){
				case 0:
					// New sprites start off-screen at (-100, -100); show or attackPlayer later
					// place the body.
					body = new AnimatedSprite(-100, -100, Assets.tankBody, MainActivity.main.getVertexBufferObjectManager()){
						@Override
						public void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							float x = this.getX();
							float y = this.getY();
							if(Math.abs(x - prevX) > 0.00001 || Math.abs(y - prevY) > 0.00001){
								this.setRotation(MathUtils.radToDeg(MathUtils.atan2(y - prevY, x - prevX)));
								if(!this.isAnimationRunning())
									this.animate(50);
							} else {
								this.stopAnimation(8);
							}
							prevX = x;
							prevY = y;
						}
					};
					turret = new AnimatedSprite(33, -8, Assets.tankTurret, MainActivity.main.getVertexBufferObjectManager());
					turret.setRotationCenter(15, 20);
					body.attachChild(turret);
					body.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					turret.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

					damaged = new AnimatedSprite(-100, -100, Assets.tankDamaged, MainActivity.main.getVertexBufferObjectManager());
					damaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					damaged.animate(100);
					damaged.setVisible(false);
					scene.attachChild(body);
					scene.attachChild(damaged);
					break;
				case 1:
					body = new AnimatedSprite(-100, -100, Assets.tank2Body, MainActivity.main.getVertexBufferObjectManager()){
						@Override
						public void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							float x = this.getX();
							float y = this.getY();
							if(Math.abs(x - prevX) > 0.00001 || Math.abs(y - prevY) > 0.00001){
								this.setRotation(MathUtils.radToDeg(MathUtils.atan2(y - prevY, x - prevX)));
								if(!this.isAnimationRunning())
									this.animate(50);
							} else {
								// This body stops on tile 7 instead of the base tank's 8.
								this.stopAnimation(7);
							}
							prevX = x;
							prevY = y;
						}
					};
					turret = new AnimatedSprite(33, -8, Assets.tank2Turret, MainActivity.main.getVertexBufferObjectManager());
					turret.setRotationCenter(15, 20);
					body.attachChild(turret);
					body.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					turret.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

					damaged = new AnimatedSprite(-100, -100, Assets.tankDamaged, MainActivity.main.getVertexBufferObjectManager());
					damaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					damaged.animate(100);
					damaged.setVisible(false);
					scene.attachChild(body);
					scene.attachChild(damaged);
					break;
				case 2:
					body = new AnimatedSprite(-100, -100, Assets.tank3Body, MainActivity.main.getVertexBufferObjectManager()){
						@Override
						public void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							float x = this.getX();
							float y = this.getY();
							if(Math.abs(x - prevX) > 0.00001 || Math.abs(y - prevY) > 0.00001){
								this.setRotation(MathUtils.radToDeg(MathUtils.atan2(y - prevY, x - prevX)));
								if(!this.isAnimationRunning())
									this.animate(50);
							} else {
								this.stopAnimation(7);
							}
							prevX = x;
							prevY = y;
						}
					};
					// This turret sits at offset (33, -6) instead of (33, -8).
					turret = new AnimatedSprite(33, -6, Assets.tank3Turret, MainActivity.main.getVertexBufferObjectManager());
					turret.setRotationCenter(15, 20);
					body.attachChild(turret);
					body.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					turret.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

					// Only this upgrade has its own wreck texture; the others share tankDamaged.
					damaged = new AnimatedSprite(-100, -100, Assets.tank3Damaged, MainActivity.main.getVertexBufferObjectManager());
					damaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					damaged.animate(100);
					damaged.setVisible(false);
					scene.attachChild(body);
					scene.attachChild(damaged);
					break;
				}
				// At night, all three sprites are tinted to about half brightness with a slight
				// green bias.
				if(!scene.day){
					body.setColor(0.5f, 0.52f, 0.5f);
					turret.setColor(0.5f, 0.52f, 0.5f);
					damaged.setColor(0.5f, 0.52f, 0.5f);
				}
				// Levels 1..28 use ranks tiles 0..27, and level 29 and up start again at tile 0 of
				// ranks2.
				if(level < 29){
					rank = new TiledSprite(0, 0, Assets.ranks, MainActivity.main.getVertexBufferObjectManager()){
						@Override
						public void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							// The badge follows the body each frame, 30 units left and 70 units
							// above it, and copies the body's visibility, so it hides on death.
							this.setPosition(body.getX() - 30, body.getY() - 70);
							this.setVisible(body.isVisible());
						}
					};
					rank.setCurrentTileIndex(level - 1);
				} else {
					rank = new TiledSprite(0, 0, Assets.ranks2, MainActivity.main.getVertexBufferObjectManager()){
						@Override
						public void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							this.setPosition(body.getX() - 30, body.getY() - 70);
							this.setVisible(body.isVisible());
						}
					};
					rank.setCurrentTileIndex(level - 29);
				}
				rank.setScale(0.25f);
				scene.attachChild(rank);
				protect = new AnimatedSprite(0, 0, Assets.protect, MainActivity.main.getVertexBufferObjectManager()){
					@Override
					public void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						// When neither flag is set, the badge is hidden. Otherwise it sits near
						// the body's right edge, 45 units above, and copies the body's visibility.
						if(!isProtected && !isProtected2)
							setVisible(false);
						else {
							this.setPosition(body.getX() + body.getWidth() - 20, body.getY() - 45);
							this.setVisible(body.isVisible());
						}
					}
				};
				protect.animate(100);
				scene.attachChild(protect);
			}
		});
	}

}
