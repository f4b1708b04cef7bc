/*
 * Buys gold through the billing flow twice, first unpaid and then paid, and then buys the rare
 * bunker skin. After each step it checks the money both in Settings and on the server.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoneyShopTest {
	/** The store paid, as only a test may make it. */
	static class Store extends InAppBillingStandIn {
		boolean paid;

		Store() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		protected Intent purchase(String packageName, String sku, String developerPayload) {
			if (!paid)
				return super.purchase(packageName, sku, developerPayload);
			// A successful result: RESULT_OK for the activity, response code 0, and purchase data
			// naming the requested SKU.
			return new Intent().putExtra(RESULT_CODE, Activity.RESULT_OK).putExtra("RESPONSE_CODE", 0)
					.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
		}
	}

	@Test
	public void goldPacksAndTheRareBunkerComeOnlyWhenPaid() {
		Store store = new Store();
		// Must be set before Game.start, which builds its own billing only when none is set.
		Game.billing = store;
		Game.startServer();
		Game game = Game.start();
		game.touch(MainState.mainMenuScene.shop);
		game.idle(1);
		game.touch(MainState.shopScene.plus);
		MoneyShopScene moneyShop = MainState.moneyShopScene;
		game.touch(moneyShop.packs[2]);
		assertEquals("9.99$ = 570 Gold", moneyShop.description.getText().toString());

		game.touch(moneyShop.bottomRect);
		game.answerPurchase();
		game.idle(0.5);
		// With paid still false nothing is credited, so both copies keep the starting 1000.
		assertEquals(1000, Settings.money);
		assertEquals(1000, Game.player().money);

		store.paid = true;
		game.touch(moneyShop.bottomRect);
		game.answerPurchase();
		// 1000 plus the 570 of pack 2 gives 1570.
		game.waitFor(() -> "1570".equals(moneyShop.moneyText.getText().toString()));
		assertEquals(1570, Settings.money);

		game.back();
		ShopScene shop = MainState.shopScene;
		game.touch(shop.tabSkin);
		game.touch(shop.rareBunker);
		game.touch(shop.bottomRect);
		game.answerPurchase();
		assertEquals(1, Settings.rare);
		// After the skin purchase the money reads 1720, which is 150 above 1570.
		assertEquals(1720, Settings.money);
		// The server's copy updates later, so the test waits on it before comparing money.
		game.waitFor(() -> Game.player().rare == 1);
		assertEquals(1720, Game.player().money);
	}
}
