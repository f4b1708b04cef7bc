/*
 * Checks that pausing the controller in a battle counts as leaving it: the main menu shows at
 * once, the rival gets messages 5 and 8, and the rating reads 950 everywhere.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;

import com.sollarix.ironlogic.multiplayer.client.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerPauseTest {
	@Test
	public void pausingDuringABattleLeavesIt() throws Exception {
		Duel duel = new Duel();
		duel.begin(true);
		duel.lane(duel.scene.top);

		duel.game.controller.pause();
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		assertEquals("5", duel.await("5"));
		duel.await("8");
		assertEquals(950, Settings.rating);
		assertEquals(950, Client.getInstance().rating);
		assertEquals(950, duel.me().rating);
		duel.game.controller.resume();
	}
}
