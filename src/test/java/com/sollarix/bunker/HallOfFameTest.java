/*
 * Starts the server and two extra players and gives Boris twelve wins. It then checks that the
 * Hall of Fame shows this player's fresh stats and a top list with Boris ahead of Anna.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HallOfFameTest {
	@Test
	public void showsThePlayersStatsAndTheServersTopList() throws Exception {
		Game.startServer();
		Game game = Game.start();
		new Rival(Game.server.getPort(), "device-a", "Anna");
		new Rival(Game.server.getPort(), "device-b", "Boris");
		// The record is edited only once Boris's nick has reached the server.
		game.waitFor(() -> Game.server.players.containsKey("device-b") && Game.server.players.get("device-b").nick.equals("Boris"));
		// Only the server holds this change, so the screen can show 12 only by fetching it.
		Game.server.players.get("device-b").win = 12;
		game.touch(MainState.mainMenuScene.fame);
		game.waitFor(() -> game.screen().contains("Boris"));
		String screen = game.screen();
		assertTrue(screen, screen.contains("Level 1"));
		assertTrue(screen, screen.contains("Rating: 1000"));
		assertTrue(screen, screen.contains("Victory!: 0"));
		assertTrue(screen, screen.indexOf("Boris") < screen.indexOf("Anna"));
		assertTrue(screen, screen.contains("12"));
		assertTrue(screen, screen.contains(Game.player().nick));
	}
}
