package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleplayerBattleTest {
	@Test
	public void turnsAlternateUntilABunkerFallsAndTheEndScreenLeadsBackToTheMenu() {
		Game game = Game.start();
		Battle.start(game);
		game.back(); // leaves the tutorial before its first text
		game.idle(1);
		String victory = game.activity.getString(R.string.victory), defeat = game.activity.getString(R.string.defeat);
		String tutorial = game.activity.getString(R.string.tut1);

		// Battles until two are won, two are lost, and one after a defeat began with the computer's move.
		int won = 0, lost = 0;
		boolean lostBefore = false, computerAfterDefeat = false;
		for (int b = 0; b < 40 && !(won >= 2 && lost >= 2 && computerAfterDefeat); b++) {
			Battle battle = Battle.start(game);
			GameSceneSingleplayer scene = battle.scene;
			assertEquals(MainState.STATE_GAME_SINGLEPLAYER, MainState.state);
			assertEquals(scene.playerBunker.maxHP, scene.playerBunker.hp);
			assertEquals(scene.enemyBunker.maxHP, scene.enemyBunker.hp);
			computerAfterDefeat |= lostBefore && scene.turn == TurnType.ENEMY;
			TurnType last = null;
			for (int move = 0;; move++) {
				battle.awaitMove();
				if (battle.over())
					break;
				assertNotEquals(last, scene.turn);
				last = scene.turn;
				assertFalse(game.screen().contains(tutorial));

				boolean attack = scene.turn == TurnType.PLAYER;
				Bunker target = attack ? scene.enemyBunker : scene.playerBunker;
				int hp = target.hp;
				SelectType lane = SelectType.values()[(b + move) % 3];
				SelectType attacker = attack ? lane : scene.enemySelect;
				battle.pick(lane);
				assertFalse(battle.lanesOpen());
				if (attack)
					game.idle(3); // the unit drives onto the field
				assertTrue("the attacking unit shows", battle.unitShown(attacker));
				battle.until(() -> target.hp < hp || battle.over() || battle.lanesOpen(), 60, "end of the turn");
				if (target.hp < hp)
					assertTrue("damage shows", game.screen().contains("-" + Battle.damage(attacker)));
				battle.until(() -> battle.over() || battle.lanesOpen(), 60, "end of the turn");
				// The defender's bunker shells a lane: a unit there is destroyed, else it hits the bunker.
				assertNotNull("a bunker fires", battle.shell);
				if (!attack)
					assertEquals(lane, battle.shell);
				int damage = battle.shell == attacker ? 0 : Battle.damage(attacker);
				assertEquals(Math.max(0, hp - damage), target.hp);
			}

			// The battle stays over while the player reads the end screen, and a touch leaves it.
			boolean win = scene.enemyBunker.hp == 0;
			assertTrue(win || scene.playerBunker.hp == 0);
			game.idle(6);
			assertFalse("the battle is over", scene.timerText.isVisible() || scene.top.sprite.isVisible());
			assertEquals(win, game.screen().contains(victory));
			assertEquals(!win, game.screen().contains(defeat));
			game.touch(640, 360);
			assertEquals(MainState.STATE_MAINMENU, MainState.state);
			game.idle(1);
			won += win ? 1 : 0;
			lost += win ? 0 : 1;
			lostBefore = !win;
		}
		assertTrue(won >= 2 && lost >= 2 && computerAfterDefeat);
	}
}
