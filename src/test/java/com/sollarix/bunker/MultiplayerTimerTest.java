package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTimerTest {
	@Test
	public void theTurnPassesWhenEitherSidesTimeRunsOut() throws Exception {
		Duel duel = new Duel();
		Game game = duel.game;
		duel.begin(true);
		assertEquals(TurnType.PLAYER, duel.scene.turn);

		// The game's attacking time runs out: the turn passes on its screen and the rival hears of it.
		game.idle(29);
		assertEquals(TurnType.PLAYER, duel.scene.turn);
		assertFalse(duel.rival.has("21"));
		game.waitFor(() -> duel.scene.turn == TurnType.ENEMY);
		duel.await("21");

		// The rival's time runs out: the turn comes back.
		duel.rival.send(21);
		game.waitFor(() -> duel.scene.turn == TurnType.PLAYER);

		// The game attacks; then its defending time runs out against the rival's tank: no pick.
		duel.lane(duel.scene.bot);
		duel.await("3");
		duel.rival.send(4, 0);
		duel.settle(TurnType.ENEMY);
		duel.rival.send(3, 1);
		game.waitFor(() -> duel.scene.mid.sprite.isVisible());
		assertEquals("4;3", duel.await("4"));
		duel.settle(TurnType.PLAYER);
		assertEquals(100 - 30, duel.mine.hp);
	}
}
