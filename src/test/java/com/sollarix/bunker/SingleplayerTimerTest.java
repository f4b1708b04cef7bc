/*
 * Checks the singleplayer turn timer in both roles. Each move waits 20 s without picking, sees 1
 * to 10 seconds left with the lanes still open, then lets the timer run out. A lost attack passes
 * the turn with both bunkers unchanged, and a lost defence lets the computer's unit deal its full
 * damage. The loop runs until both cases have happened.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleplayerTimerTest {
	@Test
	public void whenTheTimerRunsOutTheAttackIsLostAndADefenceLetsTheComputerAttack() {
		Game game = Game.start();
		// Leaving the first battle marks the tutorial done, so the battle under test starts
		// without its texts.
		Battle.start(game);
		game.back();
		game.idle(1);
		Battle battle = Battle.start(game);
		GameSceneSingleplayer scene = battle.scene;

		boolean attackRanOut = false, defenceRanOut = false;
		while (!(attackRanOut && defenceRanOut)) {
			battle.awaitMove();
			TurnType turn = scene.turn;
			SelectType attacker = scene.enemySelect;
			int playerHp = scene.playerBunker.hp, enemyHp = scene.enemyBunker.hp;
			game.idle(20);
			assertTrue(battle.lanesOpen());
			int left = Integer.parseInt(scene.timerText.getText().toString());
			// 20 seconds are gone, so the count must lie in 1..10, and the wait below allows 11 s
			// for the rest.
			assertTrue("seconds left: " + left, left > 0 && left <= 10);
			battle.until(() -> !battle.lanesOpen(), 11, "end of the timer");
			battle.awaitMove();
			assertNotEquals(turn, scene.turn);
			// Neither case includes an attack by the player, so the enemy bunker is unchanged.
			assertEquals(enemyHp, scene.enemyBunker.hp);
			if (turn == TurnType.PLAYER) {
				// The turn passes to the computer without an attack.
				assertEquals(playerHp, scene.playerBunker.hp);
				attackRanOut = true;
			} else {
				// No lane is defended: the computer's unit attacks at once.
				assertEquals(playerHp - Battle.damage(attacker), scene.playerBunker.hp);
				defenceRanOut = true;
			}
		}
	}
}
