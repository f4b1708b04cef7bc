/*
 * Holds a fixed array of soldiers created at one spot and passes each group command (move, attack,
 * attack player, show, die, damage settings) to every soldier in turn. setUpgrade rebuilds the
 * group on the engine's update thread: it detaches the old sprites, picks the soldier count and
 * rank badge from the shop upgrade and level, creates new soldiers, reattaches them and asks the
 * scene to recompute damage. The rank badge and shield sprites follow the first soldier every
 * frame. Every loop runs to soldierCount, so it must stay equal to the array length.
 */
package com.sollarix.bunker;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.TiledSprite;

public class SoldiersGroup {

	/**
	 * The shield sprite shows while either flag is set and hides only when both are false.
	 */
	public boolean	isProtected;
	public boolean	isProtected2;
	int				soldierCount;
	/**
	 * Element i gets order i. Element 0 is the anchor that the badge and shield track.
	 */
	Soldier[]		soldiers;
	/**
	 * Null until setUpgrade runs; attach skips it while null.
	 */
	AnimatedSprite	protect;
	TiledSprite		rank;
	GameScene		scene;

	public SoldiersGroup(GameScene scene, int soldierCount, float x, float y) {
		this.scene = scene;
		this.soldierCount = soldierCount;
		soldiers = new Soldier[this.soldierCount];
		for (int i = 0; i < this.soldierCount; i++) {
			soldiers[i] = new Soldier(scene, x, y, 0);
			soldiers[i].setOrder(i);
		}
		attach(scene);
	}

	/**
	 * Soldier sprites are added unconditionally, but the badge and shield are added only if they
	 * exist and have no parent yet, so they are never attached twice.
	 */
	private void attach(Scene scene) {
		for (int i = 0; i < soldierCount; i++) {
			scene.attachChild(soldiers[i].spriteRun);
			if (soldiers[i].spritePrepare != null)
				scene.attachChild(soldiers[i].spritePrepare);
			scene.attachChild(soldiers[i].spriteShot);
		}
		if (rank != null && !rank.hasParent())
			scene.attachChild(rank);
		if (protect != null && !protect.hasParent())
			scene.attachChild(protect);
	}

	public void moveToCenter(IEntityModifier.IEntityModifierListener listener) {
		for (int i = 0; i < soldierCount; i++)
			soldiers[i].moveToCenter(listener);
	}

	public void attack(SimpleListener listener) {
		for (int i = 0; i < soldierCount; i++)
			soldiers[i].attack(listener);
	}

	public void die() {
		for (int i = 0; i < soldierCount; i++) {
			final Soldier s = soldiers[i];
			// Deaths are staggered by order, e.g. order 0 dies after 0.01 s and order 2 after 0.11
			// s. The timer is one-shot and unregisters itself.
			scene.registerUpdateHandler(new TimerHandler(0.05f * s.order + 0.01f, false,
					new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							s.die();
							scene.unregisterUpdateHandler(pTimerHandler);
						}
					}));

		}
	}

	public void attackPlayer(SimpleListener listener) {
		for (int i = 0; i < soldierCount; i++)
			soldiers[i].attackPlayer(listener);
	}

	public void show() {
		for (int i = 0; i < soldierCount; i++)
			soldiers[i].show();
	}

	/**
	 * Compounds the current factor: a factor of 1.0 multiplied by 2 twice becomes 4.0, while
	 * setDmgFactor overwrites it.
	 */
	public void multDmgFactor(float multFactor) {
		for (int i = 0; i < soldierCount; i++)
			soldiers[i].dmgFactor *= multFactor;
	}

	public void setDmgFactor(float factor) {
		for (int i = 0; i < soldierCount; i++)
			soldiers[i].dmgFactor = factor;
	}

	public void setDamage(int damage) {
		for (int i = 0; i < soldierCount; i++)
			soldiers[i].dmg = damage;
	}

	public void setUpgrade(final int level) {
		final int upgrade = MainState.shopScene.getUpgrade(MainState.shopScene.soldierUpgrades, level);
		// The detaching and rebuilding run on AndEngine's update thread, so they do not change the
		// scene graph while the engine is updating it.
		MainActivity.main.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < soldierCount; i++) {
					if (soldiers[i].spritePrepare != null && soldiers[i].spritePrepare.hasParent())
						soldiers[i].spritePrepare.detachSelf();
					if (soldiers[i].spriteRun != null && soldiers[i].spriteRun.hasParent())
						soldiers[i].spriteRun.detachSelf();
					if (soldiers[i].spriteShot != null && soldiers[i].spriteShot.hasParent())
						soldiers[i].spriteShot.detachSelf();
				}
				if (protect != null && protect.hasParent())
					protect.detachSelf();
				if (rank != null && rank.hasParent())
					rank.detachSelf();
				// Upgrades 0, 1 and 2 give 1, 2 and 3 soldiers; upgrade 3 or higher falls back to
				// a single soldier.
				if (upgrade < 3)
					soldierCount = upgrade + 1;
				else
					soldierCount = 1;
				// Levels below 29 use the first rank sheet at tile level - 1, so level 1 is tile
				// 0; from level 29 the second sheet is used at tile level - 29.
				if (level < 29) {
					rank = new TiledSprite(0, 0, Assets.ranks, MainActivity.main.getVertexBufferObjectManager()) {
						@Override
						public void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							if (soldiers[0] != null) {
								// Keeps the badge 40 px left of and 70 px above soldier 0's run
								// sprite, and visible while any of that soldier's sprites is.
								setPosition(soldiers[0].spriteRun.getX()
										- 40, soldiers[0].spriteRun.getY()
										- 70);
								setVisible(soldiers[0].spriteRun.isVisible()
										|| soldiers[0].spriteShot.isVisible()
										|| (soldiers[0].spritePrepare != null && soldiers[0].spritePrepare.isVisible()));
							}
						}
					};
					rank.setCurrentTileIndex(level - 1);
				} else {
					rank = new TiledSprite(0, 0, Assets.ranks2, MainActivity.main.getVertexBufferObjectManager()) {
						@Override
						public void onManagedUpdate(float pSecondsElapsed) {
							super.onManagedUpdate(pSecondsElapsed);
							if (soldiers[0] != null) {
								setPosition(soldiers[0].spriteRun.getX()
										- 40, soldiers[0].spriteRun.getY()
										- 70);
								setVisible(soldiers[0].spriteRun.isVisible()
										|| soldiers[0].spriteShot.isVisible()
										|| (soldiers[0].spritePrepare != null && soldiers[0].spritePrepare.isVisible()));
							}
						}
					};
					rank.setCurrentTileIndex(level - 29);
				}

				rank.setScale(0.25f);
				protect = new AnimatedSprite(0, 0, Assets.protect, MainActivity.main.getVertexBufferObjectManager()) {
					@Override
					public void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						// Placed 20 px inside the right edge of soldier 0's run sprite and 45 px
						// above it; hidden whenever neither protection flag is set.
						if (isProtected || isProtected2) {
							if (soldiers[0] != null) {
								setPosition(soldiers[0].spriteRun.getX()
										+ soldiers[0].spriteRun.getWidth()
										- 20, soldiers[0].spriteRun.getY()
										- 45);
								setVisible(soldiers[0].spriteRun.isVisible()
										|| soldiers[0].spriteShot.isVisible()
										|| (soldiers[0].spritePrepare != null && soldiers[0].spritePrepare.isVisible()));
							}
						} else
							setVisible(false);
					}
				};
				// Cycles the shield frames at 100 ms each.
				protect.animate(100);
				soldiers = new Soldier[soldierCount];
				for (int i = 0; i < soldierCount; i++) {
					// New soldiers start at (-100, -100) and carry the upgrade so that each
					// Soldier can use it.
					soldiers[i] = new Soldier(scene, -100, -100, upgrade);
					soldiers[i].setOrder(i);
				}
				attach(scene);
				// Damage is recomputed after the soldier count may have changed.
				scene.updateDamage();
			}
		});
	}
}
