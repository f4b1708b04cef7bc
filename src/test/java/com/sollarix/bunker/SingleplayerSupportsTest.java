/*
 * Plays up to 20 singleplayer battles until all four supports have been used and a unit support
 * has been seen while the computer shelled the player's own lane. Each move checks every support's
 * countdown against needTurns minus the scene's turnsCount and picks one that is ready for the
 * current side. It then checks that support's effect: air damage, capped repair, the defence
 * sprite and halved damage, or a second unit that still hits. Turns without a support just pass.
 */
package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleplayerSupportsTest {
	@Test
	public void eachSupportActsOnceItsTurnCountAllows() {
		Game game = Game.start();
		Set<SupportType> used = EnumSet.noneOf(SupportType.class);
		// Set once the computer's bunker has shelled the lane the player sent a unit along while a
		// support unit went too.
		boolean sameLane = false;
		// After 20 battles the loop stops, and the final assert fails if any support was never
		// used.
		for (int b = 0; b < 20 && (used.size() < 4 || !sameLane); b++) {
			Battle battle = Battle.start(game);
			GameSceneSingleplayer scene = battle.scene;
			for (int move = 0; used.size() < 4 || !sameLane; move++) {
				battle.awaitMove();
				if (battle.over()) {
					game.touch(640, 360);
					game.idle(1);
					break;
				}
				boolean attack = scene.turn == TurnType.PLAYER;
				int playerHp = scene.playerBunker.hp, enemyHp = scene.enemyBunker.hp;
				Support ready = null;
				for (Support support : scene.support) {
					// left is how many turns the support still waits: needTurns 3 at turnsCount 1
					// gives 2, shown as "2"; at 0 or below the counter is hidden.
					int left = support.needTurns - scene.turnsCount;
					assertEquals(left > 0, support.turns.isVisible());
					if (left > 0)
						assertEquals(String.valueOf(left), support.turns.getText().toString());
					// AIR and UNIT match the player's attack and the others the defence, so a
					// support is ready only on its own side.
					boolean side = support.type == SupportType.AIR || support.type == SupportType.UNIT;
					// UNIT stays wanted after its first use until the same-lane case has been
					// seen.
					if (left <= 0 && side == attack && (!used.contains(support.type) || support.type == SupportType.UNIT && !sameLane))
						ready = support;
				}
				if (b == 0 && move == 0) {
					// Nothing is ready at the start: a touch on each support does nothing.
					for (Support support : scene.support)
						game.touch(support.sprite);
					assertEquals(SupportType.NOTHING, scene.selectedSupport);
					// The plane, defence and repair sprites must not appear from those touches.
					assertFalse(scene.plane.sprite.hasParent() || scene.bunkerDefense.hasParent() || scene.bunkerRepair.hasParent());
				}
				if (ready != null) {
					game.touch(ready.sprite);
					assertEquals(ready.type, scene.selectedSupport);
					// Using any support resets the shared turnsCount to 0, so every countdown
					// restarts.
					assertEquals("every count starts again", 0, scene.turnsCount);
					used.add(ready.type);
				}
				SupportType support = ready == null ? SupportType.NOTHING : ready.type;
				if (support == SupportType.AIR) {
					assertTrue(scene.plane.sprite.hasParent());
					battle.until(() -> scene.enemyBunker.hp < enemyHp, 10, "air strike");
					// The damage is clamped at zero: enemyHp 20 with airDamage 30 leaves 0.
					assertEquals(Math.max(0, enemyHp - Settings.airDamage), scene.enemyBunker.hp);
				} else if (support == SupportType.REPAIR) {
					assertTrue(scene.bunkerRepair.hasParent());
					// The repair is capped: hp 90 with repair 20 and maxHP 100 gives 100.
					assertEquals(Math.min(playerHp + Settings.repair, scene.playerBunker.maxHP), scene.playerBunker.hp);
				} else if (support == SupportType.DEFENSE) {
					assertTrue(scene.bunkerDefense.hasParent());
				}

				if (attack && support == SupportType.UNIT) {
					battle.pick(SelectType.BOTTOM);
					// The scene chooses the helper's lane itself, and it must differ from the
					// bottom lane the player picked.
					SelectType helper = scene.supportUnit;
					game.idle(3);
					assertTrue("a second unit goes along", helper != SelectType.BOTTOM && battle.unitShown(helper));
					battle.until(() -> scene.turn != TurnType.PLAYER || battle.over(), 60, "end of the turn");
					// enemySelect is the lane the computer's bunker shelled this turn.
					if (scene.enemySelect == SelectType.BOTTOM) {
						// The shell destroys the cannon, and the support unit still hits the bunker.
						sameLane = true;
						assertEquals(Math.max(0, enemyHp - Battle.damage(helper)), scene.enemyBunker.hp);
					}
				} else if (attack) {
					// The player's own turns pass by the timer: the computer's bunker is left standing.
					battle.until(() -> !battle.lanesOpen(), 31, "end of the turn");
				} else {
					int hp = scene.playerBunker.hp;
					// On defence the picked lane cycles through the three lanes by move number.
					SelectType lane = SelectType.values()[move % 3], attacker = scene.enemySelect;
					battle.pick(lane);
					if (support == SupportType.DEFENSE) {
						battle.awaitMove();
						// Guarding the attacker's lane blocks all damage; otherwise DEFENSE halves
						// it with truncation, so 25 becomes 12.
						int damage = lane == attacker ? 0 : (int) (Battle.damage(attacker) * 0.5f);
						assertEquals("the defence halves the damage", Math.max(0, hp - damage), scene.playerBunker.hp);
					}
				}
			}
		}
		assertEquals(EnumSet.of(SupportType.DEFENSE, SupportType.REPAIR, SupportType.UNIT, SupportType.AIR), used);
	}
}
