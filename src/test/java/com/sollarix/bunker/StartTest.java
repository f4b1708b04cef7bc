/*
 * Starts the game without the test server and checks the state after the intro: main menu shown,
 * its buttons at their slid-in positions, music playing, billing service bound and the version
 * text on screen.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void introSplashThenMenuSlidesInWithMelody() {
		Game game = Game.start();
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		assertEquals(100, MainState.mainMenuScene.settings.getY(), 0.01);
		assertEquals(800, MainState.mainMenuScene.shop.getX(), 0.01);
		assertTrue(Assets.music.isPlaying());
		assertNotNull("billing bound", game.activity.mService);
		assertTrue(game.screen().contains("v1.0"));
	}
}
