/*
 * Makes the server refuse client versions below 2, then checks that the shop, hall of fame and
 * multiplayer buttons each show the update toast and keep the main menu.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sollarix.ironlogic.multiplayer.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VersionRefusedTest {
	@Test
	public void shopHallOfFameAndMultiplayerRefuseAnOldVersion() {
		System.setProperty(GameServer.MIN_VERSION, "2");
		Game.startServer();
		Game game = Game.start();
		game.waitFor(() -> !MainActivity.versionOk);
		MainMenuScene menu = MainState.mainMenuScene;
		for (TSprite button : new TSprite[] { menu.shop, menu.fame, menu.multiPlayer }) {
			// Cleared for each button so the toast checked is the one this touch raised.
			ShadowToast.reset();
			game.touch(button);
			game.idle(1);
			assertEquals("Update game in the market, please", ShadowToast.getTextOfLatestToast());
			assertEquals(MainState.STATE_MAINMENU, MainState.state);
		}
		assertFalse(MainState.shopScene.isVisible());
	}
}
