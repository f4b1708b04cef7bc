package com.sollarix.bunker;

import static org.junit.Assert.fail;

import com.sollarix.ironlogic.singleplayer.GameSceneSingleplayer;

import java.util.function.BooleanSupplier;

import org.andengine.entity.Entity;

/**
 * The player's part in a singleplayer battle against the computer, by touches only: starts it from
 * the main menu, waits for the moves and picks lanes.
 */
public class Battle {
	public final Game game;
	public final GameSceneSingleplayer scene = MainState.gameSceneSingleplayer;
	/** The lane where the first shell landed since the last pick, seen while waiting. */
	public SelectType shell;
	private boolean boomShown;

	Battle(Game game) {
		this.game = game;
	}

	/** From the main menu: Singleplayer, then Start in the Equip screen. */
	public static Battle start(Game game) {
		game.touch(MainState.mainMenuScene.singlePlayer);
		game.idle(1);
		game.touch(MainState.equipScene.bottomRect);
		game.idle(0.5);
		return new Battle(game);
	}

	public boolean over() {
		return scene.winBackground.hasParent() || scene.loseBackground.hasParent();
	}

	/** The lanes take a pick and the turn timer runs. */
	public boolean lanesOpen() {
		return scene.top.sprite.isVisible() && scene.timerText.isVisible();
	}

	public SelectArea lane(SelectType type) {
		return type == SelectType.TOP ? scene.top : type == SelectType.MIDDLE ? scene.mid : scene.bot;
	}

	/** Lets game time pass until the condition holds; fails if the battle stalls that long. */
	public void until(BooleanSupplier condition, double seconds, String what) {
		for (double t = 0; !condition.getAsBoolean(); t += 0.1) {
			if (t > seconds)
				fail("The battle stalls: no " + what + " after " + seconds + " s");
			game.idle(0.1);
			boolean shown = scene.boom.isVisible();
			if (shown && !boomShown && shell == null)
				shell = laneHit();
			boomShown = shown;
		}
	}

	/** Waits for the next move: the lanes open for the player's attack or defence, or the battle is over. */
	public void awaitMove() {
		until(() -> over() || lanesOpen(), 60, "move");
	}

	/** Touches the lane to select it and again to confirm. */
	public void pick(SelectType type) {
		shell = null;
		boomShown = scene.boom.isVisible();
		game.touch(lane(type).sprite);
		game.touch(lane(type).sprite);
	}

	SelectType laneHit() {
		float x = scene.boom.getX() + scene.boom.getWidth() / 2, y = scene.boom.getY() + scene.boom.getHeight() / 2;
		for (SelectType type : new SelectType[] { SelectType.TOP, SelectType.MIDDLE, SelectType.BOTTOM })
			if (lane(type).sprite.contains(x, y))
				return type;
		return SelectType.NOTHING;
	}

	/** The unit of the lane shows on the field. */
	public boolean unitShown(SelectType type) {
		if (type == SelectType.TOP)
			return onField(scene.sGroup.soldiers[0].spriteRun);
		if (type == SelectType.MIDDLE)
			return onField(scene.tank.body);
		return onField(scene.cannon.spriteMove) || scene.cannon.spritePrepare != null && onField(scene.cannon.spritePrepare);
	}

	static boolean onField(Entity unit) {
		return unit.isVisible() && unit.getX() >= 0 && unit.getX() < 1280 && unit.getY() >= 0 && unit.getY() < 720;
	}

	/** The damage of the unit that attacks along the lane (the computer's units match the player's). */
	public static int damage(SelectType type) {
		return type == SelectType.TOP ? Settings.soldierDamage : type == SelectType.MIDDLE ? Settings.tankDamage : Settings.cannonDamage;
	}
}
