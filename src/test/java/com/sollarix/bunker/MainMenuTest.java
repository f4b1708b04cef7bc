/*
 * Checks that each main-menu button opens its own screen, with back returning to the menu between
 * them. The share button instead starts a chooser intent and leaves the state on the main menu.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/** Back to the menu, then the button, each given the time the menu takes to slide. */
	static void backThenTouch(Game game, TSprite button) {
		game.back();
		game.idle(1);
		game.touch(button);
		game.idle(1);
	}

	@Test
	public void eachButtonOpensItsScreen() {
		Game game = Game.start();
		MainMenuScene menu = MainState.mainMenuScene;

		// A press that is lifted off the button does nothing.
		game.event(android.view.MotionEvent.ACTION_DOWN, 880, 180);
		// The press starts on a button but is lifted far away, so no screen may open.
		game.event(android.view.MotionEvent.ACTION_UP, 100, 600);
		game.idle(1);
		assertEquals(MainState.STATE_MAINMENU, MainState.state);

		game.touch(menu.settings);
		game.idle(1);
		assertEquals(MainState.STATE_SETTINGS, MainState.state);
		assertTrue(MainState.settingsScene.isVisible());
		assertFalse(menu.isVisible());

		backThenTouch(game, menu.singlePlayer);
		assertEquals(MainState.STATE_EQUIP, MainState.state);
		// Singleplayer and Multiplayer both lead to Equip, and only the single flag tells them
		// apart.
		assertTrue(MainState.equipScene.single);

		backThenTouch(game, menu.multiPlayer);
		assertEquals(MainState.STATE_EQUIP, MainState.state);
		assertFalse(MainState.equipScene.single);

		backThenTouch(game, menu.shop);
		assertEquals(MainState.STATE_SHOP, MainState.state);

		backThenTouch(game, menu.fame);
		assertEquals(MainState.STATE_HALL_OF_FAME, MainState.state);

		game.back();
		game.idle(1);
		// Share opens no screen, so the intent can be read at once, without a slide wait.
		game.touch(menu.share);
		Intent chooser = game.shadow().getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("BUNKER"));
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
	}
}
