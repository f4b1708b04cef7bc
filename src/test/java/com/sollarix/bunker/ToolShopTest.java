/*
 * Buys one tool in the shop and another in the equip screen reached through single player,
 * checking the gold taken both locally and on the server. It then equips and unequips an owned
 * tool, following the bottom button's label.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolShopTest {
	@Test
	public void toolsAreBoughtInShopAndEquipAndEquippedThere() {
		Game.startServer();
		Game game = Game.start();
		game.touch(MainState.mainMenuScene.shop);
		game.idle(1);
		ShopScene shop = MainState.shopScene;
		game.touch(shop.tabTools);
		game.touch(shop.tools[0]);
		// Waits for the tool's cost to show before buying; 1000 start gold minus 50 leaves 950.
		game.waitFor(() -> "50".equals(shop.costText.getText().toString()));
		game.touch(shop.bottomRect);
		game.waitFor(() -> shop.tools[0].getChildByTag(ShopScene.TAG_CHECK) != null);
		assertEquals(1, Settings.tools[ToolType.PROTECT_1.ordinal()]);
		assertEquals(950, Settings.money);

		game.back();
		game.idle(1);
		game.touch(MainState.mainMenuScene.singlePlayer);
		game.idle(1);
		EquipScene equip = MainState.equipScene;
		game.touch(equip.tools[1]);
		// A tool not yet owned offers Buy; 950 minus 40 leaves 910.
		game.waitFor(() -> "40".equals(equip.costText.getText().toString()));
		assertEquals("Buy", equip.buyText.getText().toString());
		game.touch(equip.bottomRect);
		game.waitFor(() -> Settings.money == 910);
		assertEquals(1, Settings.tools[ToolType.MINE_1.ordinal()]);
		assertEquals(910, Game.player().money);

		// The tool bought in the shop is owned here, so the button offers Equip; once equipped it
		// reads Start until the tool is selected again.
		game.touch(equip.tools[0]);
		assertEquals("Equip", equip.buyText.getText().toString());
		game.touch(equip.bottomRect);
		assertTrue(equip.equipped.contains(0));
		assertEquals("Start", equip.buyText.getText().toString());
		game.touch(equip.tools[0]);
		assertEquals("Unequip", equip.buyText.getText().toString());
		game.touch(equip.bottomRect);
		assertFalse(equip.equipped.contains(0));
	}
}
