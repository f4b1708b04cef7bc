/*
 * Drives one soldier of a squad through its animated moves: entering to a formation spot, running
 * to the right or left spot to shoot at a bunker, and dying into a fading corpse. Each soldier
 * holds a run sprite, a shot sprite and, for upgrade levels below 3, a prepare sprite, and fire
 * and die swap visibility between them. setOrder must run before moveToCenter, show, attack or
 * attackPlayer, since it fills the formation coordinates those methods read. The soldier with
 * order 0 acts for the group: only it starts and stops the movement music, and only its fire
 * callback reaches the caller's listener, which in attack and attackPlayer is where bunker damage
 * is applied.
 */
package com.sollarix.bunker;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class Soldier {

	/**
	 * Only spriteRun travels along paths; the prepare and shot sprites are re-centred over it by
	 * setInCenter when firing.
	 */
	public AnimatedSprite spriteRun;
	public AnimatedSprite spritePrepare;
	public AnimatedSprite spriteShot;

	/**
	 * Base damage per volley; attack and attackPlayer deal (int)(dmg * dmgFactor), so dmgFactor
	 * 1.5 gives 18.
	 */
	int dmg = 12;

	/**
	 * Slot in the formation, set through setOrder; it staggers start delays and offsets positions,
	 * and 0 marks the soldier that drives music and callbacks.
	 */
	public int order = 0;
	/**
	 * Formation spots computed by setOrder: center is the resting place, right and left are where
	 * attack and attackPlayer stop to shoot.
	 */
	float centerX, centerY;
	float leftX, leftY;
	float rightX, rightY;

	public float dmgFactor = 1;

	Sprite soldierDead;

	/**
	 * Run sprite position from the previous frame, read by its update override to find the
	 * heading.
	 */
	private float prevX;
	private float prevY;

	GameScene scene;

	public Soldier(final GameScene _scene, float x, float y, int upgrade) {
		scene = _scene;

		// Upgrade levels below 3 use the basic textures with a separate prepare animation; higher
		// levels get no prepare sprite, and a null spritePrepare is what the other methods test to
		// tell the two kinds apart.
		if (upgrade < 3) {
			spriteRun = new AnimatedSprite(x, y, Assets.soldierRun,
					MainActivity.main.getVertexBufferObjectManager()) {
				@Override
				public void onManagedUpdate(final float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);

					final float x = this.getX();
					final float y = this.getY();

					// Turns the sprite to face its direction of travel: moving right gives atan2
					// of 0, so 0 degrees, and moving down (y growing) gives 90. When it moved no
					// more than 0.001 on both axes, the run animation stops on frame 0.
					if ((Math.abs(x - prevX) > 0.001)
							|| (Math.abs(y - prevY) > 0.001)) {
						this.setRotation(MathUtils.radToDeg(MathUtils
								.atan2(y - prevY, x - prevX)));
						if (!this.isAnimationRunning())
							animate(50);
					} else {
						this.stopAnimation(0);
					}

					// Stored after the comparison so the next frame measures only this frame's
					// step.
					prevX = x;
					prevY = y;
				}
			};

			spritePrepare = new AnimatedSprite(x, y, Assets.soldierPrepare,
					MainActivity.main.getVertexBufferObjectManager());

			spriteShot = new AnimatedSprite(x, y, Assets.soldierShot,
					MainActivity.main.getVertexBufferObjectManager());

			spriteRun.setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
			spritePrepare.setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
			spriteShot.setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);

			// Only the run sprite starts visible.
			spritePrepare.setVisible(false);
			spriteShot.setVisible(false);

			// Night scenes dim every sprite to about half brightness.
			if (!_scene.day) {
				spriteRun.setColor(0.5f, 0.52f, 0.50f);
				spritePrepare.setColor(0.5f, 0.52f, 0.50f);
				spriteShot.setColor(0.5f, 0.52f, 0.50f);
			}
		} else {
			spriteRun = new AnimatedSprite(x, y, Assets.soldier2Move,
					MainActivity.main.getVertexBufferObjectManager()) {
				@Override
				public void onManagedUpdate(final float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);

					final float x = this.getX();
					final float y = this.getY();

					if ((Math.abs(x - prevX) > 0.001)
							|| (Math.abs(y - prevY) > 0.001)) {
						this.setRotation(MathUtils.radToDeg(MathUtils
								.atan2(y - prevY, x - prevX)));
						if (!this.isAnimationRunning())
							animate(50);
					} else {
						this.stopAnimation(0);
					}

					prevX = x;
					prevY = y;
				}
			};

			spritePrepare = null;

			spriteShot = new AnimatedSprite(x, y, Assets.soldier2Shot,
					MainActivity.main.getVertexBufferObjectManager());

			spriteRun.setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
			spriteShot.setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);

			spriteShot.setVisible(false);

			if (!_scene.day) {
				spriteRun.setColor(0.5f, 0.52f, 0.50f);
				spriteShot.setColor(0.5f, 0.52f, 0.50f);
			}

		}

	}

	/**
	 * Plays the entry route from off-screen to the formation center: 12.5 seconds of movement
	 * after a delay that grows with order. The given listener is kept only for order 0; other
	 * soldiers get an empty one, so the caller hears back once per squad.
	 */
	public void moveToCenter(IEntityModifierListener listener) {
		IEntityModifierListener lsn = listener;

		float x1 = -20;
		float y1 = 148;
		float x2 = 83;
		float y2 = 148;
		float x3 = 83;
		float y3 = 65;
		float x4 = 200;
		float y4 = 0;
		// Staggered by order: order 3 gives x5 = 245 - 15 + 3 = 233 and y5 = 185 - 9 + 5 = 181, so
		// odd orders shift slightly right and down.
		float x5 = 245 - order * 5 + order % 2 * 3;
		float y5 = 185 - order * 3 + order % 2 * 5;
		float x6 = 275;
		float y6 = 240;

		if (order > 0)
			lsn = new IEntityModifierListener() {
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pEntityModifier, IEntity pEntity) {
				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pEntityModifier, IEntity pEntity) {
				}
			};

		if (spritePrepare != null)
			spritePrepare.setVisible(false);
		spriteShot.setVisible(false);
		spriteRun.setVisible(true);
		spriteRun.setAlpha(1);
		// The run sprite is placed at the basic route's start; the first PathModifier then moves
		// it to x1, y1, which for the upgraded route is elsewhere.
		spriteRun.setPosition(-20, 148);

		if (order == 0)
			Assets.playMusicFadeIn(Assets.soldierMoveMusic);

		// Upgraded soldiers enter from above through (200,-70), (115,-40) and (130,0); x4, y4
		// equals the third point, so the first curve's control point sits on its own start.
		if (spritePrepare == null) {
			x1 = 200;
			y1 = -70;
			x2 = 115;
			y2 = -40;
			x3 = 130;
			y3 = 0;
			x4 = 130;
			y4 = 0;
			x5 = 200;
			y6 = 260;
		}
		final IEntityModifierListener lsn2 = lsn;

		// The sequence runs a hold at full alpha lasting 0.01 + 0.25 * order seconds (0.51 s for
		// order 2) that staggers the starts, a 3 s path to the third waypoint, a 4 s curve, a 1.5
		// s curve to the staggered point (350 - 5*order + 3*(order%2), 230 - 3*order +
		// 5*(order%2)), then a 4 s straight run to centerX, centerY.
		spriteRun.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {
						if (order == 0)
							Assets.stopMusicFadeOut(Assets.soldierMoveMusic);
						// Called with nulls, so a listener passed here must not rely on its
						// modifier or entity arguments.
						lsn2.onModifierFinished(null, null);
					}
				},
				new AlphaModifier(0.01f + 0.25f * order, 1, 1),
				new PathModifier(3, new PathModifier.Path(new float[] { x1, x2,
						x3 }, new float[] { y1, y2, y3 })),
				new QuadraticBezierCurveMoveModifier(4, x3, y3, x4, y4, x5, y5),
				new QuadraticBezierCurveMoveModifier(1.5F, x5, y5, x6, y6, 350
						- order * 5 + order % 2 * 3, 230 - order * 3 + order
						% 2 * 5), new PathModifier(4, new PathModifier.Path(
						new float[] {
								350 - order * 5 + order % 2 * 3,
								centerX,
						},
						new float[] { 230 - order * 3 + order % 2 * 5,
								centerY, }))));

	}

	public void setOrder(int order) {
		this.order = order;

		// For order 1: center (602, 170), right (870, 220), left (320, 220). The (order % 2) * 20
		// term puts odd slots 20 higher than the plain 10-per-slot step, so the even slots lie at
		// y 180, 200, 220 and the odd ones at 170, 190.
		centerX = 612 - order * 10;
		centerY = 180 + 10 * order - (order % 2) * 20;
		rightX = 860 + 10 * order;
		rightY = 230 + 10 * order - (order % 2) * 20;
		leftX = 330 - 10 * order;
		leftY = rightY;
	}

	/**
	 * Runs from the center spot to the right spot along a curve bending through their horizontal
	 * midpoint, then fires toward (1200, 320). The curve begins at centerX, centerY, so the
	 * soldier is expected to already rest there; the start delay is 0.01 + 0.1 * order seconds.
	 */
	public void attack(final SimpleListener listener) {
		if (order == 0)
			Assets.playMusicFadeIn(Assets.soldierMoveMusic);

		spriteRun.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {
						// Every soldier triggers the enemy bunker's response when its own run
						// ends, before its shot.
						scene.enemyBunker.attackSoldiers();
						if (order == 0)
							Assets.stopMusicFadeOut(Assets.soldierMoveMusic);
						// The damage listener runs only for order 0 (see fire), so one volley
						// deals dmg * dmgFactor once rather than once per soldier.
						fire(new SimpleListener() {
							@Override
							public void run() {
								scene.enemyBunker
										.damage((int) (dmg * dmgFactor));
								listener.run();
							}
						}, 1200, 320);
					}
				},
				new AlphaModifier(0.01f + 0.1f * order, 1, 1),
				new QuadraticBezierCurveMoveModifier(5, centerX, centerY,
						(centerX + rightX) / 2, centerY, rightX, rightY)));
	}

	/**
	 * Plays the shot sequence at the run sprite's spot and heading. Basic soldiers first play the
	 * prepare animation once at 50 ms per frame and then the shot; upgraded ones go straight to
	 * the shot. On shot frame 3 a Bullet is spawned toward x and a y shifted by the same order
	 * offset setOrder uses, and when the shot ends the listener runs only for order 0.
	 */
	public void fire(final SimpleListener listener, final float x,
			final float y) {

		if (spritePrepare != null) {
			setInCenter(spritePrepare, spriteRun);
			spritePrepare.setRotation(spriteRun.getRotation());
			spritePrepare.setVisible(true);
			spriteRun.setVisible(false);
			spritePrepare.animate(50, false, new IAnimationListener() {
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {
				}

				@Override
				public void onAnimationLoopFinished(
						AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
						int pInitialLoopCount) {
				}

				@Override
				public void onAnimationFrameChanged(
						AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
						int pNewFrameIndex) {
				}

				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					if (spritePrepare != null)
						setInCenter(spriteShot, spritePrepare);
					else
						setInCenter(spriteShot, spriteRun);

					Assets.playSound(Assets.soldierShotSound);
					spriteShot.setRotation(spriteRun.getRotation());
					// Nudges the shot sprite 5 pixels along its heading: rotation 0 adds 5 to x,
					// rotation 90 adds 5 to y.
					spriteShot.setPosition(spriteShot.getX()
							+ (float) (Math.cos(MathUtils
									.degToRad(spriteShot.getRotation())) * 5),
							spriteShot.getY()
									+ (float) (Math.sin(MathUtils
											.degToRad(spriteShot.getRotation())) * 5));
					spriteShot.setVisible(true);
					spritePrepare.setVisible(false);
					spriteShot.setAlpha(1);
					spriteShot.animate(50, false, new IAnimationListener() {
						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
							// Frame 3 is where the bullet leaves, starting at the shot sprite's
							// position. For order 1 and y = 320 the target y is 320 + 10 - 20 =
							// 310.
							if (pNewFrameIndex == 3) {
								Bullet b = new Bullet(scene,
										spriteShot.getX(), spriteShot.getY(),
										x, (y + 10 * order - (order % 2) * 20));
								scene.attachChild(b.sprite);
							}
						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							// Only the order-0 soldier reports completion; the shot sprite stays
							// visible until a later method hides it.
							if (order < 1)
								listener.run();
						}
					});
				}
			});
		} else {
			// Upgraded soldiers get the same placement and 5-pixel nudge, without a prepare step.
			setInCenter(spriteShot, spriteRun);
			Assets.playSound(Assets.soldierShotSound);
			spriteShot.setRotation(spriteRun.getRotation());
			spriteShot.setPosition(
					spriteShot.getX()
							+ (float) (Math.cos(MathUtils
									.degToRad(spriteShot.getRotation())) * 5),
					spriteShot.getY()
							+ (float) (Math.sin(MathUtils
									.degToRad(spriteShot.getRotation())) * 5));
			spriteShot.setVisible(true);
			spriteRun.setVisible(false);
			spriteShot.setAlpha(1);
			spriteShot.animate(50, false, new IAnimationListener() {
				@Override
				public void onAnimationStarted(
						AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				}

				@Override
				public void onAnimationLoopFinished(
						AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount) {
				}

				@Override
				public void onAnimationFrameChanged(
						AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
						int pNewFrameIndex) {
					if (pNewFrameIndex == 3) {
						Bullet b = new Bullet(scene, spriteShot.getX(),
								spriteShot.getY(), x,
								(y + 10 * order - (order % 2) * 20));
						scene.attachChild(b.sprite);
					}
				}

				@Override
				public void onAnimationFinished(
						AnimatedSprite pAnimatedSprite) {
					if (order < 1)
						listener.run();
				}
			});
		}

	}

	/**
	 * Replaces whichever sprite is showing with a corpse that dims over 2 seconds and fades out
	 * over 5, then is detached. Nothing happens when no sprite is visible with alpha of at least
	 * 0.1, for example during the first 0.1 s of show's fade-in.
	 */
	public void die() {
		AlphaModifier dieModifier;

		if ((spriteRun.isVisible() && spriteRun.getAlpha() >= 0.1f)
				|| (spriteShot.isVisible() && spriteShot.getAlpha() >= 0.1f)
				|| (spritePrepare != null && spritePrepare.isVisible() && spritePrepare.getAlpha() >= 0.1f)) {
			if (spritePrepare != null) {
				// Basic soldiers get one of 4 corpse tiles at random; upgraded ones use a single
				// corpse image.
				soldierDead = new TiledSprite(0, 0, Assets.soldierDead,
						MainActivity.main.getVertexBufferObjectManager());
				((TiledSprite) soldierDead)
						.setCurrentTileIndex(new Random().nextInt(4));
			} else
				soldierDead = new Sprite(0, 0, Assets.soldier2Dead,
						MainActivity.main.getVertexBufferObjectManager());

			soldierDead.setZIndex(0);
			soldierDead.setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
			// The corpse lies at a random angle from -90 to 89 degrees, and one of 6 death sounds
			// plays.
			soldierDead.setRotation(new Random().nextInt(180) - 90);

			Assets.playSound(Assets.death[new Random().nextInt(6)]);

			dieModifier = new AlphaModifier(5, 1, 0.0f,
					new IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pEntityModifier,
								IEntity pEntity) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pEntityModifier,
								IEntity pEntity) {
							// The detach is posted to the update thread rather than done inside
							// the modifier's own callback, so the corpse is not removed while the
							// engine is still updating it.
							MainActivity.main.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									soldierDead.detachSelf();
								}
							});
						}
					});

			if (spriteRun.isVisible() && spriteRun.getAlpha() > 0.1f) {
				spriteRun.setVisible(false);

				setInCenter(soldierDead, spriteRun);
			}

			// Stopping the prepare animation keeps the dead soldier from going on to shoot.
			if (spritePrepare != null && spritePrepare.isVisible() && spritePrepare.getAlpha() > 0.1f) {
				spritePrepare.setVisible(false);
				spritePrepare.stopAnimation();

				setInCenter(soldierDead, spritePrepare);
			}

			// If more than one sprite counts as showing, this last placement wins.
			if (spriteShot.isVisible() && spriteShot.getAlpha() > 0.1f) {
				spriteShot.setVisible(false);

				setInCenter(soldierDead, spriteShot);
			}

			// With z-index 0, sortChildren draws the corpse behind scene children that have a
			// higher z-index.
			scene.attachChild(soldierDead);
			scene.sortChildren();

			soldierDead.registerEntityModifier(dieModifier);
			soldierDead.registerEntityModifier(new ColorModifier(2, 1, 0.25f,
					1, 0.25f, 1, 0.25f));
		}
	}

	/**
	 * Mirror of attack toward the left spot: the player's bunker responds and takes the damage,
	 * and the shot targets (80, 320).
	 */
	public void attackPlayer(final SimpleListener listener) {
		// Forces the run sprite back on, since an earlier fire leaves the shot sprite showing and
		// the run sprite hidden.
		spriteRun.setVisible(true);
		if (spritePrepare != null)
			spritePrepare.setVisible(false);
		spriteShot.setVisible(false);

		if (order == 0)
			Assets.playMusicFadeIn(Assets.soldierMoveMusic);

		spriteRun.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {
						if (order == 0)
							Assets.stopMusicFadeOut(Assets.soldierMoveMusic);

						scene.playerBunker.attackSoldiers();
						fire(new SimpleListener() {
							@Override
							public void run() {
								scene.playerBunker
										.damage((int) (dmg * dmgFactor));
								listener.run();
							}
						}, 80, 320);
					}
				},
				new AlphaModifier(0.01f + 0.1f * order, 1, 1),
				new QuadraticBezierCurveMoveModifier(5, centerX, centerY,
						(centerX + leftX) / 2, centerY, leftX, leftY)));
	}

	/**
	 * Places the run sprite at the center spot facing left (180 degrees) and fades it in over 1
	 * second. Setting prevX and prevY to that same spot makes the first update see no movement, so
	 * the heading stays at 180 and the animation rests on frame 0.
	 */
	public void show() {
		prevX = centerX;
		prevY = centerY;

		spriteRun.setPosition(prevX, prevY);

		spriteRun.setVisible(true);

		if (spritePrepare != null)
			spritePrepare.setVisible(false);
		spriteShot.setVisible(false);

		spriteRun.setRotation(180);

		spriteRun.registerEntityModifier(new AlphaModifier(1F, 0, 1));
	}

	/**
	 * Positions child so its box is centred over parent's box: a 40x40 parent at (100, 50) and a
	 * 20x20 child give (110, 60).
	 */
	public void setInCenter(Sprite child, Sprite parent) {
		child.setPosition(parent.getX() + parent.getWidth() / 2
				- child.getWidth() / 2, parent.getY() + parent.getHeight() / 2
				- child.getHeight() / 2);
	}
}
