/*
 * Drives a scout jeep along two quadratic Bézier legs to uncover what stands at one of the TOP,
 * MIDDLE or BOTTOM positions (scene.top, mid, bot), then sends it off screen. revealEnemy picks a
 * reveal animation and waypoints and runs the first leg. On arrival it chains callbacks: the shot
 * animation plays in place of the moving sprite, then the reveal is attached at the target, then
 * the second leg runs and finally unblocks the scene and fades out the jeep sound. Waypoints,
 * duration and the chosen reveal live in fields that these callbacks read later, so a new call
 * must not start before the previous chain ends.
 */
package com.sollarix.bunker;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineIn;
import org.andengine.util.modifier.ease.EaseSineOut;

public class JeepScout {
	public GameScene scene;
	
	public Sprite spriteMove;
	public AnimatedSprite spriteShot;
	public AnimatedSprite revealEmpty, revealSoldier, revealTank, revealCannon, revealSmoke;
	
	public JeepScout(GameScene scene){
		this.scene = scene;
		// The moving sprite works out its heading from its own per-frame displacement, so the path
		// modifiers only need to set its position.
		spriteMove = new AnimatedSprite(0, 0, Assets.jeepMove, MainActivity.main.getVertexBufferObjectManager()){
			@Override
			public void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				float x = getX();
				float y = getY();
				// Face the direction of travel and animate only while moving
				if(Math.abs(x - prevX) > 0.001 || Math.abs(y - prevY) > 0.001){
					// atan2 gives the travel angle and +90 offsets it, so travel along +x (dx
					// positive, dy 0) gives rotation 90.
					setRotation(MathUtils.radToDeg(MathUtils.atan2(y - prevY, x - prevX)) + 90);
					if(!isAnimationRunning()){
						animate(100);
					}
				}else{
					// While the jeep stands still, for example during the shot and reveal, the
					// animation stops and resets to frame 0.
					stopAnimation(0);
				}
				// prevX and prevY are JeepScout's fields, updated every frame so the next frame
				// compares against this one.
				prevX = x;
				prevY = y;
			}
		};
		// Hidden until revealEnemy starts a run; spriteShot likewise stays hidden until the first
		// leg ends.
		spriteMove.setVisible(false);
		scene.attachChild(spriteMove);
		spriteShot = new AnimatedSprite(0, 0, Assets.jeepShot, MainActivity.main.getVertexBufferObjectManager());
		spriteShot.setVisible(false);
		scene.attachChild(spriteShot);
		// The reveal sprites are created but not attached; revealEnemy attaches one after the shot
		// and detaches it when its animation ends, so each can be reused on later calls.
		revealEmpty = new AnimatedSprite(0, 0, Assets.revealEmpty, MainActivity.main.getVertexBufferObjectManager());
		revealSoldier = new AnimatedSprite(0, 0, Assets.revealSoldier, MainActivity.main.getVertexBufferObjectManager());
		revealTank = new AnimatedSprite(0, 0, Assets.revealTank, MainActivity.main.getVertexBufferObjectManager());
		revealCannon = new AnimatedSprite(0, 0, Assets.revealCannon, MainActivity.main.getVertexBufferObjectManager());
		revealSmoke = new AnimatedSprite(0, 0, Assets.revealSmoke, MainActivity.main.getVertexBufferObjectManager());
	}
	
	/**
	 * Shared with the anonymous subclass above and with the callbacks in revealEnemy.
	 */
	float prevX, prevY;
	float time;
	AnimatedSprite reveal;
	/**
	 * The first leg ends at (x3, y3), and the second leg starts there with (x4, y4) as its control
	 * point, so the jeep resumes from where it stopped.
	 */
	float x2, y2, x3, y3, x4, y4;
	
	/**
	 * what selects the reveal: 2 gives smoke, 1 gives the unit matching select (TOP soldier,
	 * MIDDLE tank, BOTTOM cannon), and any other value the empty reveal.
	 */
	public void revealEnemy(final SelectType select, int what){
		reveal = revealEmpty;
		if(what == 2) reveal = revealSmoke;
		if(what == 1){
			switch(select){
			case TOP:
				reveal = revealSoldier;
				break;
			case MIDDLE:
				reveal = revealTank;
				break;
			case BOTTOM:
				reveal = revealCannon;
				break;
			}
		}
		// The defaults are the BOTTOM path: start (-100,650), control (220,650), stop (280,430),
		// with a 5 s first leg.
		float x1 = -100, y1 = 650;
		x2 = 220;
		y2 = 650;
		x3 = 280;
		y3 = 430;
		x4 = 380;
		y4 = 100;
		time = 5;
		// TOP stops at (280,220) after 7.5 s, and MIDDLE stops at (310,300) after 7 s.
		switch(select){
		case TOP:
			x2 = 360;
			y3 = 220;
			x3 = 280;
			x4 = 255;
			time = 7.5f;
			break;
		case BOTTOM:
			break;
		case MIDDLE:
			x2 = 290;
			x3 = 310;
			x4 = 310;
			y3 = 300;
			time = 7.0f;
			break;
		}
		Assets.playMusicFadeIn(Assets.jeep);
		// EaseSineOut slows the jeep into its stop.
		spriteMove.registerEntityModifier(new QuadraticBezierCurveMoveModifier(time, x1, y1, x2, y2, x3, y3, EaseSineOut.getInstance(), new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				switch(select){
				case TOP:
					// The reveal is placed 50 units off the selected target's y.
					reveal.setPosition(scene.top.x, scene.top.y - 50);
					break;
				case MIDDLE:
					reveal.setPosition(scene.mid.x, scene.mid.y - 50);
					break;
				case BOTTOM:
					reveal.setPosition(scene.bot.x, scene.bot.y - 50);
					break;
				}
				// The shot sprite takes the moving sprite's position and heading, so it appears
				// exactly where the hidden jeep stopped.
				spriteShot.setPosition(spriteMove);
				spriteShot.setRotation(spriteMove.getRotation());
				spriteShot.setVisible(true);
				spriteMove.setVisible(false);
				// Plays once at 100 ms per frame; the reveal starts only after it finishes.
				spriteShot.animate(100, false, new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					}
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
					}
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					}
					@Override
					public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
						scene.attachChild(reveal);
						spriteMove.setVisible(true);
						spriteShot.setVisible(false);
						reveal.animate(120, false, new AnimatedSprite.IAnimationListener() {
							@Override
							public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							}
							@Override
							public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
							}
							@Override
							public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
							}
							@Override
							public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
								// The detach is posted to the update thread so the scene graph is
								// not changed from inside an animation callback.
								MainActivity.main.runOnUpdateThread(new Runnable() {
									@Override
									public void run() {
										pAnimatedSprite.detachSelf();
									}
								});
								// The second leg lasts 12 − time, so every run totals 12 s of
								// driving: BOTTOM 5 + 7, TOP 7.5 + 4.5, MIDDLE 7 + 5. It ends off
								// screen at (-100,-150), with EaseSineIn speeding the jeep away.
								spriteMove.registerEntityModifier(new QuadraticBezierCurveMoveModifier(12.0f - time, x3, y3, x4, y4, -100, -150, EaseSineIn.getInstance(), new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									}
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// Only here, after the jeep has left, is the scene
										// unblocked and the engine sound faded out.
										scene.unblock();
										Assets.stopMusicFadeOut(Assets.jeep);
									}
								}));
							}
						});
					}
				});
			}
		}));
		// The jeep is shown only once its path is registered.
		spriteMove.setVisible(true);
	}
	
	public void revealPlayer(SelectType select, int what){		
	}
}
