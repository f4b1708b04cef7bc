/*
 * Plays two rated duels against a scripted rival after buying and equipping a mine. In the first,
 * the test opens the leave dialog and dismisses it, then opens it again and confirms. It checks
 * that the game's rating reads 950 in the saved settings, in the client and in the server's
 * record, and that the rival's reads 1025. In the second, the rival leaves and the game's win
 * screen and both new ratings are checked.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollarix.ironlogic.multiplayer.client.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerLeaveTest {
	@Test
	public void leavingCostsRatingAndTheOpponentLeavingWins() throws Exception {
		Duel duel = new Duel();
		Game game = duel.game;
		game.touch(MainState.mainMenuScene.multiPlayer);
		game.idle(1);
		duel.buyAndEquip(1, 0, 40); // mine 1
		game.back();
		game.idle(1);
		duel.begin(false);

		// The rival's tank goes through the game's mine.
		duel.mineTheTanksLane();
		duel.lane(duel.scene.mid);
		assertEquals("4;1", duel.await("4"));
		duel.settle(TurnType.PLAYER);

		// The first back only opens the leave dialog; No closes it and the multiplayer state
		// stays, so the battle goes on.
		game.back();
		game.idle(0.1);
		assertTrue(duel.scene.leaveBackground.hasParent());
		assertTrue(game.screen().contains("Leave the battle?"));
		game.touch(duel.scene.leaveNo);
		game.idle(0.1);
		assertFalse(duel.scene.leaveBackground.hasParent());
		assertEquals(MainState.STATE_GAME_MULTIPLAYER, MainState.state);

		game.back();
		game.idle(0.1);
		// Yes returns to the main menu at once, with no idle in between, and only then does the
		// rival receive the messages with codes 5 and 8.
		game.touch(duel.scene.leaveYes);
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		assertEquals("5", duel.await("5"));
		assertEquals("8;100;100;25", duel.await("8"));
		assertEquals(950, Settings.rating);
		assertEquals(950, Client.getInstance().rating);
		assertEquals(950, duel.me().rating);
		assertEquals(1025, duel.them().rating);
		// Once the battle ends, the server keeps no side for either player.
		assertTrue(duel.server.sides.isEmpty());

		// The next battle a mine shows again; then the rival leaves: the game wins it.
		game.idle(2);
		duel.begin(true);
		duel.lane(duel.scene.bot);
		duel.await("3");
		duel.rival.send(4, 0);
		duel.settle(TurnType.ENEMY);
		duel.mineTheTanksLane();
		duel.rival.send(5);
		game.waitFor(() -> duel.scene.winBackground.hasParent()
				&& duel.scene.winRatingText.getText().toString().equals("Rating: +25"));
		assertTrue(game.screen().contains("Victory!"));
		// Winning adds 25 (950 to 975), which matches the rating text above, while the leaving
		// rival drops 50 (1025 to 975).
		assertEquals(975, Settings.rating);
		assertEquals(975, duel.me().rating);
		assertEquals(975, duel.them().rating);
		// A touch on the win screen returns to the main menu.
		game.touch(640, 360);
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
	}
}
