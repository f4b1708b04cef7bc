/*
 * Buys and equips all six tools on the equip screen, starts a singleplayer battle and checks the
 * tool bar's order and x positions. It then uses smoke and protection on the tutorial's first
 * attack. On the computer's turn that follows, it places mines on the top lane, sends the scout to
 * the middle and defends the bottom lane. bar reads the bar's current order, which shrinks as
 * tools are used, so tool looks up each sprite afresh.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleplayerToolsTest {
	/**
	 * Set once the battle has started; bar and tool both read it.
	 */
	GameSceneSingleplayer scene;

	List<ToolType> bar() {
		List<ToolType> types = new ArrayList<ToolType>();
		for (Tool tool : scene.tools.tools)
			types.add(tool.type);
		return types;
	}

	Sprite tool(ToolType type) {
		// The index is taken from the current bar, so a tool already used (index -1) makes get
		// throw.
		return scene.tools.tools.get(bar().indexOf(type)).sprite;
	}

	@Test
	public void toolsEquippedInEquipShowInTheToolBarAndActWhenUsed() {
		Game.startServer();
		Game game = Game.start();
		game.touch(MainState.mainMenuScene.singlePlayer);
		game.idle(1);
		EquipScene equip = MainState.equipScene;
		// The screen's own refresh locks the tools no one owns yet.
		game.waitFor(() -> equip.tools[5].getChildByTag(EquipScene.TAG_BLOCK) != null);
		// Each slot takes two rounds: select and buy, waiting until Settings counts the tool as
		// owned, then select again and equip.
		for (int slot = 0; slot < 6; slot++) {
			int tool = equip.getToolByNumber(slot);
			game.touch(equip.tools[slot]);
			game.touch(equip.bottomRect); // buy
			game.waitFor(() -> Settings.tools[tool] > 0);
			game.touch(equip.tools[slot]);
			game.touch(equip.bottomRect); // equip
		}
		game.touch(equip.bottomRect); // start
		game.idle(0.5);
		Battle battle = new Battle(game);
		scene = battle.scene;
		assertEquals(Arrays.asList(ToolType.PROTECT_1, ToolType.MINE_1, ToolType.SMOKE, ToolType.SCOUT, ToolType.PROTECT_2, ToolType.MINE_2), bar());
		for (int i = 0; i < 6; i++) {
			Sprite sprite = scene.tools.tools.get(i).sprite;
			assertTrue(sprite.hasParent() && sprite.isVisible());
			// Tools sit 65 apart from x 20, so slot 0 is at 20 and slot 5 at 345.
			assertEquals(20 + 65 * i, sprite.getX(), 0.01);
		}

		// The player's turn (the tutorial's first): smoke, then a protected tank.
		battle.awaitMove();
		game.touch(tool(ToolType.SMOKE));
		assertEquals(ToolType.SMOKE, scene.selectedTool);
		game.touch(tool(ToolType.PROTECT_1));
		int enemyHp = scene.enemyBunker.hp;
		battle.pick(SelectType.MIDDLE);
		game.idle(1);
		assertTrue(scene.tank.protect.isVisible());
		assertFalse(bar().contains(ToolType.SMOKE) || bar().contains(ToolType.PROTECT_1));
		battle.awaitMove();
		// A protected tank that meets the computer's guard still fires, at 0.3 of its damage.
		int damage = battle.shell == SelectType.MIDDLE ? (int) (0.3f * Settings.tankDamage) : Settings.tankDamage;
		assertEquals(enemyHp - damage, scene.enemyBunker.hp);

		// The computer's turn: mines on the top lane, the scout to the middle, then a defence.
		assertEquals(TurnType.ENEMY, scene.turn);
		game.touch(tool(ToolType.MINE_1));
		assertTrue(scene.top.mineSprite.isVisible());
		battle.pick(SelectType.TOP);
		for (Sprite mine : scene.mines)
			assertTrue(mine.isVisible() && mine.getY() >= 160 && mine.getY() < 210);
		assertFalse(bar().contains(ToolType.MINE_1));
		// Placing mines does not end the turn: the lanes reopen within a second.
		battle.until(battle::lanesOpen, 1, "lanes after the mines");

		game.touch(tool(ToolType.SCOUT));
		battle.pick(SelectType.MIDDLE);
		// The tank report shows only if the computer's unit is in the middle lane; otherwise the
		// empty report shows.
		AnimatedSprite report = scene.enemySelect == SelectType.MIDDLE ? scene.jeep.revealTank : scene.jeep.revealEmpty;
		battle.until(report::hasParent, 15, "scout report");
		battle.until(battle::lanesOpen, 15, "lanes after the scout");
		assertFalse(bar().contains(ToolType.SCOUT));

		int playerHp = scene.playerBunker.hp;
		SelectType attacker = scene.enemySelect;
		battle.pick(SelectType.BOTTOM);
		battle.awaitMove();
		for (Sprite mine : scene.mines)
			assertFalse(mine.isVisible());
		// Soldiers that cross the mines lose 0.3 of their damage.
		int taken = attacker == SelectType.BOTTOM ? 0
				: attacker == SelectType.TOP ? (int) (Settings.soldierDamage * 0.7f) : Battle.damage(attacker);
		assertEquals(playerHp - taken, scene.playerBunker.hp);
	}
}
