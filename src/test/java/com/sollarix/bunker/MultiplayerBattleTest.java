package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerBattleTest {
	Duel duel;

	/** The game attacks a lane; the rival, told to defend, plays its part and picks a lane. */
	void gameAttacks(int lane, Object[]... rivalMessages) throws Exception {
		duel.lane(duel.lane(lane));
		assertEquals("3;100", duel.await("3"));
		for (Object[] message : rivalMessages)
			duel.rival.send(message);
		assertTrue(duel.await("3").startsWith("3;" + lane + ";"));
	}

	@Test
	public void battleThroughTheServerEndsWithRewards() throws Exception {
		duel = new Duel();
		Game game = duel.game;
		game.touch(MainState.mainMenuScene.multiPlayer);
		game.idle(1);
		duel.buyAndEquip(0, 2, 50); // protection 1
		duel.buyAndEquip(1, 0, 40); // mine 1
		duel.buyAndEquip(2, 5, 30); // smoke
		duel.buyAndEquip(3, 6, 70); // scout
		game.back();
		game.idle(1);

		duel.begin(true);
		GameScene scene = duel.scene;
		assertEquals("Rival", duel.scene.enemyNick.getText().toString());
		game.touch(duel.scene.info);
		assertTrue(duel.scene.enemyInfoBackground.isVisible());
		assertTrue(game.screen().contains("Level: 1\nVictory!: 0\nDefeat: 0"));
		game.touch(duel.scene.enemyInfoBackground);
		game.idle(1);
		assertFalse(duel.scene.enemyInfoBackground.isVisible());
		assertEquals(TurnType.PLAYER, scene.turn);

		// 1. Smoke and protection on the soldiers; the rival scouts (smoke), mines their lane and picks it.
		game.touch(duel.tool(ToolType.SMOKE).sprite);
		game.touch(duel.tool(ToolType.PROTECT_1).sprite);
		duel.lane(scene.top);
		assertEquals("3;100", duel.await("3"));
		duel.rival.send(12, 6, 0);
		assertEquals("12;6;2", duel.await("12"));
		duel.rival.send(12, 0, 0);
		duel.rival.send(4, 0);
		assertEquals("3;0;1;0;-1", duel.await("3"));
		duel.settle(TurnType.ENEMY);
		assertEquals(98, duel.theirs.hp);

		// 2. The rival's protected tank; the game mines and scouts its lane, then picks it.
		duel.rival.send(12, 3);
		duel.mineTheTanksLane();
		game.touch(duel.tool(ToolType.SCOUT).sprite);
		duel.lane(scene.mid);
		game.waitFor(() -> scene.jeep.revealTank.hasParent());
		game.waitFor(() -> scene.mid.sprite.isVisible());
		duel.lane(scene.mid);
		assertEquals("4;1", duel.await("4"));
		duel.settle(TurnType.PLAYER);
		assertEquals(90, duel.mine.hp);

		// 3. Cannon; the rival's defence, repair and second mine on that lane, then no pick.
		gameAttacks(2, new Object[] { 11, 0 }, new Object[] { 11, 1 }, new Object[] { 12, 1, 2 }, new Object[] { 4, 3 });
		duel.settle(TurnType.ENEMY);
		assertEquals(89, duel.theirs.hp);

		// 4. The rival's air strike, then its cannon with soldiers in support; the game picks the cannon.
		duel.rival.send(11, 3);
		game.waitFor(() -> duel.agree() && duel.mine.hp == 70);
		duel.rival.send(11, 2, 0);
		duel.rival.send(3, 2);
		game.waitFor(() -> scene.bot.sprite.isVisible());
		duel.lane(scene.bot);
		assertEquals("4;2", duel.await("4"));
		duel.settle(TurnType.PLAYER);
		assertEquals(58, duel.mine.hp);

		// 5. Tank; the rival picks the soldiers' lane.
		gameAttacks(1, new Object[] { 4, 0 });
		duel.settle(TurnType.ENEMY);
		assertEquals(59, duel.theirs.hp);

		// 6. The rival's soldiers with the tank in support; the game picks the tank's lane.
		duel.rival.send(11, 2, 1);
		duel.rival.send(3, 0);
		game.waitFor(() -> scene.mid.sprite.isVisible());
		duel.lane(scene.mid);
		duel.settle(TurnType.PLAYER);
		assertEquals(46, duel.mine.hp);

		// 7. Support unit and soldiers; the rival picks the soldiers' lane, so the support attacks.
		game.touch(scene.support[2].sprite);
		duel.lane(scene.top);
		int support = scene.supportUnit.ordinal();
		assertEquals("3;100", duel.await("3"));
		duel.rival.send(4, 0);
		assertEquals("3;0;0;1;" + support, duel.await("3"));
		duel.settle(TurnType.ENEMY);
		assertEquals(support == 1 ? 29 : 14, duel.theirs.hp);

		// 8. The rival's soldiers; the game picks their lane.
		duel.rival.send(3, 0);
		game.waitFor(() -> scene.top.sprite.isVisible());
		duel.lane(scene.top);
		duel.settle(TurnType.PLAYER);

		// 9. Cannon; the rival picks its lane.
		gameAttacks(2, new Object[] { 4, 2 });
		duel.settle(TurnType.ENEMY);

		// 10. The rival's cannon; the game's defence halves it, the game picks the tank's lane.
		duel.rival.send(3, 2);
		game.waitFor(() -> scene.support[0].registered);
		game.touch(scene.support[0].sprite);
		assertEquals("11;0", duel.await("11"));
		duel.lane(scene.mid);
		duel.settle(TurnType.PLAYER);
		assertEquals(46 - 22, duel.mine.hp);

		// 11. Cannon, no pick: the rival's bunker falls.
		gameAttacks(2, new Object[] { 4, 3 });
		game.waitFor(() -> scene.winBackground.hasParent() && duel.scene.wexpText.getText().toString().equals("100/300")
				&& Settings.medals[MedalType.FIRST_WIN] == 1);
		assertEquals(0, scene.enemyBunker.hp);
		assertEquals("9;25;25;25", duel.await("9"));
		String won = game.screen();
		for (String line : new String[] { "Victory!", "Rating: +25", "Experience: +100", "Money: +100", "Level 2", "100/300" })
			assertTrue(line + " in\n" + won, won.contains(line));

		// The server's records and the game's profile hold the new totals.
		assertEquals(2, duel.me().level);
		assertEquals(1, duel.me().win);
		assertEquals(1025, duel.me().rating);
		assertEquals(1000 - 190 + 100 + 50, duel.me().money);
		assertEquals(1, duel.them().lose);
		assertEquals(975, duel.them().rating);
		assertEquals(duel.me().money, Settings.money);
		assertEquals(2, Settings.level);

		// Back on the menu the new medal shows, and a touch hides it.
		game.touch(640, 360);
		game.idle(2);
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		String menu = game.screen();
		assertTrue(menu, menu.contains("First victory") && menu.contains("Money: +50"));
		game.touch(640, 360);
		game.idle(1);
		assertFalse(game.screen().contains("First victory"));

		// Hall of Fame shows the new totals and the top list the win.
		game.touch(MainState.mainMenuScene.fame);
		game.waitFor(() -> game.screen().contains("Rival"));
		String fame = game.screen();
		for (String line : new String[] { "Level 2", "Rating: 1025", "Victory!: 1", "Defeat: 0", "100/300" })
			assertTrue(line + " in\n" + fame, fame.contains(line));
	}
}
