package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleplayerBackTest {
	@Test
	public void backDuringTheBattleReturnsToTheMainMenu() {
		Game game = Game.start();
		Battle battle = Battle.start(game);
		GameSceneSingleplayer scene = battle.scene;
		battle.awaitMove();
		int hp = scene.enemyBunker.hp;
		battle.pick(SelectType.BOTTOM);
		game.idle(5); // the cannon is on its way

		game.back();
		assertEquals(MainState.STATE_MAINMENU, MainState.state);
		assertTrue(MainState.mainMenuScene.isVisible());
		assertFalse(scene.isVisible());
		assertTrue(Assets.music.isPlaying());
		// The battle does not go on behind the menu.
		game.idle(60);
		assertEquals(hp, scene.enemyBunker.hp);
		assertEquals(MainState.STATE_MAINMENU, MainState.state);

		// The next battle builds its units anew: the last one's wreck, badge and shield sprites go.
		IEntity[] last = { scene.cannon.spriteDamaged, scene.tank.damaged, scene.tank.rank, scene.tank.protect };
		Battle.start(game);
		for (IEntity sprite : last)
			assertFalse(sprite.hasParent());
	}
}
