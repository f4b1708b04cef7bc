/*
 * Checks that the server's player record drives the client's profile. The test changes the
 * record's nick, level, money, a tool and a medal, then drops the connection. Opening the shop
 * then loads those values into Settings and into the shop, settings and hall of fame screens.
 * Finally it writes one server packet in two pieces.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;

import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;
import com.sollarix.ironlogic.multiplayer.server.GameServer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Test
	public void theServersProfileShowsAndOwnedToolsAndMedalsAreStored() throws Exception {
		Game.startServer();
		Game game = Game.start();
		assertEquals(Game.player().nick, MainState.settingsScene.nick.getText().toString());
		assertEquals(GameServer.START_MONEY, Settings.money);

		GameServer.Player player = Game.player();
		player.nick = "Sergeant";
		player.level = 3;
		player.money = 1234;
		player.tools.add(2);
		player.medals.add(MedalType.FIRST_WIN);
		// The edits are made on the server's record directly, so the client only sees them after
		// this drop and the next shop visit.
		game.dropConnection();

		game.touch(MainState.mainMenuScene.shop);
		game.waitFor(() -> Settings.money == 1234 && Settings.medals[MedalType.FIRST_WIN] == 1);
		game.idle(1);
		assertEquals("1234", MainState.shopScene.moneyText.getText().toString());
		assertEquals("3", MainState.shopScene.levelText.getText().toString());
		// Tool 2 is the one added to the record; tool 0 stays unowned.
		assertEquals(1, Settings.tools[2]);
		assertEquals(0, Settings.tools[0]);
		assertEquals("Sergeant", MainState.settingsScene.nick.getText().toString());

		game.back();
		game.idle(1);
		game.touch(MainState.mainMenuScene.fame);
		game.waitFor(() -> game.screen().contains("Level 3"));
		assertEquals("Sergeant", MainState.hallOfFameScene.playerNick.getText().toString());

		// A message that arrives in two pieces is read once it is whole.
		ChannelBuffer balance = new Packet(0).putString("23;4321").toBuffer();
		// The first 3 bytes are sent alone and followed by a pause, so the client holds a partial
		// packet; money may only become 4321 once the rest arrives.
		Game.player().channel.write(balance.slice(0, 3)).awaitUninterruptibly();
		Thread.sleep(200);
		Game.player().channel.write(balance.slice(3, balance.readableBytes() - 3));
		game.waitFor(() -> Settings.money == 4321);
	}
}
