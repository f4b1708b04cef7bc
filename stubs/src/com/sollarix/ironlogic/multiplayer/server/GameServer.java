// Stand-in for the game's server, which no registry serves: a plain Netty 3 server that keeps
// players in memory by device id and answers the client's messages in the game's own Packet
// wire format. Start it alone with `mvn -B -q compile exec:java` (see README).
package com.sollarix.ironlogic.multiplayer.server;

import com.sollarix.ironlogic.multiplayer.client.net.ClientConnection;
import com.sollarix.ironlogic.multiplayer.client.net.handlers.ClientDecoder;
import com.sollarix.ironlogic.multiplayer.client.net.handlers.ClientEncoder;
import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class GameServer {
	/** Versions below this setting are refused; by default all pass. */
	public static final String MIN_VERSION = "bunker.server.minVersion";
	public static final int START_MONEY = 1000;
	/** Gold of money_pack1..5. */
	static final int[] PACKS = { 50, 270, 570, 900, 1700 };
	/** Cost of each tool, by ToolType ordinal. */
	static final int[] TOOL_COSTS = { 40, 80, 50, 100, 60, 30, 70 };
	/** Level 1 value and the rise per level of bunker health and soldier, tank, cannon damage. */
	static final int[] START_VALUES = { 100, 12, 30, 45 };
	static final int[] VALUE_STEPS = { 20, 3, 5, 7 };
	static final int TOP_SIZE = 10;

	public static class Player {
		/** Players made so far: a new player's nick is "Player" and this count, unique like a chosen one. */
		static int made;
		public String nick = "Player" + ++made;
		public int level = 1, win, lose, exp, money = START_MONEY, nextLevel = 100, airDamage = 20, rare,
				repair = 15, rating = 1000;
		public final int[] levels = { 1, 1, 1, 1 };
		public final int[] values = START_VALUES.clone();
		public final Set<Integer> tools = new TreeSet<Integer>(), medals = new TreeSet<Integer>();
		public Channel channel;
	}

	/** Players by device id. */
	public final Map<String, Player> players = new ConcurrentHashMap<String, Player>();

	/** Experience, money and rating for a battle won and for one lost; gold for a medal. */
	static final int[] WIN = { 100, 100, 25 }, LOSS = { 25, 25, 25 };
	static final int MEDAL_MONEY = 50, QUIT_RATING = 50;

	/**
	 * A player's side of a battle: its bunker's hit points, and what it holds for the exchange under
	 * way, as attacker (lane, protection, support unit, smoke, the damage factor of the unit in each
	 * lane, index 3 for none) or as defender (the bunker's damage factor).
	 */
	public static class Side {
		final Player player;
		Side enemy;
		public int hp;
		int lane, protect, unit;
		boolean smoke;
		float defence;
		final float[] factor = new float[4];

		Side(Player player) {
			this.player = player;
			hp = player.values[0];
			reset();
		}

		void reset() {
			protect = 0;
			unit = -1;
			smoke = false;
			defence = 1;
			Arrays.fill(factor, 1);
		}
	}

	/** Players waiting for an opponent, the longest waiting first; sides of the battles under way. */
	public final List<Player> queue = new ArrayList<Player>();
	public final Map<Player, Side> sides = new HashMap<Player, Side>();
	/** Battles won in a row. */
	final Map<Player, Integer> streaks = new HashMap<Player, Integer>();
	private final ServerBootstrap bootstrap;
	private final Channel serverChannel;

	public GameServer(int port) {
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(() -> Channels.pipeline(new ClientDecoder(), new ClientEncoder(),
				new SimpleChannelUpstreamHandler() {
					@Override
					public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
						synchronized (GameServer.this) {
							handle(e.getChannel(), ((Packet) e.getMessage()).getString());
						}
					}

					@Override
					public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
						e.getCause().printStackTrace();
					}
				}));
		serverChannel = bootstrap.bind(new InetSocketAddress("localhost", port));
	}

	public int getPort() {
		return ((InetSocketAddress) serverChannel.getLocalAddress()).getPort();
	}

	public void stop() {
		serverChannel.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

	static void send(Channel channel, Object... fields) {
		StringBuilder s = new StringBuilder();
		for (Object field : fields)
			s.append(s.length() == 0 ? "" : ";").append(field);
		channel.write(new Packet(0).putString(s.toString()));
	}

	static int cost(int level) {
		return 40 * (level - 1);
	}

	static int value(int item, int level) {
		return START_VALUES[item] + VALUE_STEPS[item] * (level - 1);
	}

	void handle(Channel channel, String message) {
		String[] f = message.split(";");
		Player p = (Player) channel.getAttachment();
		switch (Integer.parseInt(f[0])) {
		case 20:
			send(channel, 20, Integer.parseInt(f[1]) < Integer.getInteger(MIN_VERSION, 0) ? 101 : 100);
			break;
		case 7:
			p = players.computeIfAbsent(f.length > 1 ? f[1] : "", id -> new Player());
			p.channel = channel;
			channel.setAttachment(p);
			sendProfile(p);
			List<Object> tools = new ArrayList<Object>(p.tools);
			tools.add(0, 19);
			send(channel, tools.toArray());
			break;
		case 27:
			List<Object> medals = new ArrayList<Object>(p.medals);
			medals.add(0, 27);
			send(channel, medals.toArray());
			break;
		case 1:
			for (Player other : players.values())
				if (other != p && other.nick.equalsIgnoreCase(f[1])) {
					send(channel, 1, 101);
					return;
				}
			p.nick = f[1];
			send(channel, 1, 100);
			break;
		case 10:
			List<Player> top = new ArrayList<Player>(players.values());
			top.sort((a, b) -> b.win - a.win);
			List<Object> list = new ArrayList<Object>();
			list.add(10);
			for (int i = 0; i < Math.min(TOP_SIZE, top.size()); i++) {
				list.add(i + 1);
				list.add(top.get(i).nick);
				list.add(top.get(i).win);
			}
			send(channel, list.toArray());
			break;
		case 14:
			int infoItem = Integer.parseInt(f[1]), infoLevel = Integer.parseInt(f[2]);
			send(channel, 14, cost(infoLevel), value(infoItem, infoLevel));
			break;
		case 16:
			int item = Integer.parseInt(f[1]), next = p.levels[item] + 1;
			if (p.level < next || p.money < cost(next)) {
				send(channel, 16, 101);
				return;
			}
			p.money -= cost(next);
			p.levels[item] = next;
			p.values[item] = value(item, next);
			send(channel, 16, 100, item, p.values[item]);
			break;
		case 17:
			send(channel, 17, TOOL_COSTS[Integer.parseInt(f[1])]);
			break;
		case 18:
			int tool = Integer.parseInt(f[1]);
			if (p.money < TOOL_COSTS[tool]) {
				send(channel, 18, 101);
				return;
			}
			p.money -= TOOL_COSTS[tool];
			p.tools.add(tool);
			send(channel, 18, 100, tool);
			break;
		case 23:
			p.money += PACKS[Integer.parseInt(f[1].substring("money_pack".length())) - 1];
			send(channel, 23, p.money);
			break;
		case 24:
			p.rare = 1;
			p.money += 150;
			break;
		case 25:
			p.money += Integer.parseInt(f[1]);
			send(channel, 25, p.money);
			break;
		case 0:
			queue.add(p);
			if (queue.size() == 2)
				begin(queue.remove(0), queue.remove(0));
			break;
		case 5:
			Side leaver = sides.get(p);
			if (leaver == null) {
				queue.remove(p);
				return;
			}
			p.rating = Math.max(0, p.rating - QUIT_RATING);
			send(leaver.enemy.player.channel, 5);
			end(leaver.enemy, null);
			break;
		case 3:
		case 4:
		case 11:
		case 12:
		case 21:
			if (sides.containsKey(p))
				exchange(sides.get(p), f);
			break;
		}
	}

	void sendProfile(Player p) {
		send(p.channel, 7, p.nick, p.level, p.win, p.lose, p.exp, p.levels[0], p.levels[1], p.levels[2],
				p.levels[3], p.money, p.values[0], p.values[1], p.values[2], p.values[3], p.nextLevel,
				p.airDamage, p.rare, p.repair, p.rating);
	}

	/** The longest waiting moves first. */
	void begin(Player first, Player second) {
		Side a = new Side(first), b = new Side(second);
		a.enemy = b;
		b.enemy = a;
		sides.put(first, a);
		sides.put(second, b);
		for (Side s : new Side[] { a, b }) {
			Player o = s.enemy.player;
			send(s.player.channel, 6, o.nick, o.level, o.win, o.lose, o.values[0], o.values[1], o.values[2],
					o.values[3], o.levels[0], o.levels[1], o.levels[2], o.levels[3], o.airDamage, o.rare);
		}
		send(first.channel, 2, first.nick);
		send(second.channel, 2, first.nick);
	}

	/**
	 * A message of the exchange under way from side s, resolved as both screens resolve it: the
	 * attacker's unit attacks unless the defender picked its lane without protection, its support
	 * unit unless the defender picked the support's lane.
	 */
	void exchange(Side s, String[] f) {
		Channel other = s.enemy.player.channel;
		int value = f.length > 1 ? Integer.parseInt(f[1]) : 0, lane = f.length > 2 ? Integer.parseInt(f[2]) : 3;
		switch (Integer.parseInt(f[0])) {
		case 3:
			s.lane = value;
			send(other, 3, 100);
			break;
		case 4:
			Side a = s.enemy;
			send(other, 4, value);
			send(s.player.channel, 3, a.lane, a.protect, a.unit < 0 ? 0 : 1, a.unit);
			for (int l = 0; l < 3 && s.hp > 0; l++)
				if (l == a.lane ? l != value || a.protect > 0 : l == a.unit && l != value) {
					if (l == value)
						a.factor[l] *= a.protect == 2 ? 0.5f : 0.3f;
					damage(s, (int) (a.player.values[l + 1] * a.factor[l]));
				}
			a.reset();
			s.reset();
			break;
		case 11:
			if (value == 2) {
				s.unit = lane;
				return;
			}
			send(other, 11, value);
			if (value == 0)
				s.defence *= 0.5f;
			if (value == 1)
				s.hp = Math.min(s.hp + s.player.repair, s.player.values[0]);
			if (value == 3)
				damage(s.enemy, s.player.airDamage);
			break;
		case 12:
			if (value < 2) {
				s.enemy.factor[lane] *= value == 0 ? 0.7f : 0.5f;
				send(other, 12, value, lane);
			}
			if (value == 2 || value == 3)
				s.protect = value - 1;
			s.smoke |= value == 5;
			if (value == 6)
				send(s.player.channel, 12, 6, s.enemy.smoke ? 2 : lane == s.enemy.lane || lane == s.enemy.unit ? 1 : 0);
			break;
		case 21:
			s.reset();
			send(other, 21);
			break;
		}
	}

	/** Damage as the bunker takes it: halved by each defence, 5 % less for a rare bunker. */
	void damage(Side s, int dmg) {
		s.hp -= s.player.rare == 0 ? (int) (dmg * s.defence) : (int) (dmg * s.defence * 0.95f);
		if (s.hp <= 0)
			end(s.enemy, s);
	}

	/** The loser is null when the other left; the leaver's record already holds its lost rating. */
	void end(Side winner, Side loser) {
		sides.remove(winner.player);
		sides.remove(winner.enemy.player);
		reward(winner.player, true);
		if (loser != null)
			reward(loser.player, false);
	}

	/** Level up first, then the result, then each medal newly won: first win, five in a row, 100 battles. */
	void reward(Player p, boolean won) {
		int[] r = won ? WIN : LOSS;
		if (p.exp + r[0] >= p.nextLevel) {
			p.level++;
			p.nextLevel += 100 * p.level;
			send(p.channel, 15, p.nextLevel);
		}
		send(p.channel, won ? 8 : 9, r[0], r[1], r[2]);
		p.exp += r[0];
		p.money += r[1];
		p.rating = won ? p.rating + r[2] : Math.max(0, p.rating - r[2]);
		if (won)
			p.win++;
		else
			p.lose++;
		streaks.put(p, won ? streaks.getOrDefault(p, 0) + 1 : 0);
		boolean[] medals = { p.win > 0, streaks.get(p) >= 5, p.win + p.lose >= 100 };
		for (int m = 0; m < medals.length; m++)
			if (medals[m] && p.medals.add(m)) {
				p.money += MEDAL_MONEY;
				send(p.channel, 26, m, MEDAL_MONEY);
			}
	}

	public static void main(String[] args) {
		GameServer server = new GameServer(Integer.getInteger(ClientConnection.PORT, ClientConnection.DEFAULT_PORT));
		System.out.println("Game server stand-in on port " + server.getPort());
	}
}
