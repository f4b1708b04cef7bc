package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerSearchTest {
	@Test
	public void searchShowsAndATouchLeavesTheQueue() throws Exception {
		Duel duel = new Duel(null);
		duel.search();
		assertEquals(MainState.STATE_GAME_MULTIPLAYER, MainState.state);
		assertTrue(duel.game.screen().contains("Searching for an opponent"));

		duel.game.touch(640, 360);
		duel.game.waitFor(() -> duel.server.queue.isEmpty());
		assertEquals(MainState.STATE_MAINMENU, MainState.state);

		// Left the queue: a rival that searches now waits alone.
		duel.rival.send(0);
		duel.game.waitFor(() -> duel.server.queue.contains(duel.them()));
		duel.game.idle(1);
		assertEquals(1, duel.server.queue.size());
		assertTrue(duel.server.sides.isEmpty());

		// Neither chose a nick: when the game searches again, only the rival, who waited longer, moves first.
		duel.search();
		assertEquals("2;" + duel.them().nick, duel.await("2"));
		duel.game.waitFor(() -> !duel.scene.connectingBackground.hasParent());
		assertEquals(TurnType.ENEMY, duel.scene.turn);
	}
}
