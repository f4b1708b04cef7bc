/*
 * Runs the shared battlefield for a turn-based bunker-versus-bunker match, and subclasses supply
 * tool and support selection, confirmation and the action when the timer runs out. The constructor
 * builds every piece once: the day and night backgrounds, decor, both bunkers, the units, the
 * explosion sprites, smoke, three target areas, support buttons and the win/lose overlays. Helper
 * objects receive this scene and share its public state: turn, timer, timerRun, the selected tool
 * and support, supportUnit and the mined areas. A repeating one-second handler counts the timer
 * down while timerRun is set, and block/unblock switch that flag along with input. init resets a
 * match, and endTurnListener ends a turn through dieAll, setNight and switchTurn.
 */
package com.sollarix.bunker;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.BlendFunctionParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public abstract class GameScene extends MyScene {

	/**
	 * Both are read from the static MainActivity.main when the scene is created, so that instance
	 * must exist first. Field initializers run top to bottom, so VBOM can use MA.
	 */
	public MainActivity MA = MainActivity.main;
	public VertexBufferObjectManager VBOM = MA.getVertexBufferObjectManager();

	/**
	 * Toolbar anchored at screen position (20, 645); initTools refills it from the equipped list.
	 */
	public ToolGroup tools = new ToolGroup(this, 20, 645);


	/**
	 * Filled by initSupport with one slot each for DEFENSE, REPAIR, UNIT and AIR.
	 */
	public Support[] support = new Support[4];

	/**
	 * When false, the countdown handler leaves timer unchanged and updateTimer hides the digits.
	 */
	public boolean timerRun;

	/**
	 * Seconds left in the current turn. init and switchTurn reset it to Settings.TIME_PER_TURN,
	 * and the one-second handler decrements it and clamps it at 0.
	 */
	public int timer;

	public TurnType turn = TurnType.PLAYER;

	public Random rand = new Random();


	/**
	 * Thirteen decor sprites placed by initStuff and tinted by setNight/setDay.
	 */
	public Sprite[] stuff = new Sprite[13];

	/**
	 * Set to true by setDay and to false by setNight.
	 */
	public boolean day;
	public TiledSprite gameBackground = new TiledSprite(0, 0, Assets.gameBackground, VBOM);

	/**
	 * Drawn above the day background (z -8 against -11). Day and night are switched by fading this
	 * layer's alpha between 0 and 1. preDraw turns on GL dithering before each draw.
	 */
	public TiledSprite gameBackgroundNight = new TiledSprite(0, 0, Assets.gameBackgroundNight, VBOM) {
		@Override
		protected void preDraw(GLState pGLState, Camera pCamera) {
			super.preDraw(pGLState, pCamera);
			pGLState.enableDither();
		}
	};

	public Sprite timerBackground;
	public Text timerText;

	public Text playerNick;
	public Text enemyNick;

	public Bunker playerBunker;
	public Bunker enemyBunker;
	public AnimatedSprite truckDamaged;

	public Sprite crater;
	/**
	 * Three sprites for the first minefield and five for the second. showMines/showMines2 scatter
	 * them over an area, and boomMines/boomMines2 blow them up.
	 */
	public Sprite[] mines;
	public Sprite[] mines2;

	public Cannon cannon;
	public SoldiersGroup sGroup;
	public Tank tank;
	public JeepScout jeep;

	public AnimatedSprite boom;
	public AnimatedSprite explosionFromCannon;
	public AnimatedSprite explosionFromSoldier;
	public AnimatedSprite explosionFromTank;

	public SimpleListener endTurnListener;

	public IEntityModifier.IEntityModifierListener supportListener;

	/**
	 * Kills only the unit that matches supportUnit: TOP is the soldiers, MIDDLE the tank and
	 * BOTTOM the cannon.
	 */
	public SimpleListener attackWithoutEndListener;

	public SpriteParticleSystem smoke;

	public SelectArea top;
	public SelectArea mid;
	public SelectArea bot;

	public AnimatedSprite arrowTop;
	public AnimatedSprite arrowMid;
	public AnimatedSprite arrowBot;

	public AnimatedSprite bunkerDefense;
	public AnimatedSprite bunkerRepair;

	public Plane plane;

	public SelectType selected;
	public SelectType enemySelect;
	/**
	 * switchTurn resets this to NOTHING. endTurnListener adds a one-second delay whenever it holds
	 * any other value.
	 */
	public SelectType supportUnit;

	public Rectangle winBackground;
	public Rectangle winColorRect;
	public Text winText;
	public Rectangle loseBackground;
	public Rectangle loseColorRect;
	public Text loseText;

	public int turnsCount;
	public PlayerInfo enemyInfo;

	public ToolType selectedTool;
	public SupportType selectedSupport;

	/**
	 * init resets both to NOTHING at the start of a match.
	 */
	public SelectType mined;
	public SelectType mined2;

	public abstract void selectTool(ToolType toolType);

	public abstract void selectSupport(SupportType supportType);

	public abstract void selectOk();

	public GameScene() {
		super(MainActivity.camera);

		// Lower z-index draws first, which keeps the day backdrop beneath the night overlay.
		gameBackground.setZIndex(-11);
		gameBackgroundNight.setZIndex(-8);

		// Standard alpha blending, so the overlay's fading alpha mixes with the day image instead
		// of replacing it.
		gameBackgroundNight.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		this.attachChild(gameBackground);
		this.attachChild(gameBackgroundNight);

		// Children with equal z-index draw in attach order, so decor attached here sits beneath
		// children attached later.
		initStuff();

		timerBackground = new Sprite(592, 20, Assets.square, VBOM);

		// The text starts as "30" only so it has a size to centre on. updateTimer centres it again
		// horizontally each time the digits change.
		timerText = new Text(0, 0, Assets.font, "30", VBOM);
		timerText.setPosition((timerBackground.getWidth() / 2) - (timerText.getWidth() / 2), (timerBackground.getHeight() / 2) - timerText.getHeight() / 2);

		timerBackground.attachChild(timerText);

		this.attachChild(timerBackground);

		playerBunker = new Bunker(this, 0, 150);
		// The enemy bunker is right-aligned: its x is the camera width minus the bunker texture
		// width.
		enemyBunker = new Bunker(this, MainActivity.CAMERA_WIDTH - Assets.bunkerTop.getWidth(), 150);

		truckDamaged = new AnimatedSprite(860, 470, Assets.truckDamaged, MA.getVertexBufferObjectManager());
		truckDamaged.animate(100);
		this.attachChild(truckDamaged);

		crater = new Sprite(530, -40, Assets.crater, MA.getVertexBufferObjectManager());
		crater.setVisible(false);
		crater.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(crater);

		mines = new Sprite[3];

		for (int i = 0; i < mines.length; i++) {
			mines[i] = new Sprite(0, 0, Assets.mine, MA.getVertexBufferObjectManager());
			mines[i].setVisible(false);
			this.attachChild(mines[i]);
		}

		mines2 = new Sprite[5];

		for (int i = 0; i < mines2.length; i++) {
			mines2[i] = new Sprite(0, 0, Assets.mine, MA.getVertexBufferObjectManager());
			mines2[i].setVisible(false);
			this.attachChild(mines2[i]);
		}

		// Units are created off-screen at x = -100.
		cannon = new Cannon(this, -100, 0);
		sGroup = new SoldiersGroup(this, 3, -100, 0);
		tank = new Tank(this, -100, 400);
		jeep = new JeepScout(this);

		boom = new AnimatedSprite(530, -40, Assets.explosion, MA.getVertexBufferObjectManager());
		boom.setVisible(false);
		// A high z-index keeps the main blast above the other children once they are sorted by z.
		boom.setZIndex(1000);
		this.attachChild(boom);


		explosionFromCannon = new AnimatedSprite(530, -40, Assets.explosionFromCannon, MA.getVertexBufferObjectManager());
		explosionFromCannon.setVisible(false);
		this.attachChild(explosionFromCannon);

		explosionFromSoldier = new AnimatedSprite(530, -40, Assets.explosionFromSoldier, MA.getVertexBufferObjectManager());
		explosionFromSoldier.setVisible(false);
		this.attachChild(explosionFromSoldier);

		explosionFromTank = new AnimatedSprite(530, -40, Assets.explosionFromTank, MA.getVertexBufferObjectManager());
		explosionFromTank.setVisible(false);
		this.attachChild(explosionFromTank);

		// Both branches run the same sequence: dieAll, then setNight, then switchTurn. When a
		// support unit took part this turn, the sequence runs one second later through a one-shot
		// timer.
		endTurnListener = new SimpleListener() {

			@Override
			public void run() {
				if (supportUnit != SelectType.NOTHING) {
					registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {

							GameScene.this.dieAll();

							GameScene.this.setNight();
							GameScene.this.switchTurn();
						}
					}));
				} else {
					GameScene.this.dieAll();

					GameScene.this.setNight();
					GameScene.this.switchTurn();
				}
			}
		};

		supportListener = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

			}
		};

		attackWithoutEndListener = new SimpleListener() {
			@Override
			public void run() {
				// This mapping of area to unit matches the one in boom: MIDDLE is checked against
				// the tank and BOTTOM against the cannon.
				switch (supportUnit) {
				case TOP:
					sGroup.die();
					break;
				case MIDDLE:
					tank.die();
					break;
				case BOTTOM:
					cannon.die();
					break;

				default:
					break;
				}
			}
		};

		// The emitter is a 100×450 rectangle centred on (590, 330). It spawns 10 to 30 particles
		// per second, with at most 100 alive at once. Spawning stays off until it is enabled
		// elsewhere; clear and setDay switch it off again.
		smoke = new SpriteParticleSystem(new RectangleParticleEmitter(590, 330, 100, 450), 10, 30, 100, Assets.smoke, VBOM);
		smoke.setParticlesSpawnEnabled(false);

		this.attachChild(smoke);

		// Each particle lives 4 s. Its alpha rises from 0 to 0.7 over seconds 0–2 and falls back
		// to 0 over seconds 2–4, so it is fully transparent when it expires. Each particle gets a
		// random rotation from -90° to 90°.
		smoke.addParticleInitializer(new ExpireParticleInitializer<Sprite>(4f));
		smoke.addParticleInitializer(new AlphaParticleInitializer<Sprite>(0));
		smoke.addParticleInitializer(new BlendFunctionParticleInitializer<Sprite>(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA));
		smoke.addParticleInitializer(new RotationParticleInitializer<Sprite>(-90, 90));

		smoke.addParticleModifier(new AlphaParticleModifier<Sprite>(0, 2, 0, 0.7f));
		smoke.addParticleModifier(new AlphaParticleModifier<Sprite>(2, 4, 0.7f, 0));

		// The three target areas stack at x 570 with y 140, 290 and 440. showMines uses the same
		// coordinates.
		top = new SelectArea(this, 570, 140, SelectType.TOP);
		mid = new SelectArea(this, 570, 290, SelectType.MIDDLE);
		bot = new SelectArea(this, 570, 440, SelectType.BOTTOM);

		// Animation start is posted to the update thread rather than run during construction.
		MA.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				top.sprite.animate(50);
				top.defSpriteActive.animate(50);

				mid.sprite.animate(50);
				mid.defSpriteActive.animate(50);

				bot.sprite.animate(50);
				bot.defSpriteActive.animate(50);
			}
		});

		// Each arrow sits directly left of its area: its x is the area's x minus the arrow's
		// width.
		arrowTop = new AnimatedSprite(100, 30, Assets.arrowTop, VBOM);
		arrowTop.setX(top.sprite.getX() - arrowTop.getWidth());
		arrowTop.setVisible(false);
		this.attachChild(arrowTop);
		arrowMid = new AnimatedSprite(100, 340, Assets.arrowMiddle, VBOM);
		arrowMid.setX(mid.sprite.getX() - arrowMid.getWidth());
		arrowMid.setVisible(false);

		this.attachChild(arrowMid);
		arrowBot = new AnimatedSprite(150, 490, Assets.arrowBottom, VBOM);
		arrowBot.setX(bot.sprite.getX() - arrowBot.getWidth());
		arrowBot.setVisible(false);

		this.attachChild(arrowBot);

		// Neither overlay is attached here. switchTurn detaches bunkerDefense if something has
		// attached it.
		bunkerDefense = new AnimatedSprite(10, 240, Assets.bunkerDefense, VBOM);

		bunkerRepair = new AnimatedSprite(10, 240, Assets.bunkerRepair, VBOM);

		plane = new Plane(this);

		initSupport();

		// A full-screen black overlay. A touch-down hides it and opens the main menu. The handler
		// always returns true, so the overlay consumes every touch while it is shown.
		winBackground = new Rectangle(0, 0, MainActivity.CAMERA_WIDTH, MainActivity.CAMERA_HEIGHT, VBOM) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					winScreenHide();
					MainState.showMainMenuScene();

					break;
				}
				return true;
			}
		};
		winBackground.setColor(Color.BLACK);
		// Centres a 599×280 panel: x = width/2 - 299 and y = height/2 - 140.
		winColorRect = new Rectangle(winBackground.getWidth() / 2f - 299, winBackground.getHeight() / 2f - 140, 599, 280, VBOM);
		winColorRect.setColor(0.2235f, 0.2218f, 0.2078f);
		winColorRect.setAlpha(0.5f);

		// Puts the banner sprite flush with the bottom edge of the panel.
		Sprite winSprite = new Sprite(0, winColorRect.getHeight() - Assets.win.getHeight(), Assets.win, VBOM);
		winColorRect.attachChild(winSprite);
		winBackground.attachChild(winColorRect);

		winText = new Text(0, 0, Assets.font, MA.getString(R.string.victory), VBOM);
		// Centres the caption on the point (640, 320): x = 640 - w/2 and y = 360 - h/2 - 40.
		winText.setPosition(640 - winText.getWidth() / 2f, 360 - winText.getHeight() / 2f - 40);
		winBackground.attachChild(winText);

		loseBackground = new Rectangle(0, 0, MainActivity.CAMERA_WIDTH, MainActivity.CAMERA_HEIGHT, VBOM) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					loseScreenHide();
					MainState.showMainMenuScene();

					break;
				}
				return true;
			}
		};
		loseBackground.setColor(Color.BLACK);

		// The lose panel uses the same geometry and colour as the win panel.
		loseColorRect = new Rectangle(winBackground.getWidth() / 2f - 299, winBackground.getHeight() / 2f - 140, 599, 280, VBOM);
		loseColorRect.setColor(0.2235f, 0.2218f, 0.2078f);
		loseColorRect.setAlpha(0.5f);

		Sprite loseSprite = new Sprite(0, winColorRect.getHeight() - Assets.lose.getHeight(), Assets.lose, VBOM);
		loseColorRect.attachChild(loseSprite);
		loseBackground.attachChild(loseColorRect);

		loseText = new Text(0, 0, Assets.font, MA.getString(R.string.defeat), VBOM);
		loseText.setPosition(640 - loseText.getWidth() / 2f, 360 - loseText.getHeight() / 2f - 40);
		loseBackground.attachChild(loseText);

		enemyInfo = new PlayerInfo();

		// Repeating one-second tick. Example: with timerRun true and timer at 1, one tick leaves 0
		// with no call. The next tick gives -1, which is clamped to 0 before timerFinish is
		// called. timerFinish keeps firing every second until timerRun is cleared. updateTimer
		// runs on every tick either way.
		registerUpdateHandler(new TimerHandler(1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (timerRun) {

					timer--;

					if (timer < 0) {
						timer = 0;
						GameScene.this.timerFinish();
					}
				}
				updateTimer();
			}
		}));

		// The three hint texts are centred horizontally, shifted 20 px left, and start at alpha 0.
		// The show/hide methods fade them from their current alpha.
		waitEnemyText = new Text(300, 100, Assets.fontMedium, MA.getString(R.string.tut9), MA.getVertexBufferObjectManager());
		waitEnemyText.setX((MainActivity.CAMERA_WIDTH - waitEnemyText.getWidth()) / 2 - 20);
		waitEnemyText.setAlpha(0f);
		this.attachChild(waitEnemyText);

		selectBunkerText = new Text(300, 100, Assets.fontMedium, MA.getString(R.string.tut10), MA.getVertexBufferObjectManager());
		selectBunkerText.setX((MainActivity.CAMERA_WIDTH - selectBunkerText.getWidth()) / 2 - 20);
		selectBunkerText.setAlpha(0f);
		this.attachChild(selectBunkerText);

		selectAreaText = new Text(300, 100, Assets.fontMedium, MA.getString(R.string.tut6), MA.getVertexBufferObjectManager());
		selectAreaText.setX((MainActivity.CAMERA_WIDTH - selectAreaText.getWidth()) / 2 - 20);
		selectAreaText.setAlpha(0f);
		this.attachChild(selectAreaText);

	}

	/**
	 * Positions are fixed screen coordinates. Some textures are reused, for example stuff0 three
	 * times near x 435.
	 */
	public void initStuff() {

		stuff[0] = new Sprite(435, 450, Assets.stuff0, VBOM);
		stuff[1] = new Sprite(440, 480, Assets.stuff0, VBOM);
		stuff[2] = new Sprite(430, 505, Assets.stuff0, VBOM);
		stuff[3] = new Sprite(330, 150, Assets.stuff1, VBOM);
		stuff[4] = new Sprite(1100, 580, Assets.stuff2, VBOM);
		stuff[5] = new Sprite(750, 75, Assets.stuff3, VBOM);
		stuff[6] = new Sprite(780, 260, Assets.stuff4, VBOM);
		stuff[7] = new Sprite(140, 590, Assets.stuff5, VBOM);
		stuff[8] = new Sprite(820, 530, Assets.stuff6, VBOM);
		stuff[9] = new Sprite(230, 425, Assets.stuff7, VBOM);
		stuff[10] = new Sprite(320, 120, Assets.stuff4, VBOM);
		stuff[11] = new Sprite(240, 400, Assets.stuff2, VBOM);
		stuff[12] = new Sprite(760, 50, Assets.stuff6, VBOM);

		for (int i = 0; i < stuff.length; i++) {
			this.attachChild(stuff[i]);
		}

	}

	/**
	 * Rebuilds the toolbar from scratch. getToolByNumber turns each equipped number into a
	 * ToolType ordinal.
	 */
	public void initTools() {
		tools.removeAll();
		for (int i : MainState.equipScene.equipped) {
			tools.add(ToolType.values()[MainState.equipScene.getToolByNumber(i)]);
		}
	}

	/**
	 * The four slots are spaced 65 px apart, starting at x 500 on the toolbar's row (y 645).
	 */
	public void initSupport() {
		support[0] = new Support(this, 500, 645, SupportType.DEFENSE);
		support[1] = new Support(this, 565, 645, SupportType.REPAIR);
		support[2] = new Support(this, 630, 645, SupportType.UNIT);
		support[3] = new Support(this, 695, 645, SupportType.AIR);
	}

	/**
	 * Centres the explosion on (x, y). The 22 frame durations total 8×50 + 14×100 = 1800 ms, the
	 * animation plays once, and the finish callback hides the sprite again.
	 */
	public void boomFromCannon(float x, float y) {

		explosionFromCannon.setPosition(x - (explosionFromCannon.getWidth() / 2), y - (explosionFromCannon.getHeight() / 2));
		explosionFromCannon.animate(new long[] { 50, 50, 50, 50, 50, 50, 50, 50, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 }, false,
				new AnimatedSprite.IAnimationListener() {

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
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						explosionFromCannon.setVisible(false);
					}
				});
		explosionFromCannon.setVisible(true);

		Assets.playSound(Assets.explosionFromCannonSound);

	}

	/**
	 * Uses the ground explosion sound by default and switches to the vehicle sound when the struck
	 * area holds a visible vehicle. The 24 frames total 8×50 + 16×100 = 2000 ms.
	 */
	public void boom(SelectType choice) {

		Sound explSound = Assets.explosionGround;

		boom.animate(new long[] { 50, 50, 50, 50, 50, 50, 50, 50, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 }, false,
				new AnimatedSprite.IAnimationListener() {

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
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						boom.setVisible(false);
					}
				});

		// The blast is centred on the chosen area's sprite. For NOTHING it keeps its previous
		// position.
		switch (choice) {
		case TOP:
			boom.setPosition(top.sprite.getX() + (top.sprite.getWidth() / 2) - (boom.getWidth() / 2), top.sprite.getY() + (top.sprite.getHeight() / 2) - (boom.getHeight() / 2));
			break;
		case MIDDLE:
			if (tank.body.isVisible()) {
				explSound = Assets.explosionTechnic;
			}
			boom.setPosition(mid.sprite.getX() + (mid.sprite.getWidth() / 2) - (boom.getWidth() / 2), mid.sprite.getY() + (mid.sprite.getHeight() / 2) - (boom.getHeight() / 2));
			break;
		case BOTTOM:
			if (cannon.spriteMove.isVisible() || cannon.spriteShot.isVisible() || (cannon.spritePrepare != null && cannon.spritePrepare.isVisible())) {
				explSound = Assets.explosionTechnic;
			}
			boom.setPosition(bot.sprite.getX() + (bot.sprite.getWidth() / 2) - (boom.getWidth() / 2), bot.sprite.getY() + (bot.sprite.getHeight() / 2) - (boom.getHeight() / 2));
			break;

		default:
			break;
		}

		// The crater is centred on the blast and fades from alpha 1 to 0 over 8 s, then is hidden.
		crater.setPosition(boom.getX() + (boom.getWidth() / 2) - (crater.getWidth() / 2), boom.getY() + (boom.getHeight() / 2) - (crater.getHeight() / 2));
		crater.setVisible(true);
		crater.registerEntityModifier(new AlphaModifier(8, 1, 0, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				crater.setVisible(false);
			}
		}));

		boom.setVisible(true);

		Assets.playSound(explSound);
	}

	/**
	 * Frames total 9×40 + 9×80 = 1080 ms, and the sprite is hidden when the single play finishes.
	 */
	public void boomFromSoldier(float x, float y) {

		explosionFromSoldier.setPosition(x - (explosionFromSoldier.getWidth() / 2), y - (explosionFromSoldier.getHeight() / 2));
		explosionFromSoldier.animate(new long[] { 40, 40, 40, 40, 40, 40, 40, 40, 40, 80, 80, 80, 80, 80, 80, 80, 80, 80 }, false, new AnimatedSprite.IAnimationListener() {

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
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				explosionFromSoldier.setVisible(false);
			}
		});
		explosionFromSoldier.setVisible(true);
		Assets.playSound(Assets.explosionFromSoldierSound);

	}

	/**
	 * Same timing as boomFromCannon, 1800 ms, centred on (x, y).
	 */
	public void boomFromTank(float x, float y) {

		explosionFromTank.setPosition(x - (explosionFromTank.getWidth() / 2), y - (explosionFromTank.getHeight() / 2));
		explosionFromTank.animate(new long[] { 50, 50, 50, 50, 50, 50, 50, 50, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 }, false,
				new AnimatedSprite.IAnimationListener() {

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
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						explosionFromTank.setVisible(false);
					}
				});
		explosionFromTank.setVisible(true);
		Assets.playSound(Assets.explosionFromTankSound);

	}

	/**
	 * For each mine, a new explosion sprite is created, centred on the mine's position point and
	 * attached at once. A one-shot timer with a random 0–0.5 s delay then hides the mine and plays
	 * the explosion, so the blasts are staggered. The sound for every mine plays immediately
	 * within this loop.
	 */
	public void boomMines() {

		for (int i = 0; i < mines.length; i++) {
			final Sprite mine = mines[i];
			final AnimatedSprite expl = new AnimatedSprite(mines[i].getX() - (Assets.explosionFromSoldier.getWidth() / 2),
					mines[i].getY() - (Assets.explosionFromSoldier.getHeight() / 2), Assets.explosionFromSoldier, VBOM);

			this.registerUpdateHandler(new TimerHandler(new Random().nextFloat() * 0.5f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					mine.setVisible(false);

					expl.animate(new long[] { 40, 40, 40, 40, 40, 40, 40, 40, 40, 80, 80, 80, 80, 80, 80, 80, 80, 80 }, false, new AnimatedSprite.IAnimationListener() {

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
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

							// The finish callback runs while the scene is updating, so detaching
							// is posted to the update thread. This avoids changing the child list
							// while it is being walked.
							MA.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									expl.detachSelf();
								}
							});

						}
					});
				}
			}));
			this.attachChild(expl);

			Assets.playSound(Assets.explosionFromSoldierSound);
		}
	}

	/**
	 * Same sequence as boomMines, applied to the five sprites in mines2.
	 */
	public void boomMines2() {
		for (int i = 0; i < mines2.length; i++) {
			final Sprite mine = mines2[i];
			final AnimatedSprite expl = new AnimatedSprite(mines2[i].getX() - (Assets.explosionFromSoldier.getWidth() / 2),
					mines2[i].getY() - (Assets.explosionFromSoldier.getHeight() / 2), Assets.explosionFromSoldier, VBOM);

			this.registerUpdateHandler(new TimerHandler(new Random().nextFloat() * 0.5f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					mine.setVisible(false);

					expl.animate(new long[] { 40, 40, 40, 40, 40, 40, 40, 40, 40, 80, 80, 80, 80, 80, 80, 80, 80, 80 }, false, new AnimatedSprite.IAnimationListener() {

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
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

							MA.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									expl.detachSelf();
								}
							});

						}
					});
				}
			}));
			this.attachChild(expl);

			Assets.playSound(Assets.explosionFromSoldierSound);
		}
	}

	/**
	 * Resets a match. HP comes from Settings, selections and mines are cleared, and the toolbar is
	 * rebuilt before tools and supports refresh. Then the units are hidden, night is faded in and
	 * the timer is refilled.
	 */
	public void init() {

		playerBunker.setMaxHP(Settings.bunkerHealth);
		enemyBunker.setMaxHP(Settings.bunkerHealth);

		playerBunker.setHP(playerBunker.maxHP);
		enemyBunker.setHP(enemyBunker.maxHP);

		turnsCount = 0;
		selectedTool = ToolType.NOTHING;
		selectedSupport = SupportType.NOTHING;
		mined = SelectType.NOTHING;
		mined2 = SelectType.NOTHING;
		initTools();
		updateSupport();
		updateTools();
		updateDamage();
		clear();
		setNight();
		timer = Settings.TIME_PER_TURN;
		updateTimer();
	}

	/**
	 * On the player's turn the units use the local Settings damage values; otherwise they use the
	 * values in enemyInfo.
	 */
	public void updateDamage() {
		if (turn == TurnType.PLAYER) {
			sGroup.setDamage(Settings.soldierDamage);
			tank.dmg = Settings.tankDamage;
			cannon.dmg = Settings.cannonDamage;
		} else {
			sGroup.setDamage(enemyInfo.soldierDamage);
			tank.dmg = enemyInfo.tankDamage;
			cannon.dmg = enemyInfo.cannonDamage;
		}
	}

	/**
	 * Hides every sprite of the three units, stops smoke spawning and sets the hint texts to alpha
	 * 0. A dead soldier sprite is touched only once it has a parent.
	 */
	public void clear() {
		for (Soldier s : sGroup.soldiers) {
			if (s.soldierDead != null && s.soldierDead.hasParent()) {
				s.soldierDead.setVisible(false);
			}
			if (s.spritePrepare != null) {
				s.spritePrepare.setVisible(false);
			}
			s.spriteRun.setVisible(false);
			s.spriteShot.setVisible(false);
		}

		tank.body.setVisible(false);
		tank.turret.setVisible(false);

		cannon.spriteDamaged.setVisible(false);
		cannon.spriteMove.setVisible(false);
		if (cannon.spritePrepare != null) {
			cannon.spritePrepare.setVisible(false);
		}
		cannon.spriteShot.setVisible(false);

		smoke.setParticlesSpawnEnabled(false);

		waitEnemyText.setAlpha(0f);
		selectAreaText.setAlpha(0f);
		selectBunkerText.setAlpha(0f);
	}

	public void unselect() {
		hideArrows();
		top.unselect();
		mid.unselect();
		bot.unselect();
	}

	/**
	 * Stops the countdown and hides its digits. Area blocking is posted to the update thread. Tool
	 * sprites lose their touch areas, and both supports and tools are blocked.
	 */
	public void block() {

		timerRun = false;
		updateTimer();

		MA.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				top.block();
				mid.block();
				bot.block();
			}
		});

		for (Tool tool : tools.tools) {
			unregisterTouchArea(tool.sprite);
		}
		for (int i = 0; i < support.length; i++) {
			support[i].block();
		}
		for (Tool tool : tools.tools) {
			tool.block();
		}
	}

	/**
	 * Restarts the countdown and unblocks the three areas. Support and tool buttons are refreshed
	 * through their own update methods.
	 */
	public void unblock() {

		timerRun = true;
		updateTimer();

		top.unblock();
		mid.unblock();
		bot.unblock();
		updateSupport();
		updateTools();
	}

	/**
	 * Prepares the next turn: it counts the turn, refills the timer, clears supportUnit and
	 * protection, and hides the hints. The turn field itself is not changed here. The defense
	 * overlay is detached on the update thread if it is attached.
	 */
	public void switchTurn() {

		turnsCount++;
		timer = Settings.TIME_PER_TURN;
		supportUnit = SelectType.NOTHING;
		updateTimer();
		resetProtect();

		waitEnemyText.setAlpha(0f);
		selectAreaText.setAlpha(0f);
		selectBunkerText.setAlpha(0f);

		if (bunkerDefense.hasParent()) {
			MA.runOnUpdateThread(new Runnable() {
				public void run() {
					bunkerDefense.detachSelf();
				}
			});
		}
	}

	/**
	 * Refreshes the tool buttons first, then clears the selection.
	 */
	public void unselectTools() {

		updateTools();
		selectedTool = ToolType.NOTHING;
	}

	/**
	 * A factor of 1 applies to both bunkers and all three units.
	 */
	public void resetDmgFactor() {
		playerBunker.dmgFactor = 1;
		enemyBunker.dmgFactor = 1;
		sGroup.setDmgFactor(1);
		tank.dmgFactor = 1;
		cannon.dmgFactor = 1;
	}

	public void resetProtect() {
		tank.isProtected = false;
		tank.isProtected2 = false;
		sGroup.isProtected = false;
		sGroup.isProtected2 = false;
		cannon.isProtected = false;
		cannon.isProtected2 = false;
	}

	/**
	 * Does nothing once either end-of-game overlay is attached, so units are not killed under the
	 * result screen.
	 */
	public void dieAll() {
		if (!loseBackground.hasParent() && !winBackground.hasParent()) {
			tank.die();
			sGroup.die();
			cannon.die();
		}
	}

	public abstract void timerFinish();

	/**
	 * On a touch-up, every area, tool and support sprite returns to scale 1. On a touch-down, each
	 * gets touchUp. The event then goes to the superclass, so touch areas still receive it.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {

		if (pSceneTouchEvent.isActionUp()) {

			bot.sprite.setScale(1f);
			mid.sprite.setScale(1f);
			top.sprite.setScale(1f);

			for (Tool tool : tools.tools) {
				tool.sprite.setScale(1f);
			}
			for (int i = 0; i < support.length; i++) {
				support[i].sprite.setScale(1f);
			}
		}

		if (pSceneTouchEvent.isActionDown()) {

			top.sprite.touchUp();
			mid.sprite.touchUp();
			bot.sprite.touchUp();

			for (Tool tool : tools.tools) {
				tool.sprite.touchUp();
			}
			for (int i = 0; i < support.length; i++) {
				support[i].sprite.touchUp();
			}
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}


	/**
	 * The hasParent guard turns a repeated call into a no-op. Input is blocked before the overlay
	 * is attached, and the overlay then fades from alpha 0 to 0.5 over 1 s.
	 */
	public void winScreenShow() {
		if (!winBackground.hasParent()) {
			block();
			registerTouchArea(winBackground);
			winBackground.setAlpha(0);
			this.attachChild(winBackground);
			winBackground.registerEntityModifier(new AlphaModifier(1, 0, 0.5f));
		}
	}

	/**
	 * Called from the overlay's own touch handler, so unregistering and detaching are posted to
	 * the update thread.
	 */
	public void winScreenHide() {
		if (winBackground.hasParent()) {
			MA.runOnUpdateThread(new Runnable() {
				public void run() {
					unregisterTouchArea(winBackground);
					winBackground.detachSelf();
				}
			});
		}
	}

	/**
	 * Same guard, block and fade as winScreenShow, applied to the defeat overlay.
	 */
	public void loseScreenShow() {
		if (!loseBackground.hasParent()) {
			block();
			registerTouchArea(loseBackground);
			loseBackground.setAlpha(0);
			this.attachChild(loseBackground);
			loseBackground.registerEntityModifier(new AlphaModifier(1, 0, 0.5f));
		}
	}

	/**
	 * Deferred to the update thread for the same reason as winScreenHide.
	 */
	public void loseScreenHide() {
		if (loseBackground.hasParent()) {
			MA.runOnUpdateThread(new Runnable() {
				public void run() {
					unregisterTouchArea(loseBackground);
					loseBackground.detachSelf();
				}
			});
		}
	}

	/**
	 * Hides all three arrows first, so at most one is shown. The chosen arrow plays once at 50 ms
	 * per frame; NOTHING leaves them all hidden.
	 */
	public void showArrow(SelectType select) {
		hideArrows();

		switch (select) {
		case TOP:
			arrowTop.animate(50, false);
			arrowTop.setVisible(true);
			break;
		case MIDDLE:
			arrowMid.animate(50, false);
			arrowMid.setVisible(true);
			break;
		case BOTTOM:
			arrowBot.animate(50, false);
			arrowBot.setVisible(true);
			break;

		default:
			break;
		}
	}

	public void hideArrows() {
		arrowTop.setVisible(false);
		arrowMid.setVisible(false);
		arrowBot.setVisible(false);
	}

	/**
	 * Every modifier here starts from fixed values rather than the current ones, so a repeated
	 * call restarts the 2 s fade. The overlay goes from 0 to 1, and colours drop from 1 to 0.45
	 * for the bunker parts, about 0.5 for the units and the crater, 0.2 for the decor and 0.1 for
	 * the truck. upgrades[4] also fades its alpha to 0.5. Night music fades in.
	 */
	public void setNight() {
		day = false;

		gameBackgroundNight.registerEntityModifier(new AlphaModifier(2, 0, 1));

		playerBunker.setNight();

		playerBunker.cannon.registerEntityModifier(new ColorModifier(2, 1, 0.45f, 1, 0.45f, 1, 0.45f));
		playerBunker.machineGun.registerEntityModifier(new ColorModifier(2, 1, 0.45f, 1, 0.45f, 1, 0.45f));

		for (int i = 0; i < playerBunker.upgrades.length; i++) {
			playerBunker.upgrades[i].registerEntityModifier(new ColorModifier(2, 1, 0.45f, 1, 0.45f, 1, 0.45f));
		}

		playerBunker.upgrades[4].registerEntityModifier(new AlphaModifier(2, 1, 0.5f));

		for (int i = 0; i < playerBunker.rareUpgrades.length; i++) {
			if (playerBunker.rareUpgrades[i] != null) {
				playerBunker.rareUpgrades[i].registerEntityModifier(new ColorModifier(2, 1, 0.45f, 1, 0.45f, 1, 0.45f));
			}
		}

		for (Soldier s : sGroup.soldiers) {
			if (s.spritePrepare != null) {
				s.spritePrepare.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
			}
			s.spriteRun.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
			s.spriteShot.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
		}

		for (int i = 0; i < stuff.length; i++) {
			stuff[i].registerEntityModifier(new ColorModifier(2, 1, 0.2f, 1, 0.2f, 1, 0.2f));
		}

		tank.body.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
		tank.damaged.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
		tank.turret.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));

		cannon.spriteDamaged.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
		cannon.spriteMove.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
		if (cannon.spritePrepare != null) {
			cannon.spritePrepare.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));
		}
		cannon.spriteShot.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));

		crater.registerEntityModifier(new ColorModifier(2, 1, 0.5f, 1, 0.52f, 1, 0.5f));

		truckDamaged.registerEntityModifier(new ColorModifier(2, 1, 0.1f, 1, 0.1f, 1, 0.1f));

		Assets.playMusicFadeIn(Assets.night);
	}

	/**
	 * Reverse of setNight, with the same 2 s timings and factors going back up to 1. It also stops
	 * smoke spawning and fades the night music out.
	 */
	public void setDay() {
		day = true;

		smoke.setParticlesSpawnEnabled(false);

		gameBackgroundNight.registerEntityModifier(new AlphaModifier(2, 1, 0));

		playerBunker.setDay();
		playerBunker.cannon.registerEntityModifier(new ColorModifier(2, 0.45f, 1, 0.45f, 1, 0.45f, 1));
		playerBunker.machineGun.registerEntityModifier(new ColorModifier(2, 0.45f, 1, 0.45f, 1, 0.45f, 1));

		for (int i = 0; i < playerBunker.upgrades.length; i++) {
			playerBunker.upgrades[i].registerEntityModifier(new ColorModifier(2, 0.45f, 1, 0.45f, 1, 0.45f, 1));
		}
		for (int i = 0; i < playerBunker.rareUpgrades.length; i++) {
			if (playerBunker.rareUpgrades[i] != null) {
				playerBunker.rareUpgrades[i].registerEntityModifier(new ColorModifier(2, 0.45f, 1, 0.45f, 1, 0.45f, 1));
			}
		}

		playerBunker.upgrades[4].registerEntityModifier(new AlphaModifier(2, 0.5f, 1));

		for (Soldier s : sGroup.soldiers) {
			if (s.spritePrepare != null) {
				s.spritePrepare.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
			}
			s.spriteRun.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
			s.spriteShot.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
		}

		for (int i = 0; i < stuff.length; i++) {
			stuff[i].registerEntityModifier(new ColorModifier(2, 0.2f, 1, 0.2f, 1, 0.2f, 1));
		}

		tank.body.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
		tank.damaged.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
		tank.turret.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));

		cannon.spriteDamaged.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
		cannon.spriteMove.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
		if (cannon.spritePrepare != null) {
			cannon.spritePrepare.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));
		}
		cannon.spriteShot.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));

		crater.registerEntityModifier(new ColorModifier(2, 0.5f, 1, 0.52f, 1, 0.5f, 1));

		truckDamaged.registerEntityModifier(new ColorModifier(2, 0.1f, 1, 0.1f, 1, 0.1f, 1));

		Assets.stopMusicFadeOut(Assets.night);
	}

	public void updateSupport() {
		for (int i = 0; i < support.length; i++) {
			support[i].update();
		}
	}

	public void updateTools() {
		for (Tool tool : tools.tools) {
			tool.update();
		}
	}

	/**
	 * The area's y is chosen as in the constructor (140, 290 or 440), and any other value falls
	 * back to TOP. Each mine is offset 20 to 69 px on both axes, because nextInt(50) returns 0–49.
	 * For BOTTOM, y falls between 460 and 509.
	 */
	public void showMines(SelectType select) {
		float x = 570;
		float y = 140;

		if (select == SelectType.MIDDLE)
			y = 290;
		if (select == SelectType.BOTTOM)
			y = 440;

		for (int i = 0; i < mines.length; i++) {
			mines[i].setPosition(x + 20 + rand.nextInt(50), y + 20 + rand.nextInt(50));
			mines[i].setVisible(true);
		}

	}

	/**
	 * Same placement rule as showMines, applied to the five sprites in mines2.
	 */
	public void showMines2(SelectType select) {
		float x = 570;
		float y = 140;

		if (select == SelectType.MIDDLE)
			y = 290;
		if (select == SelectType.BOTTOM)
			y = 440;

		for (int i = 0; i < mines2.length; i++) {
			mines2[i].setPosition(x + 20 + rand.nextInt(50), y + 20 + rand.nextInt(50));
			mines2[i].setVisible(true);
		}
	}

	/**
	 * Centres child inside parent's local coordinates, which suits a child attached to that
	 * parent.
	 */
	public void setInCenter(RectangularShape child, RectangularShape parent) {
		child.setPosition((parent.getWidth() - child.getWidth()) / 2, (parent.getHeight() - child.getHeight()) / 2);
	}

	/**
	 * The digits are shown only while the countdown runs, and they are re-centred because their
	 * width changes with the number.
	 */
	public void updateTimer() {
		timerText.setVisible(timerRun);
		timerText.setText(String.valueOf(timer));
		timerText.setX((timerBackground.getWidth() - timerText.getWidth()) / 2);
	}

	/**
	 * Created in the constructor at alpha 0 and set back to 0 by clear and switchTurn.
	 */
	Text waitEnemyText;
	Text selectBunkerText;
	Text selectAreaText;

	/**
	 * Each of these methods fades its text over 1 s from the text's current alpha to fully shown
	 * or fully hidden.
	 */
	public void showWaitEnemyTurnText() {
		waitEnemyText.registerEntityModifier(new AlphaModifier(1, waitEnemyText.getAlpha(), 1));
	}

	public void hideWaitEnemyTurnText() {
		waitEnemyText.registerEntityModifier(new AlphaModifier(1, waitEnemyText.getAlpha(), 0));
	}

	public void showSelectBunkerText() {
		selectBunkerText.registerEntityModifier(new AlphaModifier(1, selectBunkerText.getAlpha(), 1));
	}

	public void hideSelectBunkerText() {
		selectBunkerText.registerEntityModifier(new AlphaModifier(1, selectBunkerText.getAlpha(), 0));
	}

	public void showSelectAreaText() {
		selectAreaText.registerEntityModifier(new AlphaModifier(1, selectAreaText.getAlpha(), 1));
	}

	public void hideSelectAreaText() {
		selectAreaText.registerEntityModifier(new AlphaModifier(1, selectAreaText.getAlpha(), 0));
	}

	/**
	 * Picks background tile 0 or 1 at random and uses it for both the day and night layers. Tile 1
	 * shows snow on both bunkers and tile 0 shows the damaged truck. The base show runs last.
	 */
	@Override
	public void show() {
		int r = rand.nextInt(2);

		gameBackground.setCurrentTileIndex(r);
		gameBackgroundNight.setCurrentTileIndex(r);

		playerBunker.snow.setVisible(r == 1);
		enemyBunker.snow.setVisible(r == 1);

		truckDamaged.setVisible(r == 0);


		super.show();
	}
}
