/*
 * Root scene that holds one instance of each game screen, attaches them all as children, and
 * switches between them by setting the static state code, showing one screen and hiding the
 * others. Because the screens and the state are static, any code can call the show methods to
 * change screens. Touch events and the back key are routed by the current state.
 */
package com.sollarix.bunker;

import android.view.KeyEvent;

import com.sollarix.ironlogic.multiplayer.GameSceneMultiplayer;
import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class MainState extends Scene
{
	/**
	 * Holds one of the STATE_ codes below. It selects which screen receives touches and what the
	 * back key does. Its initial value 0 matches no case, so nothing is routed until a show method
	 * has run.
	 */
	public static int state;
	public static final int STATE_MAINMENU = 1;
	public static final int STATE_GAME_SINGLEPLAYER = 2;
	public static final int STATE_GAME_MULTIPLAYER = 3;
	public static final int STATE_SETTINGS = 4;
	public static final int STATE_HALL_OF_FAME = 5;
	public static final int STATE_SHOP = 6;
	public static final int STATE_MONEY_SHOP = 7;
	public static final int STATE_EQUIP = 8;
	
	/**
	 * Each screen is created once, when this class is initialised. Switching screens only toggles
	 * visibility and updates, and never creates or re-attaches a screen.
	 */
	public static MainMenuScene mainMenuScene = new MainMenuScene();
	public static GameSceneSingleplayer gameSceneSingleplayer = new GameSceneSingleplayer();
	public static GameSceneMultiplayer gameSceneMultiplayer = new GameSceneMultiplayer();
	public static SettingsScene settingsScene = new SettingsScene();
	public static HallOfFameScene hallOfFameScene = new HallOfFameScene();
	public static ShopScene shopScene = new ShopScene();
	public static MoneyShopScene moneyShopScene = new MoneyShopScene();
	public static EquipScene equipScene = new EquipScene();
	MainActivity MA = MainActivity.main;
	
	/**
	 * All eight screens are attached up front so that the show methods only need to change
	 * visibility. Construction ends on the main menu.
	 */
	public MainState() 
	{
		attachChild(MainState.mainMenuScene);
		attachChild(MainState.gameSceneSingleplayer);
		attachChild(MainState.gameSceneMultiplayer);
		attachChild(MainState.settingsScene);		
		attachChild(MainState.hallOfFameScene);
		attachChild(MainState.shopScene);
		attachChild(MainState.moneyShopScene);
		attachChild(MainState.equipScene);
		showMainMenuScene();
	}
	
	public static void showMainMenuScene()
	{
		// The tutorial is marked complete on the first return from singleplayer to the menu. The
		// flag is saved and the menu is told. Later returns skip this because the flag is then
		// true.
		if (state == STATE_GAME_SINGLEPLAYER && !Settings.tuitionComplete) {
			Settings.tuitionComplete = true;
			Settings.save();
			mainMenuScene.tuitionComplete();
		}
		state = STATE_MAINMENU;
		mainMenuScene.show();
		gameSceneSingleplayer.hide();
		gameSceneMultiplayer.hide();
		settingsScene.hide();		
		hallOfFameScene.hide();
		shopScene.hide();
		moneyShopScene.hide();
		equipScene.hide();
	}
	
	/**
	 * Each show method follows the same pattern: set state, show the target, and hide the other
	 * seven screens. A new screen has to be added to every one of these methods and to both
	 * switches.
	 */
	public static void showGameSceneSingleplayer()
	{
		state = STATE_GAME_SINGLEPLAYER;
		gameSceneSingleplayer.show();
		mainMenuScene.hide();
		gameSceneMultiplayer.hide();
		settingsScene.hide();		
		hallOfFameScene.hide();
		shopScene.hide();
		moneyShopScene.hide();
		equipScene.hide();
	}
	
	public static void showGameSceneMultiplayer()
	{
		state = STATE_GAME_MULTIPLAYER;
		gameSceneMultiplayer.show();
		mainMenuScene.hide();
		gameSceneSingleplayer.hide();
		settingsScene.hide();		
		hallOfFameScene.hide();
		shopScene.hide();
		moneyShopScene.hide();
		equipScene.hide();
	}
	
	public static void showSettingsScene()
	{
		state = STATE_SETTINGS;
		settingsScene.show();
		gameSceneMultiplayer.hide();
		mainMenuScene.hide();
		gameSceneSingleplayer.hide();
		hallOfFameScene.hide();
		shopScene.hide();
		moneyShopScene.hide();
		equipScene.hide();
	}
	
	public static void showHallOfFameScene()
	{
		state = STATE_HALL_OF_FAME;
		hallOfFameScene.show();
		settingsScene.hide();		
		gameSceneMultiplayer.hide();
		mainMenuScene.hide();
		gameSceneSingleplayer.hide();
		shopScene.hide();
		moneyShopScene.hide();
		equipScene.hide();
	}

	public static void showShopScene() 
	{
		state = STATE_SHOP;
		shopScene.show();
		hallOfFameScene.hide();		
		settingsScene.hide();		
		gameSceneMultiplayer.hide();
		mainMenuScene.hide();
		gameSceneSingleplayer.hide();
		moneyShopScene.hide();
		equipScene.hide();
	}

	public static void showMoneyShopScene() 
	{
		state = STATE_MONEY_SHOP;
		moneyShopScene.show();
		shopScene.hide();		
		hallOfFameScene.hide();		
		settingsScene.hide();		
		gameSceneMultiplayer.hide();
		mainMenuScene.hide();
		gameSceneSingleplayer.hide();
		equipScene.hide();
	}
	
	public static void showEquipScene() 
	{
		state = STATE_EQUIP;
		equipScene.show();
		moneyShopScene.hide();
		shopScene.hide();		
		hallOfFameScene.hide();		
		settingsScene.hide();		
		gameSceneMultiplayer.hide();
		mainMenuScene.hide();
		gameSceneSingleplayer.hide();
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
	{
		// Forwards the event straight to the active screen's handler and ignores that handler's
		// return value. The result of this scene's own super call is what gets returned.
		switch (state) {
		case STATE_MAINMENU:
			mainMenuScene.onSceneTouchEvent(pSceneTouchEvent);
			break;
		case STATE_GAME_SINGLEPLAYER:
			gameSceneSingleplayer.onSceneTouchEvent(pSceneTouchEvent);
			break;
		case STATE_GAME_MULTIPLAYER:
			gameSceneMultiplayer.onSceneTouchEvent(pSceneTouchEvent);
			break;
		case STATE_SETTINGS:
			settingsScene.onSceneTouchEvent(pSceneTouchEvent);
			break;
		case STATE_HALL_OF_FAME:
			hallOfFameScene.onSceneTouchEvent(pSceneTouchEvent);
			break;
		case STATE_SHOP:
			shopScene.onSceneTouchEvent(pSceneTouchEvent);
			break;
		case STATE_MONEY_SHOP:
			moneyShopScene.onSceneTouchEvent(pSceneTouchEvent);
			break;
		case STATE_EQUIP:
			equipScene.onSceneTouchEvent(pSceneTouchEvent);
			break;
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	/**
	 * Back-key routing: the main menu calls MA.onDestroy, multiplayer delegates to its own
	 * backPressed, the money shop returns to the shop, and every other screen returns to the main
	 * menu.
	 */
	public void KeyPressed(int keyCode, KeyEvent event) {
		switch (state) {
		case STATE_MAINMENU:
			MA.onDestroy();
            break;
		case STATE_GAME_SINGLEPLAYER:
			showMainMenuScene();
			break;
		case STATE_GAME_MULTIPLAYER:
			gameSceneMultiplayer.backPressed();
			break;
		case STATE_SETTINGS:
			showMainMenuScene();
			break;
		case STATE_HALL_OF_FAME:
			showMainMenuScene();
			break;
		case STATE_SHOP:
			showMainMenuScene();
			break;
		case STATE_MONEY_SHOP:
			showShopScene();
			break;
		case STATE_EQUIP:
			showMainMenuScene();
			break;
		}
	}
}
