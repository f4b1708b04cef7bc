/*
 * Opens the money shop from the shop's plus button and checks that an offer-wall points report
 * reaches both the client's settings and the server's player.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
	@Test
	public void pointsTheOfferWallReportsBecomeGold() {
		Game.startServer();
		Game game = Game.start();
		game.touch(MainState.mainMenuScene.shop);
		game.idle(1);
		game.touch(MainState.shopScene.plus);
		game.idle(0.5);
		assertEquals(1000, Settings.money);

		MainState.moneyShopScene.getUpdatePoints("Gold", 40);
		game.waitFor(() -> "1040".equals(MainState.moneyShopScene.moneyText.getText().toString()));
		assertEquals(1040, Settings.money);
		assertEquals(1040, Game.player().money);
	}
}
