/*
 * Animates one cannon unit in a two-bunker battle scene. It keeps four sprites for the same unit:
 * moving, preparing, shooting and damaged. It shows one at a time, and each swap copies the
 * current sprite's center and rotation onto the next. moveToCenter drives the unit in along a path
 * and plays the prepare animation; attack and attackPlayer call fire, damage the opposing bunker,
 * set off an explosion and let that bunker fire back. setUpgrade rebuilds every sprite on the
 * update thread for the upgrade tier; the top tier has no prepare sprite, so the other methods
 * test spritePrepare for null and fall back to spriteMove. prevX and prevY are shared with the
 * moving sprite's per-frame update, which turns it along its direction of travel.
 */
package com.sollarix.bunker;

import android.opengl.GLES20;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.CubicBezierCurveMoveModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

public class Cannon {
    /**
     * Base damage per shot. attack and attackPlayer deal (int) (dmg * dmgFactor), so a factor of
     * 1.5 gives 67.5, truncated to 67.
     */
    public int dmg = 45;
    public float dmgFactor = 1.0f;

    GameScene scene;
    public AnimatedSprite spriteMove;
    public AnimatedSprite spritePrepare;
    public AnimatedSprite spriteShot;
    public AnimatedSprite spriteDamaged;
    /**
     * Position of spriteMove on the previous frame, written by its onManagedUpdate and used to
     * work out its heading; show() resets it to the spot it moves the sprite to, so no movement,
     * and so no rotation, is seen on the next frame.
     */
    private float prevX;
    private float prevY;
    /**
     * Rank badge built in setUpgrade; its own update keeps it beside whichever body sprite is
     * showing.
     */
    public TiledSprite rank;

    /**
     * Upgrade tier from the shop mapping; setUpgrade's switch builds sprites for tiers 0, 1 and 2.
     */
    public int upgrade;

    /**
     * Shield icon built in setUpgrade, shown beside the body while isProtected or isProtected2 is
     * true.
     */
    public AnimatedSprite protect;
    public boolean isProtected;
    public boolean isProtected2;

    /**
     * Builds the tier-0 sprites at the start position and attaches them in the order damaged,
     * move, prepare, shot, so by default each later sprite draws over the earlier ones.
     */
    public Cannon(GameScene scene, float startX, float startY) {
        this.scene = scene;
        this.prevX = startX;
        this.prevY = startY;
        spriteMove = new AnimatedSprite(startX, startY, Assets.cannonMove, MainActivity.main.getVertexBufferObjectManager()) {
            @Override
            public void onManagedUpdate(float pSecondsElapsed) {
                super.onManagedUpdate(pSecondsElapsed);
                float currX = getX();
                float currY = getY();
                // A change under 0.001 on both axes counts as standing still. Otherwise the
                // heading is atan2 of the step, e.g. a step from (0,0) to (10,10) gives 45
                // degrees.
                if (Math.abs(currX - prevX) > 0.001 || Math.abs(currY - prevY) > 0.001) {
                    setRotation(MathUtils.radToDeg(MathUtils.atan2(currY - prevY, currX - prevX)));
                    // Starts the drive loop only when it isn't already playing, so it isn't
                    // restarted on every frame of movement.
                    if (!this.isAnimationRunning()) {
                        this.animate(50);
                    }
                } else {
                    // When the sprite stops, it rests on frame 0.
                    stopAnimation(0);
                }
                // Stored after the comparison, so the next frame measures only its own step.
                prevX = currX;
                prevY = currY;
            }
        };
        spritePrepare = new AnimatedSprite(startX, startY, Assets.cannonPrepare, MainActivity.main.getVertexBufferObjectManager());
        spriteShot = new AnimatedSprite(startX, startY, Assets.cannonShot, MainActivity.main.getVertexBufferObjectManager());
        spriteDamaged = new AnimatedSprite(startX, startY, Assets.cannonDamaged, MainActivity.main.getVertexBufferObjectManager());

        // Standard alpha blending, so the fades done through setAlpha and AlphaModifier blend with
        // what is behind.
        spriteDamaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The damaged animation loops from creation at 100 ms per frame, so it is already running
        // when die() shows it.
        spriteDamaged.animate(100);

        spriteMove.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        spritePrepare.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        spriteShot.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Only the moving and damaged sprites start visible; prepare and shot are shown later by
        // moveToCenter, fire or show.
        spritePrepare.setVisible(false);
        spriteShot.setVisible(false);
        scene.attachChild(spriteDamaged);
        scene.attachChild(spriteMove);
        scene.attachChild(spritePrepare);
        scene.attachChild(spriteShot);
    }


    /**
     * Функция перемещения из (-100; 705) в центр экрана (580; 460)
     */
    public void moveToCenter(final IEntityModifier.IEntityModifierListener listener) {
        // Задаем точки траектории
        float x1 = -100, y1 = 705;
        // The route is a straight segment to (x2,y2), a quadratic curve through the control point
        // (290,620) to (x3,y3), then a cubic curve ending at (x6,y6); l1, l2 and l3 are their
        // durations in seconds, 11 s in all.
        float x2 = 200, y2 = 640;
        float x3 = 450, y3 = 620;
        float x4 = 525, y4 = 620;
        float x5 = 525, y5 = 470;
        float x6 = 580, y6 = 460;

        float l1 = 4f;
        float l2 = 3f;
        float l3 = 4f;

        // Sets the heading before the first step: from (-100,705) to (200,640), dx is 300 and dy
        // is -65, so atan2 gives about -12.2 degrees, returned as about 347.8. Without it, the
        // sprite would show its old rotation until the per-frame update first sees it move.
        float a1 = angle(x1, y1, x2, y2);

        spriteMove.setVisible(true);

        if (spritePrepare != null) {
            spritePrepare.setVisible(false);
        }
        spriteShot.setVisible(false);

        spriteMove.setAlpha(1);
        spriteMove.setRotation(a1);

        // The driving music fades in here and is faded out when the whole sequence ends.
        Assets.playMusicFadeIn(Assets.cannonMoveMusic);

        // The sequence runs the three moves in order and calls this listener once, after the last
        // move.
        spriteMove.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                Assets.stopMusicFadeOut(Assets.cannonMoveMusic);
                if (spritePrepare != null) {
                    // Swaps to the prepare sprite: it is centered on the moving sprite, takes its
                    // rotation and is pushed 6 px along the heading's x and 5 px along its y; at
                    // rotation 0 this adds 6 to x and 0 to y.
                    setInCenter(spritePrepare, spriteMove);
                    spritePrepare.setRotation(spriteMove.getRotation());

                    spritePrepare.setPosition(
                            spritePrepare.getX() + (float) (6 * Math.cos(MathUtils.degToRad(spritePrepare.getRotation()))),
                            spritePrepare.getY() + (float) (5 * Math.sin(MathUtils.degToRad(spritePrepare.getRotation())))
                    );

                    spritePrepare.setVisible(true);
                    spriteMove.setVisible(false);
                    spritePrepare.setAlpha(1);
                    Assets.playSound(Assets.cannonPrepareSound);
                    // The prepare animation plays once at 200 ms per frame; only when it ends is
                    // the caller's listener told, with null arguments, so the listener must not
                    // use them.
                    spritePrepare.animate(200, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite animatedSprite, int initialLoopCount) {

                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int remainingLoopCount, int initialLoopCount) {

                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int oldFrameIndex, int newFrameIndex) {

                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite animatedSprite) {
                            listener.onModifierFinished(null, null);
                        }
                    });
                } else {
                    // The tier without a prepare sprite reports the end as soon as the path is
                    // done.
                    listener.onModifierFinished(null, null);
                }
            }
        }, new PathModifier(l1, new PathModifier.Path(new float[]{x1, x2}, new float[]{y1, y2})),
                new QuadraticBezierCurveMoveModifier(l2, x2, y2, 290, 620, x3, y3),
                new CubicBezierCurveMoveModifier(l3, x3, y3, x4, y4, x5, y5, x6, y6, EaseSineOut.getInstance())
        ));
    }

    /**
     * Функция атаки
     */
    public void attack(final SimpleListener listener) {
        // Chain of events: the shot animation ends, the enemy bunker takes damage, and 0.2 s later
        // an explosion is drawn at (1200,360). If the enemy still has hp, it fires back and gets
        // the listener; if its hp is 0 or less, this method never calls the listener.
        fire(new SimpleListener() {
            @Override
            public void run() {
                scene.enemyBunker.damage((int) (dmg * dmgFactor));

                // The timer is registered on the scene and fires once after 0.2 s, so the
                // explosion lands after the damage has been applied.
                scene.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
                    @Override
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        scene.boomFromCannon(1200, 360);

                        if (scene.enemyBunker.hp > 0) {
                            // ходит ПК
                            scene.enemyBunker.fire(SelectType.BOTTOM, listener);
                        }
                    }
                }));
            }
        });
    }

    /**
     * The shot sprite is centered on the prepare sprite, or on the moving sprite in the tier
     * without one, and takes that sprite's rotation, so the shot starts where the unit stands.
     */
    public void fire(final SimpleListener listener) {
        if (spritePrepare != null) {
            setInCenter(spriteShot, spritePrepare);
            spriteShot.setRotation(spritePrepare.getRotation());
        } else {
            setInCenter(spriteShot, spriteMove);
            spriteShot.setRotation(spriteMove.getRotation());
        }

        // Pushes the shot 15 px along the heading's x and 14 px along its y; at 90 degrees this
        // adds 0 to x and 14 to y.
        spriteShot.setPosition(
                spriteShot.getX() + (float) (15 * Math.cos(MathUtils.degToRad(spriteShot.getRotation()))),
                spriteShot.getY() + (float) (14 * Math.sin(MathUtils.degToRad(spriteShot.getRotation())))
        );

        // After fire, only the shot sprite stays visible; it stays on its last frame until another
        // method swaps it out.
        spriteShot.setVisible(true);
        if (spritePrepare != null) {
            spritePrepare.setVisible(false);
        }
        spriteMove.setVisible(false);
        spriteShot.setAlpha(1);
        Assets.playSound(Assets.cannonShotSound);
        // Plays once at 50 ms per frame and runs the listener after the last frame.
        spriteShot.animate(50, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite animatedSprite, int initialLoopCount) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int remainingLoopCount, int initialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int oldFrameIndex, int newFrameIndex) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite animatedSprite) {
                listener.run();
            }
        });
    }

    public void die() {
        // Acts only if the unit is on screen: the shot sprite is visible, or the prepare sprite is
        // visible when one exists, or the moving sprite is visible in the tier without one. When a
        // prepare sprite exists, a visible moving sprite alone does not count.
        if (spriteShot.isVisible() || ((spritePrepare != null || spriteMove.isVisible()) && (spritePrepare == null || spritePrepare.isVisible()))) {

            // A previous die() detaches this sprite once its fade ends, so it is attached again
            // before reuse.
            if (!spriteDamaged.hasParent()) {
                scene.attachChild(spriteDamaged);
            }

            if (spritePrepare != null) {
                // Placed over the prepare or moving sprite, even when the shot sprite was the one
                // showing.
                setInCenter(spriteDamaged, spritePrepare);
                spriteDamaged.setRotation(spritePrepare.getRotation());
            } else {
                setInCenter(spriteDamaged, spriteMove);
                spriteDamaged.setRotation(spriteMove.getRotation());
            }

            spriteDamaged.setVisible(true);
            spriteShot.setVisible(false);
            spriteMove.setVisible(false);
            if (spritePrepare != null) {
                spritePrepare.setVisible(false);
            }

            // Fades from alpha 1 to 0 over 5 s. The detach is queued with runOnUpdateThread, so
            // the scene's child list is changed outside the update pass that runs this modifier.
            spriteDamaged.registerEntityModifier(new AlphaModifier(5, 1, 0, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                }

                @Override
                public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                    MainActivity.main.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            spriteDamaged.detachSelf();
                        }
                    });
                }
            }));
        }
    }

    /**
     * Places the unit at (600,460) facing 195 degrees and fades it in over 1 s. prevX and prevY
     * are set to the same spot, so the moving sprite's update sees no step and keeps the 195
     * rotation.
     */
    public void show() {
        prevX = 600;
        prevY = 460;
        if (spritePrepare != null) {
            spritePrepare.setPosition(600, 460);
            spritePrepare.setRotation(195);
            spritePrepare.setAlpha(0);

            spritePrepare.registerEntityModifier(new AlphaModifier(1, 0, 1));
            // Holds the prepare sprite on frame 10.
            spritePrepare.stopAnimation(10);
            spritePrepare.setVisible(true);

            spriteShot.setVisible(false);
            spriteMove.setVisible(false);
        } else {
            spriteMove.setPosition(600, 460);
            spriteMove.setRotation(195);
            spriteMove.setAlpha(0);

            spriteMove.registerEntityModifier(new AlphaModifier(1, 0, 1));
            spriteMove.stopAnimation(0);
            spriteShot.setVisible(false);
            spriteMove.setVisible(true);
        }
    }

    /**
     * Mirrors attack with the sides swapped: the player's bunker takes the damage, the explosion
     * is drawn at (80,360), and the player's bunker fires back only while its hp is above 0.
     */
    public void attackPlayer(final SimpleListener listener) {
        fire(new SimpleListener() {
            @Override
            public void run() {
                scene.playerBunker.damage((int) (dmg * dmgFactor));

                scene.registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
                    @Override
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        scene.boomFromCannon(80, 360);

                        if (scene.playerBunker.hp > 0) {
                            scene.playerBunker.fire(SelectType.BOTTOM, listener);
                        }
                    }
                }));
            }
        });
    }

    /**
     * Returns the heading from start to end in degrees within [0,360): a point straight above,
     * with dx 0 and dy -10, gives -90, returned as 270.
     */
    private float angle(float startX, float startY, float endX, float endY) {
        float deltaX = endX - startX;
        float deltaY = endY - startY;

        float angle = MathUtils.radToDeg((float) Math.atan2(deltaY, deltaX));
        return angle < 0 ? angle + 360 : angle;
    }

    public void setInCenter(Sprite child, Sprite parent) {
        // Lines up the centers, since positions are top-left corners: a parent at x 100 with width
        // 200 and a child 120 wide put the child at 100 + 100 - 60 = 140. Rotation is not taken
        // into account.
        child.setPosition(parent.getX() + parent.getWidth() / 2 - child.getWidth() / 2, parent.getY() + parent.getHeight() / 2 - child.getHeight() / 2);
    }

    public void setUpgrade(int level) {
        // The tier comes from the shop's cannon table for this level. The rebuild is queued on the
        // update thread, so scene children are changed between engine updates, not during one.
        this.upgrade = MainState.shopScene.getUpgrade(MainState.shopScene.cannonUpgrades, level);
        MainActivity.main.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Every old sprite is detached before the new ones replace the fields. The null
                // checks cover the tier without a prepare sprite and the first call, when rank and
                // protect are not yet built.
                if (spriteMove != null && spriteMove.hasParent()) {
                    spriteMove.detachSelf();
                }
                if (spritePrepare != null && spritePrepare.hasParent()) {
                    spritePrepare.detachSelf();
                }
                if (spriteShot != null && spriteShot.hasParent()) {
                    spriteShot.detachSelf();
                }
                if (spriteDamaged != null && spriteDamaged.hasParent()) {
                    spriteDamaged.detachSelf();
                }
                if (rank != null && rank.hasParent()) {
                    rank.detachSelf();
                }
                if (protect != null && protect.hasParent()) {
                    protect.detachSelf();
                }

                // Each case builds its tier's sprites at (-100,-100) until moveToCenter or show
                // places them. Their per-frame logic matches the constructor's, except that the
                // drive loop is an explicit six frames, 0 to 5, at 50 ms each.
                switch (upgrade) {
                    case 0:
                        spriteMove = new AnimatedSprite(-100, -100, Assets.cannonMove, MainActivity.main.getVertexBufferObjectManager()) {
                            @Override
                            public void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);

                                float currX = getX();
                                float currY = getY();
                                if (Math.abs(currX - prevX) > 0.001 || Math.abs(currY - prevY) > 0.001) {
                                    setRotation(MathUtils.radToDeg(MathUtils.atan2(currY - prevY, currX - prevX)));
                                    if (!this.isAnimationRunning()) {
                                        this.animate(new long[]{50, 50, 50, 50, 50, 50}, new int[]{0, 1, 2, 3, 4, 5});
                                    }
                                } else {
                                    stopAnimation(0);
                                }
                                prevX = currX;
                                prevY = currY;
                            }
                        };
                        spritePrepare = new AnimatedSprite(-100, -100, Assets.cannonPrepare, MainActivity.main.getVertexBufferObjectManager());
                        spriteShot = new AnimatedSprite(-100, -100, Assets.cannonShot, MainActivity.main.getVertexBufferObjectManager());
                        spriteDamaged = new AnimatedSprite(-100, -100, Assets.cannonDamaged, MainActivity.main.getVertexBufferObjectManager());

                        spriteDamaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spriteDamaged.animate(100);

                        spriteMove.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spritePrepare.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spriteShot.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                        spritePrepare.setVisible(false);
                        spriteShot.setVisible(false);
                        scene.attachChild(spriteDamaged);
                        scene.attachChild(spriteMove);
                        scene.attachChild(spritePrepare);
                        scene.attachChild(spriteShot);
                        break;

                    case 1:
                        spriteMove = new AnimatedSprite(-100, -100, Assets.cannon2Move, MainActivity.main.getVertexBufferObjectManager()) {
                            @Override
                            public void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);

                                float currX = getX();
                                float currY = getY();
                                if (Math.abs(currX - prevX) > 0.001 || Math.abs(currY - prevY) > 0.001) {
                                    setRotation(MathUtils.radToDeg(MathUtils.atan2(currY - prevY, currX - prevX)));
                                    if (!this.isAnimationRunning()) {
                                        this.animate(new long[]{50, 50, 50, 50, 50, 50}, new int[]{0, 1, 2, 3, 4, 5});
                                    }
                                } else {
                                    stopAnimation(0);
                                }
                                prevX = currX;
                                prevY = currY;
                            }
                        };
                        spritePrepare = new AnimatedSprite(-100, -100, Assets.cannon2Prepare, MainActivity.main.getVertexBufferObjectManager());
                        spriteShot = new AnimatedSprite(-100, -100, Assets.cannon2Shot, MainActivity.main.getVertexBufferObjectManager());
                        spriteDamaged = new AnimatedSprite(-100, -100, Assets.cannon2Damaged, MainActivity.main.getVertexBufferObjectManager());

                        spriteDamaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spriteDamaged.animate(100);

                        spriteMove.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spritePrepare.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spriteShot.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                        spritePrepare.setVisible(false);
                        spriteShot.setVisible(false);

                        scene.attachChild(spriteDamaged);
                        scene.attachChild(spriteMove);
                        scene.attachChild(spritePrepare);
                        scene.attachChild(spriteShot);
                        break;

                    case 2:
                        spriteMove = new AnimatedSprite(-100, -100, Assets.cannon3Move, MainActivity.main.getVertexBufferObjectManager()) {
                            @Override
                            public void onManagedUpdate(float pSecondsElapsed) {
                                super.onManagedUpdate(pSecondsElapsed);

                                float currX = getX();
                                float currY = getY();
                                if (Math.abs(currX - prevX) > 0.001 || Math.abs(currY - prevY) > 0.001) {
                                    setRotation(MathUtils.radToDeg(MathUtils.atan2(currY - prevY, currX - prevX)));
                                    if (!this.isAnimationRunning()) {
                                        this.animate(new long[]{50, 50, 50, 50, 50, 50}, new int[]{0, 1, 2, 3, 4, 5});
                                    }
                                } else {
                                    stopAnimation(0);
                                }
                                prevX = currX;
                                prevY = currY;
                            }
                        };

                        // This tier has no prepare sprite. The null routes fire, die, show,
                        // moveToCenter and the badge and shield updates to spriteMove or
                        // spriteShot instead.
                        spritePrepare = null;
                        spriteShot = new AnimatedSprite(-100, -100, Assets.cannon3Shot, MainActivity.main.getVertexBufferObjectManager());
                        spriteDamaged = new AnimatedSprite(-100, -100, Assets.cannon3Damaged, MainActivity.main.getVertexBufferObjectManager());

                        spriteDamaged.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spriteDamaged.animate(100);

                        spriteMove.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        spriteShot.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                        spriteShot.setVisible(false);
                        scene.attachChild(spriteDamaged);
                        scene.attachChild(spriteMove);
                        scene.attachChild(spriteShot);
                        break;
                }

                // Badge tiles: levels below 29 use ranks at index level - 1 (level 1 is tile 0,
                // level 28 is tile 27); from 29 on they use ranks2 at level - 29 (level 29 is tile
                // 0).
                if (level < 29) {
                    rank = new TiledSprite(0, 0, Assets.ranks, MainActivity.main.getVertexBufferObjectManager()) {
                        @Override
                        public void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            if (spriteMove.isVisible()) {
                                // Follows the moving sprite when it is visible, otherwise the
                                // prepare sprite if one exists, otherwise the shot sprite, offset
                                // by (-30,-70). It is visible only while one of those body sprites
                                // is.
                                setPosition(spriteMove.getX() - 30, spriteMove.getY() - 70);
                            } else if (spritePrepare != null) {
                                setPosition(spritePrepare.getX() - 30, spritePrepare.getY() - 70);
                            } else {
                                setPosition(spriteShot.getX() - 30, spriteShot.getY() - 70);
                            }
                            setVisible(spriteMove.isVisible() || spriteShot.isVisible() || (spritePrepare != null && spritePrepare.isVisible()));
                        }
                    };
                    rank.setCurrentTileIndex(level - 1);
                } else {
                    rank = new TiledSprite(0, 0, Assets.ranks2, MainActivity.main.getVertexBufferObjectManager()) {
                        @Override
                        public void onManagedUpdate(float pSecondsElapsed) {
                            super.onManagedUpdate(pSecondsElapsed);
                            if (spriteMove.isVisible()) {
                                setPosition(spriteMove.getX() - 30, spriteMove.getY() - 70);
                            } else if (spritePrepare != null) {
                                setPosition(spritePrepare.getX() - 30, spritePrepare.getY() - 70);
                            } else {
                                setPosition(spriteShot.getX() - 30, spriteShot.getY() - 70);
                            }
                            setVisible(spriteMove.isVisible() || spriteShot.isVisible() || (spritePrepare != null && spritePrepare.isVisible()));
                        }
                    };
                    rank.setCurrentTileIndex(level - 29);
                }
                // The badge is drawn at a quarter of its size.
                rank.setScale(0.25f);

                // Each frame the shield sits at the body's right edge minus 20 px and 45 px above
                // it, but only while a protection flag is set; otherwise it is hidden.
                protect = new AnimatedSprite(0, 0, Assets.protect, MainActivity.main.getVertexBufferObjectManager()) {
                    @Override
                    public void onManagedUpdate(float pSecondsElapsed) {
                        super.onManagedUpdate(pSecondsElapsed);

                        if (isProtected || isProtected2) {
                            if (spriteMove.isVisible()) {
                                setPosition(spriteMove.getX() + spriteMove.getWidth() - 20, spriteMove.getY() - 45);
                            } else if (spritePrepare != null) {
                                setPosition(spritePrepare.getX() + spritePrepare.getWidth() - 20, spritePrepare.getY() - 45);
                            } else {
                                setPosition(spriteShot.getX() + spriteShot.getWidth() - 20, spriteShot.getY() - 45);
                            }
                            setVisible(spriteMove.isVisible() || spriteShot.isVisible() || (spritePrepare != null && spritePrepare.isVisible()));
                        } else {
                            setVisible(false);
                        }
                    }
                };
                // The shield animates all the time; only its visibility follows the flags.
                protect.animate(100);
                scene.attachChild(protect);

                // In night scenes the body sprites are dimmed to about half brightness with a
                // slight green tint; the badge and shield are not tinted.
                if (!scene.day) {
                    spriteMove.setColor(0.5f, 0.52f, 0.5f);
                    if (spritePrepare != null) {
                        spritePrepare.setColor(0.5f, 0.52f, 0.5f);
                    }
                    spriteShot.setColor(0.5f, 0.52f, 0.5f);
                    spriteDamaged.setColor(0.5f, 0.52f, 0.5f);
                }

                // Добавляем на сцену
                scene.attachChild(rank);

                // The damaged sprite gets the higher z-index, so after sortChildren it draws over
                // the other body sprites.
                spriteMove.setZIndex(0);
                spriteShot.setZIndex(0);
                spriteDamaged.setZIndex(1);

                if (spritePrepare != null) {
                    spritePrepare.setZIndex(0);
                }

                scene.sortChildren();
                scene.updateDamage();
            }
        });
    }
}
