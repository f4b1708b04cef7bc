/*
 * Sets the server's player to level 3 with 50 gold and drops the connection so the client reloads
 * that profile. It then buys the second bunker level and checks that the third, costing more than
 * is left, is refused.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeShopTest {
	@Test
	public void buyingTheNextLevelRaisesItAndUnlocksTheFrameAfter() throws Exception {
		Game.startServer();
		Game game = Game.start();
		Game.player().level = 3;
		Game.player().money = 50;
		game.dropConnection();
		game.touch(MainState.mainMenuScene.shop);
		game.waitFor(() -> Settings.level == 3 && Settings.money == 50);
		game.idle(1);
		ShopScene shop = MainState.shopScene;
		Sprite level2 = shop.scroller.sprites.get(1), level3 = shop.scroller.sprites.get(2);
		// The level 3 frame starts blocked while level 2 is not bought.
		assertNotNull(level3.getChildByTag(ShopScene.TAG_BLOCK));

		game.touch(level2);
		// Level 2 costs 40 × (2 − 1) = 40 and raises durability to 100 + 20 = 120; paying leaves
		// 50 − 40 = 10.
		game.waitFor(() -> shop.descriptionText.getText().toString().contains("120"));
		assertTrue(shop.descriptionText.getText().toString().startsWith("Durability"));
		assertEquals("40", shop.costText.getText().toString());
		game.touch(shop.bottomRect);
		game.waitFor(() -> "10".equals(shop.moneyText.getText().toString()));
		assertEquals(10, Settings.money);
		assertEquals(2, Settings.bunkerLevel);
		assertEquals(120, Settings.bunkerHealth);
		assertNull(level3.getChildByTag(ShopScene.TAG_BLOCK));
		assertNotNull(level2.getChildByTag(ShopScene.TAG_CHECK));

		// Level 3 costs 80: with 10 gold nothing goes to the server.
		game.touch(level3);
		game.waitFor(() -> "80".equals(shop.costText.getText().toString()));
		game.touch(shop.bottomRect);
		// Gives any server reply time to arrive before the checks.
		Thread.sleep(300);
		game.idle(0.1);
		assertEquals(2, Game.player().levels[0]);
		assertEquals(2, Settings.bunkerLevel);
		assertEquals(10, Settings.money);
	}
}
