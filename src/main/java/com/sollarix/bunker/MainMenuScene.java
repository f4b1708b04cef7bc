/*
 * Builds and runs the game's main menu: an animated backdrop with looping smoke, a side panel of
 * buttons that slide in and out, an optional tutorial hint and a pop-up for a newly earned medal.
 * The smoke loops hand off between four-sprite sets through animation listeners, so only one
 * sprite of each set plays at a time. show calls showMenu, which slides the panel and buttons in
 * and registers their touch areas only when the last slide ends. A button press calls hideMenu,
 * which unregisters the touch areas, slides everything out and then runs the callback that opens
 * the next scene. onSceneTouchEvent clears every button's tint and pressed state before touches
 * reach the buttons, so a press only counts when both down and up land on the same button.
 */
package com.sollarix.bunker;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicInOut;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.EaseSineInOut;

public class MainMenuScene extends MyScene {
    MainActivity MA = MainActivity.main;
    /**
     * Each array holds one smoke animation split over four sprites, played one after another. Only
     * the sprite at curSmoke or curBlackSmoke is visible and running; the listeners below move
     * that index on.
     */
    AnimatedSprite[] smokes = new AnimatedSprite[4]; //four animated sprites for smoke for smooth loop
    AnimatedSprite[] blackSmokes = new AnimatedSprite[4]; //four animated sprites for smoke for smooth loop
    /**
     * Indexes into smokes and blackSmokes, always in the range 0..3 because each step is taken
     * modulo 4.
     */
    int curSmoke = 0, curBlackSmoke = 0; //current visible smoke
    Sprite background, turret;
    AnimatedSprite smoke;
    AnimatedSprite.IAnimationListener smokeListener, blackSmokeListener;
    Rectangle menuBG;
    TSprite settings,fame, shop, multiPlayer, singlePlayer, share;
    /**
     * Resting positions of the buttons, worked out once in the constructor. showMenu and hideMenu
     * reuse them as the start or end points of their slide paths, so moving a button here also
     * needs the paths to agree.
     */
    float shareX, fameX, shopY, multiY, singleX;
    Text tuitionText;
    IEntityModifier tuitionMod;
    Text version;
    Rectangle medalBackground;
    public Text medalMoney;
    public boolean newMedal;
    public int newMedalType;
    Sprite bunker;

    public MainMenuScene() {
        super(MainActivity.camera);
        // With binding on, the touch area that got ACTION_DOWN also receives the later ACTION_UP,
        // even if the finger has left it, so each button can decide for itself whether the press
        // finished.
        setOnSceneTouchListenerBindingOnActionDownEnabled(true);

        background = new Sprite(0,0,Assets.mainMenuBackground,MA.getVertexBufferObjectManager()) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState,pCamera);
                // preDraw runs before every draw of the background, so dithering is switched on
                // each frame just before the full-screen image is drawn.
                pGLState.enableDither();
            }
        };
        // The texture is stretched to the camera size whatever its own pixel size.
        background.setSize(MainActivity.CAMERA_WIDTH,MainActivity.CAMERA_HEIGHT);
        attachChild(background);

        smoke = new AnimatedSprite(351, 220, Assets.mainMenuSmoke, MA.getVertexBufferObjectManager());
        // Plays forever at 130 ms per frame. This smoke is not part of the four-sprite chains
        // below.
        smoke.animate(130);
        attachChild(smoke);

        smokeListener = new AnimatedSprite.IAnimationListener() {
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
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) { //4 animated sprite for smooth loop
                // Steps to the next sprite and wraps round, e.g. curSmoke 3 gives (3 + 1) % 4 = 0,
                // so the chain runs 0,1,2,3,0,...
                int nextSmoke = (curSmoke + 1) % 4;
                // Played once without looping, so this listener fires again when that sprite ends
                // and the chain keeps going.
                smokes[nextSmoke].animate(130, false, smokeListener);
                smokes[nextSmoke].setVisible(true);
                smokes[curSmoke].setVisible(false);
                // The finished sprite is hidden and reset to frame 0, ready for its next turn four
                // steps later.
                smokes[curSmoke].stopAnimation(0);
                curSmoke = nextSmoke;
            }
        };


        blackSmokeListener = new AnimatedSprite.IAnimationListener() {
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
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) { //4 animated sprite for smooth loop
                // Same hand-off as the light smoke, driven by its own index so the two chains
                // never affect each other.
                int nextSmoke = (curBlackSmoke + 1) % 4;
                blackSmokes[nextSmoke].animate(130, false, blackSmokeListener);
                blackSmokes[nextSmoke].setVisible(true);
                blackSmokes[curBlackSmoke].setVisible(false);
                blackSmokes[curBlackSmoke].stopAnimation(0);
                curBlackSmoke = nextSmoke;
            }
        };

        smokes[0] = new AnimatedSprite(0, 0, Assets.smoke1, MA.getVertexBufferObjectManager());
        smokes[1] = new AnimatedSprite(0,0,Assets.smoke2,MA.getVertexBufferObjectManager());
        smokes[2] = new AnimatedSprite(0,0,Assets.smoke3,MA.getVertexBufferObjectManager());
        smokes[3] = new AnimatedSprite(0,0,Assets.smoke4,MA.getVertexBufferObjectManager());

        blackSmokes[0] = new AnimatedSprite(0, 0, Assets.smokeBlack1, MA.getVertexBufferObjectManager());
        blackSmokes[1] = new AnimatedSprite(0,0,Assets.smokeBlack2,MA.getVertexBufferObjectManager());
        blackSmokes[2] = new AnimatedSprite(0,0,Assets.smokeBlack3,MA.getVertexBufferObjectManager());
        blackSmokes[3] = new AnimatedSprite(0,0,Assets.smokeBlack4,MA.getVertexBufferObjectManager());

        // Attach order sets draw order: the light smoke goes in before the turret, so it is drawn
        // behind it.
        for (int i=0; i<4; i++) {
            smokes[i].setVisible(false);
            attachChild(smokes[i]);
        }

        turret = new Sprite(0,497,Assets.turret, MA.getVertexBufferObjectManager());
        attachChild(turret);

        // Attached after the turret, so the black smoke is drawn over it.
        for (int i = 0; i < 4; i++) {
            blackSmokes[i].setVisible(false);
            attachChild(blackSmokes[i]);
        }

        // Starts both chains on sprite 0, matching the initial value of curSmoke and
        // curBlackSmoke. Every sprite was hidden above, so only these two show.
        smokes[0].setVisible(true);
        blackSmokes[0].setVisible(true);
        smokes[0].animate(130, false, smokeListener);
        blackSmokes[0].animate(130, false, blackSmokeListener);

        // A half-transparent dark panel behind the buttons, 371 wide from x = 785 and full height.
        // The x of 785 also appears in the slide paths in showMenu and hideMenu.
        menuBG = new Rectangle(785,0,371,MainActivity.CAMERA_HEIGHT, MA.getVertexBufferObjectManager());
        menuBG.setColor(0.2f,0.2f,0.2f);
        menuBG.setAlpha(0.5f);
        attachChild(menuBG);

        settings = new TSprite(800,100,Assets.buttonSettings, MA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // On DOWN the button marks itself pressed, darkens and clicks. On UP it acts only
                // if it is still marked pressed. onSceneTouchEvent has already reset the tint on
                // that UP and clears the mark on any new DOWN.
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        touchDown();
                        setColor(0.8f,0.8f,0.8f);
                        Assets.playSound(Assets.button);
                        return true;
                    case TouchEvent.ACTION_UP:
                        // hideMenu runs the callback only after the slide-out finishes, so the
                        // settings scene opens once the menu is off screen.
                        if (isTouched()) {
                            hideMenu(new SimpleListener() {
                                @Override
                                public void run() {
                                    MainState.showSettingsScene();
                                }
                            });
                            touchUp();
                        }
                        return true;
                }
                return false;
            }
        };
        attachChild(settings);

        // Fame sits to the right of settings with a 15-pixel gap and at the same y of 100.
        fameX = settings.getX() + settings.getWidth() + 15;
        fame = new TSprite(fameX,100,Assets.buttonFame, MA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        touchDown();
                        setColor(0.8f,0.8f,0.8f);
                        Assets.playSound(Assets.button);
                        return true;
                    case TouchEvent.ACTION_UP:
                        if (isTouched()) {
                            // Each failed check only shows a toast. The menu stays up and its
                            // touch areas stay registered, so the player can tap again.
                            if (!MA.isOnline())
                                MA.toast("Check your internet connection");
                            else if (!MainActivity.versionOk)
                                MA.toast("Update game in the market, please");
                            else
                                hideMenu(new SimpleListener() {
                                    @Override
                                    public void run() {
                                        MainState.showHallOfFameScene();
                                    }
                                });
                            touchUp();
                        }
                        return true;
                }
                return false;
            }
        };
        attachChild(fame);

        // Shop starts 15 pixels below settings. Its slide is horizontal, so only shopY is needed
        // to place it.
        shopY = settings.getY() + settings.getHeight() + 15;
        shop = new TSprite(800,shopY,Assets.buttonShop, MA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        touchDown();
                        setColor(0.8f,0.8f,0.8f);
                        Assets.playSound(Assets.button);
                        return true;
                    case TouchEvent.ACTION_UP:
                        if (isTouched()) {
                            // If checkGame returns false, the menu is neither hidden nor
                            // unregistered, and touchUp still clears the pressed state.
                            if (MA.checkGame())
                                hideMenu(new SimpleListener() {
                                    @Override
                                    public void run() {
                                        MainState.showShopScene();
                                    }
                                });
                            touchUp();
                        }
                        return true;
                }
                return false;
            }
        };
        attachChild(shop);

        // Multiplayer sits 15 pixels below shop. Single player shares this row, 15 pixels to its
        // right.
        multiY = shop.getY() + shop.getHeight() + 15;
        multiPlayer = new TSprite(800,multiY,Assets.buttonMultiplayer, MA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        touchDown();
                        setColor(0.8f,0.8f,0.8f);
                        Assets.playSound(Assets.button);
                        return true;
                    case TouchEvent.ACTION_UP:
                        if (isTouched()) {
                            if (MA.checkGame()) {
                                hideMenu(new SimpleListener() {
                                    @Override
                                    public void run() {
                                        // The mode flag is set on the shared equip scene before it
                                        // is shown, so that scene reads the choice when it opens.
                                        MainState.equipScene.single = false;
                                        MainState.showEquipScene();
                                    }
                                });
                            }
                            touchUp();
                        }
                        return true;
                }
                return false;
            }
        };
        attachChild(multiPlayer);

        singleX = multiPlayer.getX() + multiPlayer.getWidth() + 15;
        singlePlayer = new TSprite(singleX,multiY,Assets.buttonSingleplayer, MA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        touchDown();
                        setColor(0.8f, 0.8f, 0.8f);
                        Assets.playSound(Assets.button);
                        return true;
                    case TouchEvent.ACTION_UP:
                        if (isTouched()) {
                            hideMenu(new SimpleListener() {
                                @Override
                                public void run() {
                                    MainState.equipScene.single = true;
                                    MainState.showEquipScene();
                                }
                            });
                            touchUp();
                        }
                        return true;
                }
                return false;
            }
        };
        attachChild(singlePlayer);

        // The hint appears only while the tutorial is unfinished. It is a child of singlePlayer,
        // so it moves with the button's slides and rocking.
        if (!Settings.tuitionComplete) {
            tuitionText = new Text(50,120,Assets.font,MA.getString(R.string.tuition),MA.getVertexBufferObjectManager());
            tuitionText.setRotation(-20);
            singlePlayer.attachChild(tuitionText);
            // Rocks the button from -3 to 3 degrees and back, 0.5 s each way, forever. The
            // modifier is kept in tuitionMod so tuitionComplete can remove it.
            tuitionMod = new LoopEntityModifier(new SequenceEntityModifier(new RotationModifier(0.5f,-3,3, EaseSineInOut.getInstance()),
                                                                        new RotationModifier(0.5f,3,-3, EaseSineInOut.getInstance())));
            singlePlayer.registerEntityModifier(tuitionMod);
        }

        // Created at (0,0), so shareX below is 0. Its slide paths in showMenu and hideMenu move
        // only y, between -300 and 0.
        share = new TSprite(0,0,Assets.buttonShare, MA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        touchDown();
                        setColor(0.8f, 0.8f, 0.8f);
                        Assets.playSound(Assets.button);
                        return true;
                    case TouchEvent.ACTION_UP:
                        if (isTouched()) {
                            // Sends plain text through the system share chooser. The menu is not
                            // hidden, so the scene stays as it is when the player comes back.
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Awesome game");
                            String shareMessage = "THIS IS BUNKER!!! \n https://play.google.com/store/apps/details?id=com.sollarix.bunker";
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                            MA.startActivity(Intent.createChooser(shareIntent, "Share with"));

                            touchUp();
                        }
                        return true;
                }
                return false;
            }
        };
        attachChild(share);

        shareX = share.getX();

        try { //write current game version
            // The label reads "v" followed by the installed package's versionName and is placed 10
            // pixels from the right edge and 5 from the bottom.
            version = new Text(0, 0, Assets.fontMedium, "v" + MainActivity.main.getPackageManager().getPackageInfo(MainActivity.main.getPackageName(), 0).versionName, MA.getVertexBufferObjectManager());
            version.setPosition(MainActivity.CAMERA_WIDTH - version.getWidth() - 10, MainActivity.CAMERA_HEIGHT - version.getHeight() - 5);
            attachChild(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A full-screen dimming overlay for the medal pop-up. It is built here but only attached
        // and registered in showMedal. While registered it returns true for every touch, so
        // nothing under it reacts, and any press closes it.
        medalBackground = new Rectangle(0,0,MainActivity.CAMERA_WIDTH,MainActivity.CAMERA_HEIGHT, MA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    hideMedal();
                }
                return true;
            }
        };
        medalBackground.setColor(Color.BLACK);
        medalBackground.setAlpha(0.8f);

        // The last number sets the most characters the text can ever hold, so later setText calls
        // must fit within 50.
        medalMoney = new Text(0,0,Assets.font, "Money: +10", 50, MA.getVertexBufferObjectManager());
        // Centred once here. showMedal later changes only its y, so its x stays centred on the
        // overlay.
        Utils.setPositionInCenter(medalMoney,medalBackground);

    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // Any release resets all six button tints. This runs before super hands the event to the
        // touched button, so a released button is back to full colour before it acts.
        if (pSceneTouchEvent.isActionUp()) {
            singlePlayer.setColor(1, 1, 1);
            multiPlayer.setColor(1, 1, 1);
            settings.setColor(1, 1, 1);
            fame.setColor(1, 1, 1);
            shop.setColor(1, 1, 1);
            share.setColor(1,1,1);
        }

        // On a new press every button's pressed mark is cleared first, and then super lets the
        // touched button set its own again.
        if (pSceneTouchEvent.isActionDown()) {
            singlePlayer.touchUp();
            multiPlayer.touchUp();
            settings.touchUp();
            fame.touchUp();
            shop.touchUp();
            share.touchUp();
        }
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    @Override
    public void show() {
        super.show();
        // Each time the scene is shown, the menu animates in from off screen and the melody
        // starts.
        showMenu();
        Assets.playMelody();
    }

    public void showMenu() {
        // A medal flagged while the menu was away is shown as soon as the menu comes back.
        // showMedal clears the flag so it pops up only once.
        if (newMedal)
            showMedal();
        // Every element is first moved to its off-screen start point so the slide-in starts from
        // the same place each time, even if the last hide was cut short.
        menuBG.setY(-menuBG.getHeight());
        settings.setY(-200);
        fame.setY(-200);
        shop.setX(MainActivity.CAMERA_WIDTH);
        singlePlayer.setY(MainActivity.CAMERA_HEIGHT);
        multiPlayer.setY(MainActivity.CAMERA_HEIGHT);
        share.setY(-300);

        // Two stages: the panel drops in over 0.3 s, and only when it finishes do the buttons
        // slide in over 0.5 s.
        menuBG.registerEntityModifier(new PathModifier(0.3f, new PathModifier.Path(new float[] {785,785}, new float[] {-menuBG.getHeight(), 0}), new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                share.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {shareX,shareX}, new float[] {-300, 0}), EaseCubicInOut.getInstance()));
                settings.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {800,800}, new float[] {-200,100}), EaseCubicInOut.getInstance()));
                fame.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {fameX,fameX}, new float[] {-200,100}), EaseCubicInOut.getInstance()));
                shop.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {MainActivity.CAMERA_WIDTH,800}, new float[] {shopY,shopY}), EaseCubicInOut.getInstance()));
                singlePlayer.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {singleX,singleX}, new float[] {MainActivity.CAMERA_HEIGHT,multiY}), EaseCubicInOut.getInstance()));
                // Only multiPlayer gets a finish listener. All six button slides start together
                // and last 0.5 s, so its end marks the moment the whole menu is in place.
                multiPlayer.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {800,800}, new float[] {MainActivity.CAMERA_HEIGHT,multiY}),
                        new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                // Touch areas are registered only now, so the buttons cannot be
                                // pressed while they are still moving.
                                registerAll();
                            }
                        }, EaseCubicInOut.getInstance()));
            }
        }, EaseCubicInOut.getInstance()));
    }

    public void hideMenu(final SimpleListener listener) {
        // Unregistering first stops a second tap, or another button, from starting a second hide
        // while this one runs.
        unregisterAll();
        // Settings carries the chain: after its 0.5 s slide-out the panel rises over 0.3 s, and
        // only then does the callback run, about 0.8 s after the tap.
        settings.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {800,800}, new float[] {100, -200}), new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                menuBG.registerEntityModifier(new PathModifier(0.3f, new PathModifier.Path(new float[] {785,785}, new float[] {0, -menuBG.getHeight()}), new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        listener.run();
                    }
                }, EaseCubicInOut.getInstance()));
            }
        }, EaseCubicInOut.getInstance()));
        fame.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {fameX,fameX}, new float[] {100, -200}), EaseCubicInOut.getInstance()));
        // Shop leaves sideways to the right edge. The other buttons leave vertically, as they
        // arrived.
        shop.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {800,MainActivity.CAMERA_WIDTH}, new float[] {shopY,shopY}), EaseCubicInOut.getInstance()));
        singlePlayer.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {singleX,singleX}, new float[] {multiY,MainActivity.CAMERA_HEIGHT}), EaseCubicInOut.getInstance()));
        multiPlayer.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {800,800}, new float[] {multiY,MainActivity.CAMERA_HEIGHT}), EaseCubicInOut.getInstance()));
        share.registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[] {shareX,shareX}, new float[] {0, -300}), EaseCubicInOut.getInstance()));
    }

    /**
     * Removes exactly the six buttons that registerAll adds. The medal overlay's area is handled
     * separately in showMedal and hideMedal.
     */
    public void unregisterAll() {
        unregisterTouchArea(settings);
        unregisterTouchArea(fame);
        unregisterTouchArea(shop);
        unregisterTouchArea(singlePlayer);
        unregisterTouchArea(multiPlayer);
        unregisterTouchArea(share);
    }

    public void registerAll() {
        registerTouchArea(settings);
        registerTouchArea(fame);
        registerTouchArea(shop);
        registerTouchArea(singlePlayer);
        registerTouchArea(multiPlayer);
        registerTouchArea(share);
    }

    /**
     * Detaching and unregistering are posted to the update thread so the entity tree is not
     * changed while the engine is updating or drawing it. The null checks let this run safely more
     * than once.
     */
    public void tuitionComplete() {
        MA.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                if (tuitionText != null && tuitionText.hasParent())
                    tuitionText.detachSelf();
                tuitionText = null;
                if (tuitionMod != null)
                    singlePlayer.unregisterEntityModifier(tuitionMod);
                tuitionMod = null;
            }
        });
        // Puts the button back upright, since the rocking may have left it at any angle between -3
        // and 3 degrees.
        singlePlayer.setRotation(0);
    }

    public void showMedal() {
        // The flag is cleared first so that a later showMenu does not open the same pop-up again.
        newMedal = false;
        Medal medal = new Medal(newMedalType);
        // Layout in steps: medal centred, description centred, then placed 20 below the medal's
        // bottom, money 40 below the description, and finally the medal raised by 20. For example,
        // a medal at y = 300 and 100 high puts the description at 420 and moves the medal to 280.
        Utils.setPositionInCenter(medal.sprite, medalBackground);
        Text descr = new Text(0,0,Assets.font,medal.description,MA.getVertexBufferObjectManager());
        Utils.setPositionInCenter(descr, medalBackground);
        descr.setY(medal.sprite.getY()+medal.sprite.getHeight()+20);
        medalMoney.setY(descr.getY()+descr.getHeight()+40);
        medal.sprite.setY(medal.sprite.getY()-20);

        // medalMoney is reused across pop-ups. hideMedal detaches it again through detachChildren,
        // so it can be attached here next time.
        medalBackground.attachChild(medal.sprite);
        medalBackground.attachChild(descr);
        medalBackground.attachChild(medalMoney);
        attachChild(medalBackground);

        // Each piece grows from nothing to 1.5 times its size over 1 s, then settles back to full
        // size over 0.5 s.
        medal.sprite.registerEntityModifier(new SequenceEntityModifier(
                new ScaleModifier(1,0,1.5f, EaseCubicOut.getInstance()),
                new ScaleModifier(0.5f,1.5f,1)
        ));
        descr.registerEntityModifier(new SequenceEntityModifier(
                new ScaleModifier(1,0,1.5f, EaseCubicOut.getInstance()),
                new ScaleModifier(0.5f,1.5f,1)
        ));
        medalMoney.registerEntityModifier(new SequenceEntityModifier(
                new ScaleModifier(1,0,1.5f, EaseCubicOut.getInstance()),
                new ScaleModifier(0.5f,1.5f,1)
        ));

        // Registered last, after the overlay is attached, so the tap that closes it hits the
        // finished pop-up.
        registerTouchArea(medalBackground);
    }

    public void hideMedal() {
        // Posted to the update thread because detaching changes the entity tree. The hasParent
        // check turns repeat taps before the post runs into no-ops.
        MA.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                if (medalBackground != null && medalBackground.hasParent()) {
                    unregisterTouchArea(medalBackground);
                    medalBackground.detachSelf();
                    // Clears out the medal sprite, description and medalMoney, so the next
                    // showMedal starts with an empty overlay and can attach medalMoney again.
                    medalBackground.detachChildren();
                }
            }
        });
    }
}
