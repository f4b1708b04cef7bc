/*
 * Builds and runs one side's bunker in a GameScene: the constructor creates the base, top, gun,
 * machine gun, cannon, health bar, damage text, upgrade overlays and a rare set of base, gun and
 * overlays, mirroring all of them when x is past 640. The fields currentBottom and currentGun
 * point at whichever set setRare made active, and fire and setHP act on those. damage, repair and
 * setHP change hp and pick damage tiles from healthRanks for the base and overlays. setUpgrade,
 * setRank, setNight and setDay only change visibility, rank badge and tint.
 */
package com.sollarix.bunker;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

public class Bunker {
	public GameScene scene;
	public TiledSprite bunkerBottom, bunkerTop;
	public AnimatedSprite gun;
	public AnimatedSprite machineGun, cannon;
	
	//status
	public Sprite playerBar, hpBar;
	public Text hpText;
	public int hp = 100, maxHP = 100;
	/**
	 * Descending life-fraction thresholds: setHP uses tile row i when healthRanks[i+1] < hp/maxHP
	 * <= healthRanks[i]. The outer 10.0 and -1.0 bound the range so any fraction from just above 0
	 * up to 10 finds a row; for example, 0.5 lies between 0.69 and 0.45, so i is 2.
	 */
	public float[] healthRanks = {10.0f, 0.89f, 0.69f, 0.45f, 0.19f, -1.0f};
	
	//upgrade
	public Sprite[] upgrades;
	public Sprite snow;
	/**
	 * Multiplies every incoming hit in damage() before it is subtracted from hp.
	 */
	public float dmgFactor = 1.0f;
	public Text dmgText;

	//rare
	public int rare;
	public TiledSprite rareBunkerBottom;
	public AnimatedSprite rareGun;
	public Sprite[] rareUpgrades;
	/**
	 * Always one of bunkerBottom or rareBunkerBottom; fire and setHP work through this and
	 * currentGun, not the fixed fields.
	 */
	public TiledSprite currentBottom;
	public AnimatedSprite currentGun;
	/**
	 * Stays null until setRank first runs.
	 */
	public TiledSprite rank;
	
	public Bunker(GameScene _scene, float x, float y){
		scene = _scene;
		bunkerBottom = new TiledSprite(x, y, Assets.bunkerBottom, MainActivity.main.getVertexBufferObjectManager());
		bunkerBottom.setZIndex(-4);
		
		bunkerTop = new TiledSprite(x, y + 132, Assets.bunkerTop, MainActivity.main.getVertexBufferObjectManager());
		bunkerTop.setZIndex(-1);

		gun = new AnimatedSprite(x, y, Assets.bunkerGun, MainActivity.main.getVertexBufferObjectManager());
		// Puts the gun at the right edge of bunkerTop, centred on its height plus 3, and pivots it
		// on its left middle so rotation swings the barrel around its base.
		gun.setPosition(bunkerTop.getWidth() + x, bunkerTop.getY() + bunkerTop.getHeight() / 2 - gun.getHeight() / 2 + 3);
		gun.setRotationCenter(0, gun.getHeight() / 2);
		gun.setZIndex(-2);
		
		machineGun = new AnimatedSprite(175, 245, Assets.bunkerMachineGun, MainActivity.main.getVertexBufferObjectManager());
		// Frame 1 is the resting frame; attackSoldiers returns to it after firing.
		machineGun.stopAnimation(1);
		
		cannon = new AnimatedSprite(165, 447, Assets.bunkerCannon, MainActivity.main.getVertexBufferObjectManager());
		cannon.setRotation(-15f);
		
		playerBar	= new Sprite(340, 20, Assets.playerBar,MainActivity.main.getVertexBufferObjectManager());
		hpBar = new Sprite(50, 30, Assets.hpBar, MainActivity.main.getVertexBufferObjectManager());
		// Scaling from x 0 makes the bar shrink toward its left end; the mirrored bunker moves
		// this to the right end.
		hpBar.setScaleCenterX(0);
		// The Text is given room for 30 characters, enough for "hp / maxHP".
		hpText = new Text(0, 0, Assets.fontSmall, "" + hp + " / " + maxHP, 30, MainActivity.main.getVertexBufferObjectManager());
		hpText.setPosition(25 + playerBar.getWidth() / 2 - hpText.getWidth() / 2, 15 + playerBar.getHeight() / 2 - hpText.getHeight() / 2);
		
		// Slots 0, 4 and 5 are children of bunkerTop, so their positions are relative to it; slots
		// 1, 2, 3 and 6 sit directly in the scene.
		upgrades = new Sprite[7];
		upgrades[0] = new TiledSprite(40, 15, Assets.bunkerUpgrade1,MainActivity.main.getVertexBufferObjectManager());
		bunkerTop.attachChild(upgrades[0]);
		upgrades[1] = new Sprite(0, 55, Assets.bunkerUpgrade2, MainActivity.main.getVertexBufferObjectManager());
		scene.attachChild(upgrades[1]);
		upgrades[2] = new Sprite(0, 55, Assets.bunkerUpgrade3, MainActivity.main.getVertexBufferObjectManager());
		scene.attachChild(upgrades[2]);
		upgrades[3] = new Sprite(0, 55, Assets.bunkerUpgrade4, MainActivity.main.getVertexBufferObjectManager());
		scene.attachChild(upgrades[3]);
		upgrades[4] = new TiledSprite(0, 20, Assets.bunkerUpgrade5, MainActivity.main.getVertexBufferObjectManager());
		bunkerTop.attachChild(upgrades[4]);
		upgrades[5] = new TiledSprite(0, -60, Assets.bunkerUpgrade6, MainActivity.main.getVertexBufferObjectManager());
		bunkerTop.attachChild(upgrades[5]);

		snow = new Sprite(0, 165, Assets.bunkerSnow, MainActivity.main.getVertexBufferObjectManager());
		snow.setZIndex(-3);
		scene.attachChild(snow);
		
		upgrades[6] = new TiledSprite(0, 225, Assets.bunkerUpgrade7, MainActivity.main.getVertexBufferObjectManager());
		scene.attachChild(upgrades[6]);
		upgrades[6].setZIndex(-3);

		// The starting string sets the Text's capacity to 12 characters, so a damage label of "-"
		// plus up to 11 digits fits.
		dmgText = new Text(10, 200, Assets.strokeFont, "-+1234567890", MainActivity.main.getVertexBufferObjectManager());
		
		// A bunker placed past x 640 is the right-hand one: every part is flipped, moved to
		// mirrored coordinates and given new z-indices.
		if(x > 640){
			bunkerTop.setFlippedHorizontal(true);
			bunkerTop.setZIndex(-9);
			bunkerBottom.setX(MainActivity.CAMERA_WIDTH - bunkerBottom.getWidth());
			bunkerBottom.setFlippedHorizontal(true);
			bunkerBottom.setZIndex(-10);
			gun.setX(x - gun.getWidth() + 2);
			gun.setFlippedHorizontal(true);
			gun.setRotationCenter(gun.getWidth(), gun.getHeight() / 2);
			gun.setZIndex(-9);
			machineGun.setX(1070);
			machineGun.setFlippedHorizontal(true);
			machineGun.setZIndex(-10);
			cannon.setPosition(1045, 440);
			cannon.setRotation(60);
			cannon.setFlippedHorizontal(true);
			cannon.setZIndex(-10);
			playerBar.setX(643);
			hpBar.setX(1);
			playerBar.setFlippedHorizontal(true);
			// Moving the scale centre to the bar's width keeps the mirrored bar shrinking toward
			// its outer end.
			hpBar.setScaleCenterX(hpBar.getWidth());
			hpText.setX(-25 + playerBar.getWidth() / 2 - hpText.getWidth() / 2);
			upgrades[0].setX(-7);
			upgrades[1].setX(MainActivity.CAMERA_WIDTH - upgrades[1].getWidth());
			upgrades[1].setZIndex(-10);
			upgrades[1].setFlippedHorizontal(true);
			upgrades[2].setZIndex(-10);
			upgrades[2].setX(MainActivity.CAMERA_WIDTH - upgrades[2].getWidth());
			upgrades[2].setFlippedHorizontal(true);
			upgrades[3].setZIndex(-10);
			upgrades[3].setX(MainActivity.CAMERA_WIDTH - upgrades[3].getWidth());
			upgrades[3].setFlippedHorizontal(true);
			upgrades[4].setX(20);
			upgrades[4].setFlippedHorizontal(true);
			upgrades[5].setX(bunkerTop.getWidth() - upgrades[5].getWidth());
			upgrades[5].setFlippedHorizontal(true);
			upgrades[6].setFlippedHorizontal(true);
			upgrades[6].setX(MainActivity.CAMERA_WIDTH - upgrades[6].getWidth());
			upgrades[6].setZIndex(-9);

			dmgText.setX(MainActivity.CAMERA_WIDTH - 80);
			
			snow.setFlippedHorizontal(true);
			snow.setX(MainActivity.CAMERA_WIDTH - snow.getWidth());
			snow.setZIndex(-9);
		}

		// The order of attachment does not decide drawing order; sortChildren at the end applies
		// the z-indices.
		playerBar.attachChild(hpBar);
		
		scene.attachChild(bunkerBottom);
		scene.attachChild(gun);
		scene.attachChild(bunkerTop);
		scene.attachChild(playerBar);
		playerBar.attachChild(hpText);

		scene.attachChild(machineGun);
		scene.attachChild(cannon);
		
		// Hidden until damage() shows and fades it.
		dmgText.setAlpha(0.0f);
		dmgText.setZIndex(1000);
		scene.attachChild(dmgText);

		//rare
		rareBunkerBottom = new TiledSprite(bunkerBottom.getX(), bunkerBottom.getY(), Assets.bunkerRareBottom, MainActivity.main.getVertexBufferObjectManager());
		// The rare base copies the normal base's position, flip and z-index, so setRare can swap
		// one for the other in place.
		rareBunkerBottom.setFlippedHorizontal(bunkerBottom.isFlippedHorizontal());
		rareBunkerBottom.setZIndex(bunkerBottom.getZIndex());
		scene.attachChild(rareBunkerBottom);
		
		rareGun = new AnimatedSprite(gun.getX(), gun.getY(), Assets.bunkerRareGun, MainActivity.main.getVertexBufferObjectManager());
		rareGun.setFlippedHorizontal(gun.isFlippedHorizontal());
		
		// The rare gun pivots 20 px beyond its inner edge, on the left or right depending on the
		// side, instead of at its own edge.
		if(rareGun.isFlippedHorizontal()){
			rareGun.setX(rareGun.getX() - 35);
			rareGun.setRotationCenter(rareGun.getWidth() + 20, rareGun.getHeight() / 2);
		}else{
			rareGun.setX(rareGun.getX() + 10);
			rareGun.setRotationCenter(-20, rareGun.getHeight() / 2);
		}
		rareGun.setZIndex(gun.getZIndex());
		scene.attachChild(rareGun);

		rareUpgrades = new Sprite[7];
		// Only slots 0, 4, 5 and 6 of rareUpgrades are filled; 1 to 3 stay null, which is why
		// setUpgrade checks for null.
		rareUpgrades[0] = new TiledSprite(upgrades[0].getX(), 120, Assets.bunkerRareUpgrade1, MainActivity.main.getVertexBufferObjectManager());
		rareUpgrades[0].setFlippedHorizontal(x > 640);
		if(rareUpgrades[0].isFlippedHorizontal()) rareUpgrades[0].setX(rareUpgrades[0].getX() + 80);
		rareUpgrades[0].setZIndex(upgrades[0].getZIndex());
		// Slots 0, 4 and 5 hang off rareBunkerBottom, so they are hidden along with it whenever
		// the normal set is active.
		rareBunkerBottom.attachChild(rareUpgrades[0]);

		rareUpgrades[4] = new TiledSprite(upgrades[4].getX(), 160, Assets.bunkerRareUpgrade5, MainActivity.main.getVertexBufferObjectManager());
		rareUpgrades[4].setFlippedHorizontal(x > 640);
		if(rareUpgrades[4].isFlippedHorizontal()) rareUpgrades[4].setX(rareBunkerBottom.getWidth() - rareUpgrades[4].getWidth());
		rareUpgrades[4].setZIndex(upgrades[4].getZIndex());
		rareBunkerBottom.attachChild(rareUpgrades[4]);

		rareUpgrades[5] = new TiledSprite(upgrades[5].getX(), 84, Assets.bunkerRareUpgrade6, MainActivity.main.getVertexBufferObjectManager());
		rareUpgrades[5].setFlippedHorizontal(upgrades[5].isFlippedHorizontal());
		if(rareUpgrades[5].isFlippedHorizontal()) rareUpgrades[5].setX(rareBunkerBottom.getWidth() - rareUpgrades[5].getWidth());
		rareUpgrades[5].setZIndex(upgrades[5].getZIndex());
		rareBunkerBottom.attachChild(rareUpgrades[5]);

		rareUpgrades[6] = new TiledSprite(upgrades[6].getX(), 300, Assets.bunkerRareUpgrade7, MainActivity.main.getVertexBufferObjectManager());
		rareUpgrades[6].setFlippedHorizontal(upgrades[6].isFlippedHorizontal());
		if(rareUpgrades[6].isFlippedHorizontal()) rareUpgrades[6].setX(MainActivity.CAMERA_WIDTH - rareUpgrades[6].getWidth());
		rareUpgrades[6].setZIndex(upgrades[6].getZIndex());
		scene.attachChild(rareUpgrades[6]);

		// Every bunker starts in normal mode until setRare is called.
		currentBottom = bunkerBottom;
		currentGun = gun;
		scene.sortChildren();
	}
	
	/**
	 * Rotates the active gun to the chosen lane, plays the firing animation once, then calls
	 * scene.boom and listener.run in that order; listener must not be null.
	 */
	public void fire(final SelectType select, final SimpleListener listener){
		float angle = 0;
		switch (select) {
		case TOP:
			angle = -15;
			break;
		case MIDDLE:
			angle = 0;
			break;
		case BOTTOM:
			angle = 15;
			break;
		default:
			break;
		}
		// Angles are mirrored for the right-hand gun, so TOP gives -15 on the left and 15 on the
		// right; an unmatched select keeps 0.
		if (currentGun.getX() > 640)
			angle *= -1;
		
		// The turning sound plays only when the gun moves by more than 1 degree.
		if(Math.abs(currentGun.getRotation() - angle) > 1) Assets.playSound(Assets.bunkerTurn);

		// The rotation always takes 2.5 s, even for a very small change in angle.
		currentGun.registerEntityModifier(new RotationModifier(2.5f, currentGun.getRotation(), angle, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						//fire
						Assets.playSound(Assets.bunkerShotSound);
						// Frames advance every 50 ms with no looping, and the hit is applied only
						// when the last frame finishes.
						currentGun.animate(50, false, new AnimatedSprite.IAnimationListener() {
							@Override
							public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
							@Override
							public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
							@Override
							public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
								//boom
								scene.boom(select);
								listener.run();
							}
						});
					}
				}));
	}
	
	/**
	 * Subtracts dmg times dmgFactor, cut a further 5% for a rare bunker, then truncates; for
	 * example, dmg 30 with factor 1.0 and rare 1 gives 28.5, shown and subtracted as 28.
	 */
	public void damage(final int dmg){
		if(rare == 0){
			dmgText.setText("-" + (int)(dmg * dmgFactor));
		}else{
			dmgText.setText("-" + (int)(dmg * dmgFactor * 0.95f));
		}
		dmgText.setAlpha(1.0f);
		// The label rises from y 220 to 170 while fading from opaque to clear over 1 s.
		dmgText.registerEntityModifier(new ParallelEntityModifier(new PathModifier(1.0f, new PathModifier.Path(new float[]{dmgText.getX(), dmgText.getX()}, new float[]{220,170})),new AlphaModifier(1.0f, 1.0f, 0.0f)));
		if(rare == 0){
			setHP(hp - (int)(dmg * dmgFactor));
		}else{
			setHP(hp - (int)(dmg * dmgFactor * 0.95f));
		}

		// Checks the scene's player and enemy bunkers, not just this one; the player check runs
		// first.
		if(scene.playerBunker.hp <= 0){
			scene.loseScreenShow();
		}
		if(scene.enemyBunker.hp <= 0){
			scene.winScreenShow();
		}
	}
	
	/**
	 * Clamps hp at 0 but not at maxHP, tweens the bar's x-scale to hp/maxHP over 0.5 s, and picks
	 * damage tiles.
	 */
	public void setHP(int newHP){
		hp = Math.max(0, newHP);
		hpBar.registerEntityModifier(new ScaleModifier(0.5f, hpBar.getScaleX(), hp * 1.0f / maxHP, 1, 1));
		hpText.setText("" + hp + " / " + maxHP);
		// Only a normal bunker re-shows bunkerTop here, because setRare hides it for the rare set.
		if(hp > 0){
			if(rare == 0) bunkerTop.setVisible(true);
			currentGun.setVisible(true);
			float life = hp * 1.0f / maxHP;
			for (int i = 0; i < (healthRanks.length - 1); i++)
				if (healthRanks[i + 1] < life && life <= healthRanks[i]) {
					// Worked example, hp 50 of 100: i is 2, so the base and slot 4 use tile 2,
					// slot 0 uses tile 1 (rare slot 0 tile 0), slots 5 and 6 use tile 0, and
					// bunkerTop uses tile 1.
					currentBottom.setCurrentTileIndex(i);
					//upgrades
					((TiledSprite)upgrades[4]).setCurrentTileIndex(i);
					((TiledSprite)rareUpgrades[4]).setCurrentTileIndex(i);

					// Integer division lets overlays with fewer frames change more slowly: i / 2
					// spans tiles 0 to 2 and i / 3 spans 0 to 1.
					if(rare == 0) ((TiledSprite)upgrades[0]).setCurrentTileIndex(i / 2);
					else ((TiledSprite)rareUpgrades[0]).setCurrentTileIndex(i / 3);
					
					((TiledSprite)upgrades[5]).setCurrentTileIndex(i / 3);
					((TiledSprite)upgrades[6]).setCurrentTileIndex(i / 3);
					((TiledSprite)rareUpgrades[5]).setCurrentTileIndex(i / 3);
					((TiledSprite)rareUpgrades[6]).setCurrentTileIndex(i / 3);
					// The top uses tile 0 for rows 0 and 1 and tile i-1 after that, so row 4 gives
					// tile 3.
					if(i > 1) bunkerTop.setCurrentTileIndex(i-1); else bunkerTop.setCurrentTileIndex(0);
					break;
				}
		}else{
			// At zero hp the base shows its last tile, 5, and the top and active gun are hidden.
			currentBottom.setCurrentTileIndex(5);
			bunkerTop.setVisible(false);
			currentGun.setVisible(false);
		}
	}
	
	/**
	 * Only stores the value; the bar and text keep the old maximum until the next setHP.
	 */
	public void setMaxHP(int newMaxHP){
		maxHP = newMaxHP;
	}

	//Repair
	public void repair(){
		// Adds Settings.repair but never goes past maxHP; for example, hp 90 with repair 20 and
		// max 100 gives 100.
		setHP(Math.min(hp + Settings.repair, maxHP));
	}

	//Soldiers
	public void attackSoldiers(){
		// Plays the machine-gun audio through playMusic and lets it run for 4 animation loops at
		// 100 ms per frame, then stops it and parks the sprite on frame 1.
		Assets.playMusic(Assets.machineGun);
		machineGun.animate(100, 4, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Assets.stopMusic(Assets.machineGun);
				machineGun.stopAnimation(1);
			}
		});
	}

	public void attackTank(){
		// Plays the cannon animation once and sounds the shot only after its last frame.
		cannon.animate(100l, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {}
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Assets.playSound(Assets.soldierShotSound);
			}
		});
	}
	
	public void setUpgrade(int level){
		// upgrade is a count: slot i shows when i < upgrade, so a count of 3 shows slots 0, 1 and
		// 2.
		int upgrade = MainState.shopScene.getUpgrade(MainState.shopScene.bunkerUpgrades, level);
		if(rare == 0){
			for(int i = 0; i < rareUpgrades.length; i++){
				if(rareUpgrades[i] != null) rareUpgrades[i].setVisible(false);
			}
			for(int i = 0; i < upgrades.length; i++) upgrades[i].setVisible(i < upgrade);
		}else{
			// In rare mode the normal overlays are hidden except slots 1 to 3, which have no rare
			// counterpart and still follow the count.
			for(int i = 0; i < upgrades.length; i++) upgrades[i].setVisible(false);
			for(int i = 0; i < rareUpgrades.length; i++){
				if(i > 0 && i < 4) upgrades[i].setVisible(i < upgrade);
				if(rareUpgrades[i] != null) rareUpgrades[i].setVisible(i < upgrade);
			}
		}
		// The machine gun and cannon are hidden once the count reaches 4.
		cannon.setVisible(upgrade < 4);
		machineGun.setVisible(upgrade < 4);
	}

	public void setRank(final int level){
		// Detaching and attaching entities is deferred to the engine's update thread.
		MainActivity.main.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if(rank != null && rank.hasParent()) rank.detachSelf();
				// Levels 1 to 28 use tile level-1 of ranks, and level 29 and up use tile level-29
				// of ranks2; the left bar and the mirrored right bar use different x offsets.
				if(playerBar.getX() < 640){
					if(level < 29){
						rank = new TiledSprite(16, 3, Assets.ranks, MainActivity.main.getVertexBufferObjectManager());
						rank.setCurrentTileIndex(level - 1);
					}else{
						rank = new TiledSprite(7, 3, Assets.ranks2, MainActivity.main.getVertexBufferObjectManager());
						rank.setCurrentTileIndex(level - 29);
					}
				}else{
					if(level < 29){
						rank = new TiledSprite(216, 3, Assets.ranks, MainActivity.main.getVertexBufferObjectManager());
						rank.setCurrentTileIndex(level - 1);
					}else{
						rank = new TiledSprite(207, 3, Assets.ranks2, MainActivity.main.getVertexBufferObjectManager());
						rank.setCurrentTileIndex(level - 29);
					}
				}
				// Scaled to 0.38 from the top-left corner, so the badge keeps its set position.
				rank.setScaleCenter(0, 0);
				rank.setScale(0.38f);
				playerBar.attachChild(rank);
			}
		});

	}
	
	/**
	 * Swaps the visible base and gun and repoints currentBottom and currentGun; overlay visibility
	 * is left to setUpgrade, and in case 0 bunkerTop is not shown again until setHP runs with hp
	 * above 0.
	 */
	public void setRare(int rare){
		this.rare = rare;
		switch (rare) {
		case 0:
			bunkerBottom.setVisible(true);
			rareBunkerBottom.setVisible(false);
			currentBottom = bunkerBottom;
			gun.setVisible(true);
			rareGun.setVisible(false);
			currentGun = gun;
			break;
		case 1:
			bunkerBottom.setVisible(false);
			bunkerTop.setVisible(false);
			rareBunkerBottom.setVisible(true);
			currentBottom = rareBunkerBottom;
			gun.setVisible(false);
			rareGun.setVisible(true);
			currentGun = rareGun;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Over 2 s, darkens and fades six parts: both bases, the top, both guns and the snow. The
	 * upgrades, machine gun and cannon keep their colour.
	 */
	public void setNight(){
		bunkerBottom.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 1, 0.2f, 1, 0.2f, 1, 0.2f), new AlphaModifier(2.0f, 1.0f, 0.4f)));
		bunkerTop.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 1, 0.2f, 1, 0.2f, 1, 0.2f), new AlphaModifier(2.0f, 1.0f, 0.3f)));
		gun.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 1, 0.4f, 1, 0.4f, 1, 0.4f), new AlphaModifier(2.0f, 1.0f, 0.7f)));
		
		rareBunkerBottom.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 1, 0.3f, 1, 0.3f, 1, 0.3f), new AlphaModifier(2.0f, 1.0f, 0.8f)));
		rareGun.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 1, 0.4f, 1, 0.4f, 1, 0.4f), new AlphaModifier(2.0f, 1.0f, 0.7f)));

		snow.registerEntityModifier(new ColorModifier(2.0f, 1, 0.7f, 1, 0.7f, 1, 0.7f));
	}
	
	public void setDay(){
		// Starts from the same fixed values setNight ends at, so calling it without a prior
		// setNight makes the colours jump before brightening.
		bunkerBottom.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 0.2f, 1, 0.2f, 1, 0.2f, 1), new AlphaModifier(2.0f, 0.4f, 1.0f)));
		bunkerTop.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 0.2f, 1, 0.2f, 1, 0.2f, 1), new AlphaModifier(2.0f, 0.3f, 1.0f)));
		gun.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 0.4f, 1, 0.4f, 1, 0.4f, 1), new AlphaModifier(2.0f, 0.7f, 1.0f)));

		rareBunkerBottom.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 0.3f, 1, 0.3f, 1, 0.3f, 1), new AlphaModifier(2.0f, 0.8f, 1.0f)));
		rareGun.registerEntityModifier(new ParallelEntityModifier(new ColorModifier(2.0f, 0.4f, 1, 0.4f, 1, 0.4f, 1), new AlphaModifier(2.0f, 0.7f, 1.0f)));

		snow.registerEntityModifier(new ColorModifier(2.0f, 0.7f, 1, 0.7f, 1, 0.7f, 1));
	}
}
