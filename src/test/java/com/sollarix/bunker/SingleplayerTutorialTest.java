package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleplayerTutorialTest {
	@Test
	public void textsShowInTurnWhileTheTimerWaitsAndLeavingMarksTheTutorialDone() {
		Game game = Game.start();
		String hint = game.activity.getString(R.string.tuition);
		assertTrue(game.screen().contains(hint));

		Battle battle = Battle.start(game);
		GameSceneSingleplayer scene = battle.scene;
		assertEquals(TurnType.PLAYER, scene.turn);
		int[] texts = { R.string.tut1, R.string.tut2, R.string.tut3, R.string.tut4, R.string.tut5, R.string.tut6, R.string.tut7 };
		// One text every 4 s from 2 s on, each shown for 5 s; the timer starts with the last one.
		game.idle(3.4);
		for (int i = 0; i < texts.length; i++) {
			String screen = game.screen();
			for (int j = 0; j < texts.length; j++)
				assertEquals("text " + j + " at step " + i, i == j, screen.contains(game.activity.getString(texts[j])));
			assertEquals("timer at step " + i, i == texts.length - 1, scene.timerText.isVisible());
			game.idle(4);
		}

		// The player moves first: the lanes take a pick, and the first one asks for a confirmation.
		assertTrue(battle.lanesOpen());
		game.touch(scene.mid.sprite);
		assertTrue(game.screen().contains(game.activity.getString(R.string.tut8)));

		game.back();
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		assertTrue(Settings.tuitionComplete);
		assertTrue(game.activity.getPreferences(Context.MODE_PRIVATE).getBoolean("TUITION", false));
		game.idle(1);
		assertFalse(game.screen().contains(hint));
	}
}
