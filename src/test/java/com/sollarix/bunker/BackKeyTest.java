/*
 * Walks the back key through nested screens, from money shop to shop to main menu and from Hall of
 * Fame to main menu. It then checks that back on the menu ends the game.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	@Test
	public void backLeavesEachScreenAndEndsTheGameOnTheMenu() {
		Game game = Game.start();
		game.touch(MainState.mainMenuScene.shop);
		// Lets the screen's slide finish before the next touch lands.
		game.idle(1);
		game.touch(MainState.shopScene.plus);
		assertEquals(MainState.STATE_MONEY_SHOP, MainState.state);
		game.back();
		assertEquals(MainState.STATE_SHOP, MainState.state);
		game.back();
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		game.idle(1);

		game.touch(MainState.mainMenuScene.fame);
		game.idle(1);
		game.back();
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		game.idle(1);

		game.back();
		// Back on the main menu kills the process and unbinds the billing service connection.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(game.activity.mServiceConn));
	}
}
