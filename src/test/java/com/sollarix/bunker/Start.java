package com.sollarix.bunker;

import com.sollarix.ironlogic.multiplayer.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -B test -Dtest=Start): runs the game with the server stand-in until the
 * main menu has slid in, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		GameServer server = Game.startServer();
		Game game = Game.start();
		game.idle(1);
		System.out.println("=== Screen " + MainState.state + " (main menu is " + MainState.STATE_MAINMENU + ") ===");
		System.out.print(game.screen());
		System.out.println("=== Nick " + Settings.nick + ", level " + Settings.level + ", money " + Settings.money + " ===");
		server.stop();
	}
}
