/*
 * Builds and drives the shop screen, which has three tabs: a grid of upgrade frames in four rows,
 * a grid of tool slots, and a single rare bunker offer. Around them sit a header showing rank,
 * level and money, and a side panel with a preview, a description and a cost. The tab handlers
 * switch the visibility and touch registration of each tab's entities and record currentTab, which
 * the buy button reads to choose between Client.buy, Client.buyTool and buyBunker. Choosing an
 * item fills the selected fields and asks the client for details. show() refreshes through the
 * client on a worker thread, then reruns updateShop, updateInfo and updateTools, which read
 * levels, money and owned tools from Settings.
 */
package com.sollarix.bunker;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.RemoteException;

import com.sollarix.ironlogic.multiplayer.client.Client;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class ShopScene extends MyScene {
	
	/**
	 * Captured once at construction, so MainActivity.main must already be set when this scene is
	 * built; every resource lookup, vertex buffer manager and thread hop below goes through it.
	 */
	MainActivity MA = MainActivity.main;
	
	/**
	 * 0 is upgrades, 1 is tools, 2 is the rare bunker. It starts at 0, so the constructor's first
	 * showTabUpgrade call skips hiding the description panel.
	 */
	int currentTab;
	
	/**
	 * The tool slot currently tinted red; it is reset to white when another slot is chosen or when
	 * the tools tab hides.
	 */
	public TSprite selectedTool;
	/**
	 * Row of the chosen upgrade frame (0 bunker, 1 soldier, 2 tank, 3 cannon). The buy button uses
	 * it both to pick which Settings level to compare and as the argument to Client.buy.
	 */
	public int selectedType;
	/**
	 * Set to selectedCost just before a buy request is sent; nothing in this class reads it.
	 */
	public int buyMoney;
	/**
	 * One-based level of the chosen upgrade frame. hideTabUpgrade sets it to -1, so the buy check
	 * on the upgrade tab cannot match until a frame is tapped again.
	 */
	public int selectedLevel;
	/**
	 * Compared with Settings.money before every upgrade or tool purchase and printed in costText;
	 * this class reads it but never assigns it.
	 */
	public int selectedCost;
	/**
	 * Printed after the durability or damage label in updateDescriptionText; this class never
	 * assigns it.
	 */
	public int selectedValue;
	/**
	 * Index of the tapped tool slot in the 24-slot grid, or -1 when none is chosen;
	 * getToolByNumber turns it into a tool id.
	 */
	public int selectedToolNumber;
	/**
	 * Frames per upgrade row in the scroller. updateShop divides the frame index by it to get the
	 * row.
	 */
	private final int LEVELS = 30;
	
	/**
	 * Tag of the lock overlay on each upgrade frame; updateShop looks it up to detach it once the
	 * level is reachable.
	 */
	public static final int TAG_BLOCK = 100;
	/**
	 * Tag of the check mark on owned frames and tool slots; the lookups before attaching keep each
	 * slot from getting a second check.
	 */
	public static final int TAG_CHECK = 101;
	
	TRectangle tabUpgrade;
	Text upgradeText;
	TRectangle tabTools;
	Text toolsText;
	TRectangle tabSkin;
	Text skinText;
	
	Rectangle bigRect;
	Sprite iconBunker;
	Text curBunker;
	Sprite iconSoldier;
	Text curSoldier;
	Sprite iconTank;
	Text curTank;
	Sprite iconCannon;
	Text curCannon;
	
	Rectangle topRect;
	TiledSprite rank;
	Text levelText;
	public Text moneyText;
	Sprite coin;
	Text lvl;
	TSprite plus;
	
	Rectangle rightRect;
	public Sprite upgradePreviewBackground;
	Sprite costSprite;
	Text costText;
	public TiledSprite upgradePreviewBunker;
	public Sprite[] upgradePreviewSoldier;
	public Sprite[] upgradePreviewTank;
	public Sprite[] upgradePreviewCannon;
	Text descriptionText;
	
	TRectangle bottomRect;
	Text buyText;
	
	
	/**
	 * Holds 4 × LEVELS = 120 frames. Their list order matters because updateShop derives the row
	 * from the index.
	 */
	HorizontalScroller scroller;
	
	/**
	 * Level thresholds for getUpgrade: a bunker level picks the interval it falls in, and that
	 * interval's index becomes the preview tile. For example, level 11 lies in [10, 12), which
	 * gives tile 4.
	 */
	public int[] bunkerUpgrades = new int[] {
			0, 3, 5, 7, 10, 12, 14, 16, 50
	};
	
	/**
	 * Five thresholds give four intervals, one per soldier preview sprite. For example, level 9
	 * lies in [8, 12), which gives sprite 2.
	 */
	public int[] soldierUpgrades = new int[] {
			0, 5, 8, 12, 50
	};
	
	/**
	 * Four thresholds give three intervals, matching the three tank preview sprites. For example,
	 * level 30 lies in [12, 50), which gives sprite 2.
	 */
	public int[] tankUpgrades = new int[] {
			0, 7, 12, 50
	};
	
	/**
	 * Same layout as tankUpgrades, indexing the three cannon preview sprites.
	 */
	public int[] cannonUpgrades = new int[] {
			0, 7, 12, 50
	};
	
	/**
	 * One enlarged icon per entry of Assets.toolIcons. Its length also bounds the register,
	 * unregister and updateTools loops over the tool slots.
	 */
	public Sprite[] toolsPreview;
	public Sprite toolsPreviewBackground;
	/**
	 * Twenty-four slots in six columns and four rows. Only the first toolIcons.length slots get an
	 * icon and a preview.
	 */
	TSprite[] tools;
	
	public Sprite rareBunkerPreview;
	public TSprite rareBunker;

	/**
	 * Creates every entity first and only then calls showTabUpgrade and the update methods,
	 * because those touch fields from all three tabs.
	 */
	public ShopScene() {
		super(MainActivity.camera);
		
		setBackground(new SpriteBackground(new Sprite(0, 0, Assets.mainMenuBackground, MA.getVertexBufferObjectManager())));
		
		// Every button here follows the same pattern. ACTION_DOWN marks it touched and greys it.
		// ACTION_UP acts only if the mark survived, and onSceneTouchEvent clears that mark at the
		// start of each new press.
		tabUpgrade = new TRectangle(220, 20, 220, 65, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						upgradeText.setColor(0.8f, 0.8f, 0.8f);
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							showTabUpgrade();
							touchUp();
						}
						return true;
					default:
						return false;
				}
			}
		};
		upgradeText = new Text(0, 0, Assets.font, MA.getResources().getString(R.string.upgrade), MA.getVertexBufferObjectManager());
		upgradeText.setScale(0.9f);
		setInCenter(upgradeText, tabUpgrade);
		tabUpgrade.attachChild(upgradeText);
		tabUpgrade.setAlpha(0.62f);
		setLightGreen(tabUpgrade);
		registerTouchArea(tabUpgrade);
		attachChild(tabUpgrade);
		
		// Tabs sit side by side with a 30 px gap: tabTools starts at 220 + 220 + 30 = 470, and
		// tabSkin at 720.
		tabTools = new TRectangle(tabUpgrade.getX() + tabUpgrade.getWidth() + 30, 20, 220, 65, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						toolsText.setColor(0.8f, 0.8f, 0.8f);
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							showTabTools();
							touchUp();
						}
						return true;
					default:
						return false;
				}
			}
		};
		toolsText = new Text(0, 0, Assets.font, MA.getResources().getString(R.string.tools), MA.getVertexBufferObjectManager());
		toolsText.setScale(0.9f);
		setInCenter(toolsText, tabTools);
		tabTools.attachChild(toolsText);
		tabTools.setAlpha(0.62f);
		setDarkGreen(tabTools);
		registerTouchArea(tabTools);
		attachChild(tabTools);
		
		tabSkin = new TRectangle(tabTools.getX() + tabTools.getWidth() + 30, 20, 220, 65, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						skinText.setColor(0.8f, 0.8f, 0.8f);
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							showTabSkin();
							touchUp();
						}
						return true;
					default:
						return false;
				}
			}
		};
		// The rare bunker tab is labelled with the app_name string rather than a dedicated one.
		skinText = new Text(0, 0, Assets.font, MA.getResources().getString(R.string.app_name), MA.getVertexBufferObjectManager());
		skinText.setScale(0.9f);
		setInCenter(skinText, tabSkin);
		tabSkin.attachChild(skinText);
		tabSkin.setAlpha(0.62f);
		setDarkGreen(tabSkin);
		registerTouchArea(tabSkin);
		attachChild(tabSkin);
		
		bigRect = new Rectangle(60, 100, 880, 580, MA.getVertexBufferObjectManager());
		bigRect.setAlpha(0.62f);
		setLightGreen(bigRect);
		attachChild(bigRect);
		
		// Each icon is centred in a 145 px cell. The cells start at y = 0, 145, 290 and 435, in
		// line with the scroller rows placed at i * 145.
		iconBunker = new Sprite((145 - Assets.iconBunker.getWidth()) / 2f, (145 - Assets.iconBunker.getHeight()) / 2f, Assets.iconBunker, MA.getVertexBufferObjectManager());
		bigRect.attachChild(iconBunker);
		
		// The placeholder value and the capacity of 5 characters are set here; updateCur
		// overwrites the text with the Settings value.
		curBunker = new Text(0, 10, Assets.fontMedium, "100", 5, MA.getVertexBufferObjectManager());
		bigRect.attachChild(curBunker);
		
		iconSoldier = new Sprite((145 - Assets.iconSoldier.getWidth()) / 2f, 145 + (145 - Assets.iconSoldier.getHeight()) / 2f, Assets.iconSoldier, MA.getVertexBufferObjectManager());
		bigRect.attachChild(iconSoldier);
		
		curSoldier = new Text(0, 155, Assets.fontMedium, "12", 5, MA.getVertexBufferObjectManager());
		bigRect.attachChild(curSoldier);
		
		iconTank = new Sprite((145 - Assets.iconTank.getWidth()) / 2f, 290 + (145 - Assets.iconTank.getHeight()) / 2f, Assets.iconTank, MA.getVertexBufferObjectManager());
		bigRect.attachChild(iconTank);
		
		curTank = new Text(0, 300, Assets.fontMedium, "30", 5, MA.getVertexBufferObjectManager());
		bigRect.attachChild(curTank);
		
		iconCannon = new Sprite((145 - Assets.iconCannon.getWidth()) / 2f, 435 + (145 - Assets.iconCannon.getHeight()) / 2f, Assets.iconCannon, MA.getVertexBufferObjectManager());
		bigRect.attachChild(iconCannon);
		
		curCannon = new Text(0, 445, Assets.fontMedium, "45", 5, MA.getVertexBufferObjectManager());
		bigRect.attachChild(curCannon);
		
		
		topRect = new Rectangle(990, 20, 230, 125, MA.getVertexBufferObjectManager());
		topRect.setAlpha(0.62f);
		setDarkGreen(topRect);
		attachChild(topRect);
		
		// Levels below 29 use the ranks sheet at tile level - 1; higher levels use ranks2 at tile
		// level - 29. For example, level 30 shows tile 1. updateInfo later replaces this sprite.
		if (Settings.level < 29) {
			rank = new TiledSprite(10, 10, Assets.ranks, MA.getVertexBufferObjectManager());
			rank.setCurrentTileIndex(Settings.level - 1);
			
		} else {
			rank = new TiledSprite(10, 20, Assets.ranks2, MA.getVertexBufferObjectManager());
			rank.setCurrentTileIndex(Settings.level - 29);
		}
		
		rank.setScale(0.5f);
		topRect.attachChild(rank);
		
		levelText = new Text(15, 25, Assets.fontMedium, "1", 10, MA.getVertexBufferObjectManager());
		topRect.attachChild(levelText);
		
		moneyText = new Text(5, 75, Assets.fontMedium, "0", 10, MA.getVertexBufferObjectManager());
		topRect.attachChild(moneyText);
		
		coin = new Sprite(10, 77, Assets.coin, MA.getVertexBufferObjectManager());
		topRect.attachChild(coin);
		
		lvl = new Text(50, 25, Assets.fontMedium, MA.getResources().getString(R.string.level), MA.getVertexBufferObjectManager());
		topRect.attachChild(lvl);
		
		plus = new TSprite(topRect.getWidth() - Assets.plus.getWidth() - 5, 67, Assets.plus, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						plus.setColor(0.8f, 0.8f, 0.8f);
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							// The fromShop flag is set before the money shop is shown, so that
							// scene can tell it was opened from here.
							MainState.moneyShopScene.fromShop = true;
							MainState.showMoneyShopScene();
							touchUp();
						}
						return true;
					default:
						return false;
				}
			}
		};
		// Pulses endlessly, scaling from 1 down to 0.8 and back, half a second each way.
		plus.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
			new ScaleModifier(0.5f, 1f, 0.8f),
			new ScaleModifier(0.5f, 0.8f, 1f))));
		registerTouchArea(plus);
		topRect.attachChild(plus);
		
		
		rightRect = new Rectangle(990, 165, 230, 410, MA.getVertexBufferObjectManager());
		
		upgradePreviewBackground = new Sprite(15, 10, Assets.upgradeBackground, MA.getVertexBufferObjectManager());
		upgradePreviewBackground.setVisible(false);
		
		costSprite = new Sprite(10, 200, Assets.coin, MA.getVertexBufferObjectManager());
		// Pins the coin to the bottom of the 410 px panel, 10 px from the edge; costText below
		// uses the same rule.
		costSprite.setY(rightRect.getHeight() - costSprite.getHeight() - 10);
		costSprite.setVisible(false);
		rightRect.attachChild(costSprite);
		
		costText = new Text(100, 200, Assets.fontMedium, "0", 10, MA.getVertexBufferObjectManager());
		costText.setY(rightRect.getHeight() - costText.getHeight() - 10);
		costText.setVisible(false);
		rightRect.attachChild(costText);
		
		// Attached after the cost entities, so the preview background draws above them.
		rightRect.attachChild(upgradePreviewBackground);
		
		upgradePreviewBunker = new TiledSprite(0, 0, Assets.upgradeBunker, MA.getVertexBufferObjectManager());
		upgradePreviewBunker.setVisible(false);
		upgradePreviewBackground.attachChild(upgradePreviewBunker);
		
		upgradePreviewSoldier = new Sprite[4];
		upgradePreviewSoldier[0] = new Sprite(0, 0, Assets.soldierPreview1, MA.getVertexBufferObjectManager());
		upgradePreviewSoldier[1] = new Sprite(0, 0, Assets.soldierPreview2, MA.getVertexBufferObjectManager());
		upgradePreviewSoldier[2] = new Sprite(0, 0, Assets.soldierPreview3, MA.getVertexBufferObjectManager());
		upgradePreviewSoldier[3] = new Sprite(0, 0, Assets.soldierPreview4, MA.getVertexBufferObjectManager());
		for (int i = 0; i < upgradePreviewSoldier.length; i++) {
			upgradePreviewBackground.attachChild(upgradePreviewSoldier[i]);
			upgradePreviewSoldier[i].setVisible(false);
		}
		
		upgradePreviewTank = new Sprite[3];
		upgradePreviewTank[0] = new Sprite(0, 0, Assets.tankPreview1, MA.getVertexBufferObjectManager());
		upgradePreviewTank[1] = new Sprite(0, 0, Assets.tankPreview2, MA.getVertexBufferObjectManager());
		upgradePreviewTank[2] = new Sprite(0, 0, Assets.tankPreview3, MA.getVertexBufferObjectManager());
		for (int i = 0; i < upgradePreviewTank.length; i++) {
			upgradePreviewBackground.attachChild(upgradePreviewTank[i]);
			upgradePreviewTank[i].setVisible(false);
		}
		
		upgradePreviewCannon = new Sprite[3];
		upgradePreviewCannon[0] = new Sprite(0, 0, Assets.cannonPreview1, MA.getVertexBufferObjectManager());
		upgradePreviewCannon[1] = new Sprite(0, 0, Assets.cannonPreview2, MA.getVertexBufferObjectManager());
		upgradePreviewCannon[2] = new Sprite(0, 0, Assets.cannonPreview3, MA.getVertexBufferObjectManager());
		for (int i = 0; i < upgradePreviewCannon.length; i++) {
			upgradePreviewCannon[i].setVisible(false);
			upgradePreviewBackground.attachChild(upgradePreviewCannon[i]);
		}
		
		descriptionText = new Text(10, 140, Assets.font18, "", 200, MA.getVertexBufferObjectManager());
		rightRect.attachChild(descriptionText);
		
		rightRect.setAlpha(0.62f);
		setDarkGreen(rightRect);
		attachChild(rightRect);
		
		
		bottomRect = new TRectangle(990, 595, 230, 85, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						buyText.setColor(0.8f, 0.8f, 0.8f);
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							// The active tab decides what the single buy button purchases.
							switch (currentTab) {
								case 0:
									// Stays 1 if selectedType is outside 0–3.
									int level = 1;
									switch (selectedType) {
										case 0:
											level = Settings.bunkerLevel;
											break;
										case 1:
											level = Settings.soldierLevel;
											break;
										case 2:
											level = Settings.tankLevel;
											break;
										case 3:
											level = Settings.cannonLevel;
											break;
									}
									
									// Only the next level can be bought, and only if the player's
									// rank reaches it. For example, with soldierLevel 3, tapping
									// the level 4 frame at player level 4 or more and with enough
									// money sends buy(1).
									if (selectedLevel == level + 1 && Settings.level >= selectedLevel) {
										if (Settings.money >= selectedCost) {
											buyMoney = selectedCost;
											Client.getInstance().buy(selectedType);
										}
									}
									break;
								case 1:
									if (Settings.money >= selectedCost) {
										buyMoney = selectedCost;
										// Slots 6 to 23 map to -1, so tapping them and pressing
										// buy sends nothing.
										int tool = getToolByNumber(selectedToolNumber);
										if (tool >= 0) {
											Client.getInstance().buyTool(tool);
										}
									}
									break;
								case 2:
									// The rare bunker goes through the in-app purchase flow, with
									// no check against Settings.money.
									buyBunker(1);
									break;
							}
							
							touchUp();
						}
						return true;
					default:
						return false;
				}
			}
		};
		buyText = new Text(0, 0, Assets.font, MA.getResources().getString(R.string.buy), MA.getVertexBufferObjectManager());
		// Centres the label in the button. This uses the label's size after it is created, since
		// setInCenter is only used on the tabs.
		buyText.setPosition(bottomRect.getWidth() / 2 - buyText.getWidth() / 2, bottomRect.getHeight() / 2 - buyText.getHeight() / 2);
		bottomRect.attachChild(buyText);
		bottomRect.setAlpha(0.62f);
		setDarkGreen(bottomRect);
		registerTouchArea(bottomRect);
		attachChild(bottomRect);
		
		
		// Frames are added row by row: row 0 bunker, 1 soldier, 2 tank, 3 cannon, matching
		// selectedType. updateShop recovers the row as list index / LEVELS.
		scroller = new HorizontalScroller(this, 210, 110, 145, MA.getVertexBufferObjectManager());
		// i is the row (the selectedType) and j is the zero-based level, so each frame stands for
		// level j + 1.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < LEVELS; j++) {
				final int level = j;
				final int row = i;
				TiledSprite rank = null;
				// The first 28 frames use ranks at tile j and the rest use ranks2 at tile j - 28.
				// This matches the header's mapping, where level L uses tile L - 1.
				if (j < 28) {
					rank = new TiledSprite(43, 0, Assets.ranks, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(j);
				} else {
					rank = new TiledSprite(0, 0, Assets.ranks2, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(j - 28);
				}
				
				// Overrides the constructor position: centres the rank in the frame, 2 px lower.
				rank.setPosition(Assets.frame.getWidth() / 2 - rank.getWidth() / 2, Assets.frame.getHeight() / 2 - rank.getHeight() / 2 + 2);
				rank.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				
				// The frame goes at column j and row i in 145 px steps. The callback captures row
				// and level as final copies of the loop variables.
				Sprite s = scroller.add(j * 145, i * 145, Assets.frame, new HorizontalScroller.IOnTouch() {
					@Override
					public void run() {
						selectedType = row;
						selectedLevel = level + 1;
						upgradePreviewBackground.setVisible(true);
						
						switch (selectedType) {
							case 0:
								// For example, selectedLevel 11 gives tile 4 through
								// bunkerUpgrades.
								upgradePreviewBunker.setCurrentTileIndex(getUpgrade(bunkerUpgrades, selectedLevel));
								upgradePreviewBunker.setVisible(true);
								hidePreviewSoldier();
								hidePreviewTank();
								hidePreviewCannon();
								break;
							case 1:
								upgradePreviewBunker.setVisible(false);
								hidePreviewTank();
								showPreviewSoldier(selectedLevel);
								hidePreviewCannon();
								break;
							case 2:
								upgradePreviewBunker.setVisible(false);
								hidePreviewSoldier();
								showPreviewTank(selectedLevel);
								hidePreviewCannon();
								break;
							case 3:
								hidePreviewSoldier();
								hidePreviewTank();
								upgradePreviewBunker.setVisible(false);
								showPreviewCannon(selectedLevel);
								break;
						}
						
						// This placeholder shows while sendUpgradeInfo runs on its own thread, so
						// the touch callback does not wait on the client.
						setDescriptionText("Connection...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								Client.getInstance().sendUpgradeInfo(row, level + 1);
							}
						}).start();
					}
				});
				// The tag holds the frame's one-based level; updateShop compares it with the
				// Settings levels.
				s.setTag(j + 1);
				
				s.attachChild(rank);
				
				// Every frame starts locked; updateShop removes this overlay for owned levels and
				// for the next reachable one.
				final Sprite spr = new Sprite(105, 95, Assets.block, MA.getVertexBufferObjectManager());
				spr.setTag(TAG_BLOCK);
				spr.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				s.attachChild(spr);
			}
		}
		attachChild(scroller.scroller);
		registerTouchArea(scroller.scroller);
		
		
		toolsPreview = new Sprite[Assets.toolIcons.length];
		toolsPreviewBackground = new Sprite(rightRect.getWidth() / 2 - Assets.frame.getWidth() / 2, 10, Assets.frame, MA.getVertexBufferObjectManager());
		rightRect.attachChild(toolsPreviewBackground);
		toolsPreviewBackground.setVisible(false);
		
		tools = new TSprite[24];
		for (int i = 0; i < tools.length; i++) {
			final int n = i;
			// Column is i % 6 and row is i / 6. For example, slot 7 lands at x = 75 + 145 = 220
			// and y = 113 + 145 = 258.
			tools[i] = new TSprite(75 + i % 6 * 145, 113 + i / 6 * 145, Assets.frame, MA.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch (pSceneTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							touchDown();
							return true;
						case TouchEvent.ACTION_UP:
							if (isTouched()) {
								toolsPreviewBackground.setVisible(true);
								selectedToolNumber = n;
								// Untints the previous slot before tinting this one, so at most
								// one slot is red.
								if (selectedTool != null)
									selectedTool.setColor(Color.WHITE);
								selectedTool = this;
								setColor(1f, 0.6f, 0.6f);
								showPreviewTool();
								touchUp();
							}
							return true;
						default:
							return false;
					}
				}
			};
			
			if (i < Assets.toolIcons.length) {
				tools[i].attachChild(new Sprite(0, 0, Assets.toolIcons[i], MA.getVertexBufferObjectManager()));
				toolsPreview[i] = new Sprite(0, 0, Assets.toolIcons[i], MA.getVertexBufferObjectManager());
				toolsPreviewBackground.attachChild(toolsPreview[i]);
				toolsPreview[i].setVisible(false);
			}
			attachChild(tools[i]);
		}
		
		
		rareBunkerPreview = new Sprite(0, 0, Assets.rareBunkerPreview, MA.getVertexBufferObjectManager());
		rareBunkerPreview.setScale(0.5f);
		// Shown at half scale, horizontally centred in the side panel, and shifted 40 px above its
		// top.
		rareBunkerPreview.setPosition((rightRect.getWidth() - rareBunkerPreview.getWidth()) / 2, -40);
		rareBunkerPreview.setVisible(false);
		rightRect.attachChild(rareBunkerPreview);
		
		rareBunker = new TSprite(0, 0, Assets.rareBunkerPreview, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						setColor(0.8f, 0.8f, 0.8f);
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							rareBunkerPreview.setVisible(true);
							showPreviewRareBunker();
							touchUp();
						}
						return true;
					default:
						return false;
				}
			}
		};
		rareBunker.setPosition(bigRect.getWidth() / 2 - rareBunker.getWidth() / 2, bigRect.getHeight() / 2 - rareBunker.getHeight() / 2);
		bigRect.attachChild(rareBunker);
		
		back = new TSprite(60, 32, Assets.buttonBack, MA.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						touchDown();
						setColor(0.8f, 0.8f, 0.8f);
						return true;
					case TouchEvent.ACTION_UP:
						if (isTouched()) {
							MainState.showMainMenuScene();
							touchUp();
						}
						return true;
					default:
						return false;
				}
			}
		};
		registerTouchArea(back);
		attachChild(back);
		
		// Binding sends the move and up events of a gesture to the area that received its
		// ACTION_DOWN, which the isTouched checks in the handlers depend on.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		
		// Sets up the upgrade tab and hides the other tabs' entities, then fills in the values
		// from Settings.
		showTabUpgrade();
		updateShop();
		updateInfo();
		updateTools();
	}
	
	/**
	 * Declared here but assigned in the constructor; onSceneTouchEvent uses it.
	 */
	TSprite back;
	
	public void showTabUpgrade() {
		setLightGreen(tabUpgrade);
		iconBunker.setVisible(true);
		iconSoldier.setVisible(true);
		iconTank.setVisible(true);
		iconCannon.setVisible(true);
		curBunker.setVisible(true);
		curSoldier.setVisible(true);
		curTank.setVisible(true);
		curCannon.setVisible(true);
		scroller.scroller.setVisible(true);
		// Along with visibility, this flag tells the scroller whether to react to touches, so
		// hidden frames cannot be selected.
		scroller.touchRegistered = true;
		hideTabTools();
		hideTabSkin();
		
		// The description is cleared only when arriving from another tab, so tapping the active
		// tab again keeps the current selection's text.
		if (currentTab != 0) {
			descriptionText.setVisible(false);
			costSprite.setVisible(false);
			costText.setVisible(false);
		}
		currentTab = 0;
	}
	
	public void showTabTools() {
		setLightGreen(tabTools);
		for (int i = 0; i < tools.length; i++)
			tools[i].setVisible(true);
		// Only slots that have an icon become touch areas; the other slots are shown but ignore
		// touches.
		for (int i = 0; i < toolsPreview.length; i++)
			tools[i].register(this);
		hideTabUpgrade();
		hideTabSkin();
		
		if (currentTab != 1) {
			descriptionText.setVisible(false);
			costSprite.setVisible(false);
			costText.setVisible(false);
		}
		currentTab = 1;
	}
	
	public void showTabSkin() {
		setLightGreen(tabSkin);
		hideTabTools();
		hideTabUpgrade();
		
		// Unlike the other tabs, the rare bunker sits on bigRect, so its tab only toggles that one
		// sprite and its touch area.
		if (currentTab != 2) {
			descriptionText.setVisible(false);
			costSprite.setVisible(false);
			costText.setVisible(false);
		}
		
		rareBunker.setVisible(true);
		rareBunker.register(this);
		currentTab = 2;
	}
	
	/**
	 * Also clears the scroller's selection and all previews, and sets selectedLevel to -1 so a
	 * stale upgrade cannot be bought from another tab.
	 */
	public void hideTabUpgrade() {
		iconBunker.setVisible(false);
		iconSoldier.setVisible(false);
		iconTank.setVisible(false);
		iconCannon.setVisible(false);
		curBunker.setVisible(false);
		curSoldier.setVisible(false);
		curTank.setVisible(false);
		curCannon.setVisible(false);
		scroller.unselect();
		scroller.scroller.setVisible(false);
		scroller.touchRegistered = false;
		hidePreviewCannon();
		hidePreviewSoldier();
		hidePreviewTank();
		upgradePreviewBunker.setVisible(false);
		upgradePreviewBackground.setVisible(false);
		setDarkGreen(tabUpgrade);
		selectedLevel = -1;
	}
	
	/**
	 * Resets the tint, the preview and selectedToolNumber, and unregisters the same slots
	 * showTabTools registered.
	 */
	public void hideTabTools() {
		setDarkGreen(tabTools);
		for (int i = 0; i < tools.length; i++)
			tools[i].setVisible(false);
		if (selectedTool != null)
			selectedTool.setColor(Color.WHITE);
		selectedTool = null;
		hidePreviewTool();
		for (int i = 0; i < toolsPreview.length; i++)
			tools[i].unregister(this);
		toolsPreviewBackground.setVisible(false);
		selectedToolNumber = -1;
	}
	
	public void hideTabSkin() {
		setDarkGreen(tabSkin);
		rareBunker.setVisible(false);
		rareBunker.unregister(this);
		hidePreviewRareBunker();
	}
	
	/**
	 * Any release restores every button's colour. Any press first clears all touched marks and
	 * only then reaches the areas through super, so a button acts on release only if this
	 * gesture's press landed on it.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionUp()) {
			upgradeText.setColor(Color.WHITE);
			toolsText.setColor(Color.WHITE);
			skinText.setColor(Color.WHITE);
			buyText.setColor(Color.WHITE);
			back.setColor(Color.WHITE);
			plus.setColor(Color.WHITE);
			rareBunker.setColor(Color.WHITE);
		} if (pSceneTouchEvent.isActionDown()) {
			tabSkin.touchUp();
			tabUpgrade.touchUp();
			tabTools.touchUp();
			back.touchUp();
			bottomRect.touchUp();
			plus.touchUp();
			rareBunker.touchUp();
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	/**
	 * Both colour helpers take a Rectangle, and the tabs, panels and buy button all pass through
	 * them, so changing the palette here restyles the whole screen.
	 */
	private void setLightGreen(Rectangle rect) {
		rect.setColor(0.42353f, 0.40392f, 0.07451f);
	}
	
	private void setDarkGreen(Rectangle rect) {
		rect.setColor(0.19216f, 0.18039f, 0.00784f);
	}
	
	/**
	 * Centres using the child's current size, so the text must be set before calling.
	 */
	private void setInCenter(RectangularShape child, RectangularShape parent) {
		child.setPosition(parent.getWidth() / 2 - child.getWidth() / 2, parent.getHeight() / 2 - child.getHeight() / 2);
	}
	
	@Override
	public void show() {
		super.show();
		
		// The client refresh runs off the calling thread, and the shop's entities are updated on
		// the update thread. On failure the stack trace is printed and the shop keeps showing its
		// old values.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Client.getInstance().update();
					MA.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							updateShop();
							updateInfo();
							updateTools();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Rebuilds the side panel for the active tab. Tab 0 shows durability for the bunker row and
	 * damage for the other rows. Tab 1 picks a text by tool id; an id not listed leaves the old
	 * text. Tab 2 shows fixed text, and its cost string sits at x = 10 without the coin.
	 */
	public void updateDescriptionText() {
		String s = "";
		switch (currentTab) {
			case 0:
				if (selectedType == 0) {
					s += MA.getResources().getString(R.string.durability) + ": ";
				} else {
					s += MA.getResources().getString(R.string.damage) + ": ";
				}
				// For example, the soldier row with value 12 produces the damage label, then ":
				// 12", then a line break.
				s += selectedValue + "\n";
				setDescriptionText(s);
				
				costText.setText(String.valueOf(selectedCost));
				// Right-aligns the number 10 px from the panel edge.
				costText.setX(rightRect.getWidth() - costText.getWidth() - 10);
				
				descriptionText.setVisible(true);
				costText.setVisible(true);
				costSprite.setVisible(true);
				break;
			case 1:
				switch (getToolByNumber(selectedToolNumber)) {
					case 0:
						setDescriptionText(MA.getResources().getString(R.string.tool_mine1_description));
						break;
					case 1:
						setDescriptionText(MA.getResources().getString(R.string.tool_mine2_description));
						break;
					case 2:
						setDescriptionText(MA.getResources().getString(R.string.tool_protect1_description));
						break;
					case 3:
						setDescriptionText(MA.getResources().getString(R.string.tool_protect2_description));
						break;
					case 4:
						setDescriptionText(MA.getResources().getString(R.string.tool_mine1_description));
						break;
					case 5:
						setDescriptionText(MA.getResources().getString(R.string.tool_smoke_description));
						break;
					case 6:
						setDescriptionText(MA.getResources().getString(R.string.tool_scout_description));
						break;
				}
				
				costText.setText(String.valueOf(selectedCost));
				costText.setX(rightRect.getWidth() - costText.getWidth() - 10);
				
				descriptionText.setVisible(true);
				costText.setVisible(true);
				costSprite.setVisible(true);
				break;
			case 2:
				setDescriptionText(MA.getString(R.string.damage) + " -5%\n" + "+150 Gold");
				costText.setText("5$");
				costText.setX(10);
				
				descriptionText.setVisible(true);
				costText.setVisible(true);
				break;
		}
	}
	
	/**
	 * Wraps greedily at about 19 characters, splitting only on spaces. The running length counts
	 * the joining space, so a line can reach 20. For example, "aaaa" followed by a 15-letter word
	 * fits (4 + 15 = 19, then len 20), and a following "cc" starts a new line. Line breaks already
	 * inside a word are not counted toward the length.
	 */
	public void setDescriptionText(String s) {
		String[] words = s.split(" ");
		StringBuilder sb = new StringBuilder(s.length());
		sb.append(words[0]);
		int len = words[0].length();
		for (int i = 1; i < words.length; i++) {
			if (words[i].length() + len > 19) {
				sb.append('\n');
				len = 0;
			} else {
				sb.append(' ');
				++len;
			}
			sb.append(words[i]);
			len += words[i].length();
		}
		descriptionText.setText(sb.toString());
	}
	
	/**
	 * Syncs the lock and check overlays on all frames with the Settings levels. Frame j belongs to
	 * row j / LEVELS and has tag j % LEVELS + 1. For example, j = 65 is row 2 (tank) with tag 6.
	 */
	public void updateShop() {
		for (int j = 0; j < scroller.sprites.size(); j++) {
			final Sprite s = scroller.sprites.get(j);
			int level = 1;
			
			switch (j / LEVELS) {
				case 0:
					level = Settings.bunkerLevel;
					break;
				case 1:
					level = Settings.soldierLevel;
					break;
				case 2:
					level = Settings.tankLevel;
					break;
				case 3:
					level = Settings.cannonLevel;
					break;
			}
			
			// Owned levels lose the lock and gain a check. The lock is removed on the update
			// thread and looked up again there, because an earlier queued task may already have
			// removed it.
			if (s.getTag() <= level) {
				if (s.getChildByTag(TAG_BLOCK) != null) {
					MA.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							if (s.getChildByTag(TAG_BLOCK) != null)
								s.getChildByTag(TAG_BLOCK).detachSelf();
						}
					});
				}
				if (s.getChildByTag(TAG_CHECK) == null) {
					Sprite check = new Sprite(105, 95, Assets.check, MA.getVertexBufferObjectManager());
					check.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					check.setTag(TAG_CHECK);
					s.attachChild(check);
				}
			}
			
			// The next level loses its lock without getting a check, but only if the player's rank
			// reaches it. Higher levels stay locked.
			if (s.getTag() == level + 1) {
				if (Settings.level >= level + 1) {
					if (s.getChildByTag(TAG_BLOCK) != null) {
						MA.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								if (s.getChildByTag(TAG_BLOCK) != null)
									s.getChildByTag(TAG_BLOCK).detachSelf();
							}
						});
					}
				}
			}
		}
		
		updateCur();
	}
	
	/**
	 * The rank sprite is rebuilt on the update thread, with a scale centre of (0, 0) so that
	 * scaling keeps the top-left corner fixed. The level and money texts are updated directly and
	 * right-aligned 50 px from the panel edge.
	 */
	public void updateInfo() {
		MA.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// The hasParent check avoids detaching a sprite that is not attached.
				if (rank != null && rank.hasParent()) {
					rank.detachSelf();
				}
				if (Settings.level < 29) {
					rank = new TiledSprite(15, 10, Assets.ranks, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level - 1);
					rank.setScaleCenter(0, 0);
					rank.setScale(0.5f);
				} else {
					rank = new TiledSprite(10, 28, Assets.ranks2, MA.getVertexBufferObjectManager());
					rank.setCurrentTileIndex(Settings.level - 29);
					rank.setScaleCenter(0, 0);
					rank.setScale(0.35f);
				}
				
				topRect.attachChild(rank);
			}
		});
		
		levelText.setText(String.valueOf(Settings.level));
		levelText.setX(topRect.getWidth() - levelText.getWidth() - 50);
		moneyText.setText(String.valueOf(Settings.money));
		moneyText.setX(topRect.getWidth() - moneyText.getWidth() - 50);
	}
	
	/**
	 * Adds a check to each icon slot whose tool has a non-zero count in Settings.tools. Checks are
	 * never removed here.
	 */
	public void updateTools() {
		for (int i = 0; i < toolsPreview.length; i++) {
			if (Settings.tools[getToolByNumber(i)] != 0 && tools[i].getChildByTag(TAG_CHECK) == null) {
				Sprite check = new Sprite(105, 95, Assets.check, MA.getVertexBufferObjectManager());
				check.setTag(TAG_CHECK);
				tools[i].attachChild(check);
			}
		}
	}
	
	/**
	 * Returns the index i of the interval [arr[i], arr[i+1]) that contains level. Levels outside
	 * every interval, such as 50 or higher for bunkers, fall back to 0.
	 */
	public int getUpgrade(int[] arr, int level) {
		int result = 0;
		for (int i = 0; i < arr.length - 1; i++) {
			if (level >= arr[i] && level < arr[i + 1]) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * The three show methods hide their row's sprites first, so exactly one preview of that row
	 * stays visible.
	 */
	public void showPreviewSoldier(int level) {
		int upgrade = getUpgrade(soldierUpgrades, level);
		hidePreviewSoldier();
		upgradePreviewSoldier[upgrade].setVisible(true);
	}
	
	public void hidePreviewSoldier() {
		for (int i = 0; i < upgradePreviewSoldier.length; i++) {
			upgradePreviewSoldier[i].setVisible(false);
		}
	}
	
	public void showPreviewTank(int level) {
		int upgrade = getUpgrade(tankUpgrades, level);
		hidePreviewTank();
		upgradePreviewTank[upgrade].setVisible(true);
	}
	
	public void hidePreviewTank() {
		for (int i = 0; i < upgradePreviewTank.length; i++) {
			upgradePreviewTank[i].setVisible(false);
		}
	}
	
	public void showPreviewCannon(int level) {
		int upgrade = getUpgrade(cannonUpgrades, level);
		hidePreviewCannon();
		upgradePreviewCannon[upgrade].setVisible(true);
	}
	
	public void hidePreviewCannon() {
		for (int i = 0; i < upgradePreviewCannon.length; i++) {
			upgradePreviewCannon[i].setVisible(false);
		}
	}
	
	/**
	 * Writes the current stats from Settings under the icons, each centred in the 145 px column.
	 */
	public void updateCur() {
		curBunker.setText(String.valueOf(Settings.bunkerHealth));
		curBunker.setX((145 - curBunker.getWidth()) / 2f);
		curSoldier.setText(String.valueOf(Settings.soldierDamage));
		curSoldier.setX((145 - curSoldier.getWidth()) / 2f);
		curTank.setText(String.valueOf(Settings.tankDamage));
		curTank.setX((145 - curTank.getWidth()) / 2f);
		curCannon.setText(String.valueOf(Settings.cannonDamage));
		curCannon.setX((145 - curCannon.getWidth()) / 2f);
	}
	
	/**
	 * selectedToolNumber must index toolsPreview; only registered slots can set it, which keeps it
	 * in range. Unlike the upgrade frames, sendToolInfo is called directly on the touch thread.
	 */
	public void showPreviewTool() {
		hidePreviewTool();
		toolsPreview[selectedToolNumber].setVisible(true);
		updateDescriptionText();
		Client.getInstance().sendToolInfo(getToolByNumber(selectedToolNumber));
	}
	
	public void hidePreviewTool() {
		for (int i = 0; i < toolsPreview.length; i++)
			toolsPreview[i].setVisible(false);
	}
	
	public void showPreviewRareBunker() {
		rareBunkerPreview.setVisible(true);
		updateDescriptionText();
	}
	
	public void hidePreviewRareBunker() {
		rareBunkerPreview.setVisible(false);
	}
	
	// Maps a tool slot in the shop grid to the tool id, or -1 for an empty slot.
	public int getToolByNumber(int n) {
		// For example, slot 0 gives tool 2 and slot 5 gives tool 1. Ids 4 and higher are never
		// returned, and slots 6 and above return -1.
		int result = -1;
		switch (n) {
			case 0: result = 2;	break;
			case 1: result = 0;	break;
			case 2: result = 5;	break;
			case 3: result = 6;	break;
			case 4: result = 3;	break;
			case 5: result = 1;	break;
		}
		return result;
	}
	
	/**
	 * Asks the billing service held by MA.mService for a buy intent for the "bunker1" item. It
	 * then starts the returned BUY_INTENT with request code 1001, so the result reaches MA's
	 * activity result handling. Remote and send failures show a toast and print the stack trace.
	 */
	public void buyBunker(int rare) {
		String sku = "bunker1";
		try {
			Bundle buyIntentBundle = MA.mService.getBuyIntent(3, MA.getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			MA.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
					Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		} catch (RemoteException e) {
			MA.toast(e.getMessage());
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			MA.toast(e.getMessage());
			e.printStackTrace();
		}
	}
	
}
