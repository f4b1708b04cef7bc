package com.sollarix.bunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollarix.ironlogic.multiplayer.GameSceneMultiplayer;
import com.sollarix.ironlogic.multiplayer.client.Client;
import com.sollarix.ironlogic.multiplayer.server.GameServer;

import java.io.IOException;

import org.andengine.entity.sprite.Sprite;

/**
 * A multiplayer battle of the game against a Rival through the server stand-in: the test touches
 * the game's screen and sends the rival's messages.
 */
public class Duel {
	public final GameServer server = Game.startServer();
	public final Game game = Game.start();
	public final Rival rival;
	public final GameSceneMultiplayer scene = MainState.gameSceneMultiplayer;
	/** The server's sides of the battle, kept after it ends. */
	public GameServer.Side mine, theirs;

	public Duel() throws IOException {
		this("Rival");
	}

	/** A rival that takes this nick, or keeps a new player's when it is null. */
	public Duel(String nick) throws IOException {
		rival = new Rival(server.getPort(), "rival", nick);
		game.waitFor(() -> server.players.containsKey("rival") && (nick == null || server.players.get("rival").nick.equals(nick)));
	}

	public GameServer.Player me() {
		return server.players.get(Client.getInstance().ID);
	}

	public GameServer.Player them() {
		return server.players.get("rival");
	}

	/** From the main menu: Multiplayer, then Start in Equip; the server queues the game, or matches it. */
	public void search() {
		game.touch(MainState.mainMenuScene.multiPlayer);
		game.idle(1);
		game.touch(MainState.equipScene.bottomRect);
		game.waitFor(() -> server.queue.contains(me()) || server.sides.containsKey(me()));
	}

	/** Both search, the longest waiting moves first; returns once the game shows the battle. */
	public void begin(boolean gameFirst) throws IOException {
		if (!gameFirst) {
			rival.send(0);
			game.waitFor(() -> server.queue.contains(them()));
		}
		search();
		if (gameFirst)
			rival.send(0);
		await("6");
		assertEquals("2;" + (gameFirst ? me() : them()).nick, await("2"));
		game.waitFor(() -> !scene.connectingBackground.hasParent());
		mine = server.sides.get(me());
		theirs = server.sides.get(them());
	}

	/** Waits for the rival's next message with this code and takes it. */
	public String await(String code) {
		game.waitFor(() -> rival.has(code));
		return rival.take(code);
	}

	/** Touches a lane to select it and again to confirm. */
	public void lane(SelectArea lane) {
		game.touch(lane.sprite);
		game.touch(lane.sprite);
	}

	public SelectArea lane(int index) {
		return new SelectArea[] { scene.top, scene.mid, scene.bot }[index];
	}

	/** Buys the tool in an Equip slot (slot, tool id, cost) and equips it. */
	public void buyAndEquip(int slot, int tool, int cost) {
		EquipScene equip = MainState.equipScene;
		game.touch(equip.tools[slot]);
		game.waitFor(() -> equip.selectedCost == cost);
		game.touch(equip.bottomRect);
		game.waitFor(() -> Settings.tools[tool] == 1 && equip.tools[slot].getChildByTag(EquipScene.TAG_BLOCK) == null);
		game.touch(equip.tools[slot]);
		game.touch(equip.bottomRect);
	}

	public Tool tool(ToolType type) {
		for (Tool tool : scene.tools.tools)
			if (tool.type == type)
				return tool;
		throw new AssertionError("No tool " + type);
	}

	/** On the rival's tank attack, the game mines the tank's lane; the mine shows, and input comes back. */
	public void mineTheTanksLane() throws IOException {
		rival.send(3, 1);
		game.waitFor(() -> scene.mid.sprite.isVisible() && tool(ToolType.MINE_1).registered);
		game.touch(tool(ToolType.MINE_1).sprite);
		lane(scene.mid);
		assertEquals("12;0;1", await("12"));
		for (Sprite mine : scene.mines)
			assertTrue(mine.isVisible() && mine.hasParent());
		game.idle(0.5);
	}

	/** Both bunkers on the game's screen as the server counts them. */
	public boolean agree() {
		return scene.playerBunker.hp == mine.hp && scene.enemyBunker.hp == theirs.hp;
	}

	/** Waits until the turn is the given one and the bunkers agree with the server. */
	public void settle(TurnType turn) {
		try {
			game.waitFor(() -> scene.turn == turn && agree());
		} catch (AssertionError e) {
			throw new AssertionError("Turn " + scene.turn + ", bunkers on the screen " + scene.playerBunker.hp + " and "
					+ scene.enemyBunker.hp + ", on the server " + mine.hp + " and " + theirs.hp);
		}
	}
}
