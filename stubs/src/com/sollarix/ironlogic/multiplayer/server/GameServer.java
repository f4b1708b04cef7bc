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
		public String nick = "Player";
		public int level = 1, win, lose, exp, money = START_MONEY, nextLevel = 100, airDamage = 20, rare,
				repair = 15, rating = 1000;
		public final int[] levels = { 1, 1, 1, 1 };
		public final int[] values = START_VALUES.clone();
		public final Set<Integer> tools = new TreeSet<Integer>(), medals = new TreeSet<Integer>();
		public Channel channel;
	}

	/** Players by device id. */
	public final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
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
		}
	}

	void sendProfile(Player p) {
		send(p.channel, 7, p.nick, p.level, p.win, p.lose, p.exp, p.levels[0], p.levels[1], p.levels[2],
				p.levels[3], p.money, p.values[0], p.values[1], p.values[2], p.values[3], p.nextLevel,
				p.airDamage, p.rare, p.repair, p.rating);
	}

	public static void main(String[] args) {
		GameServer server = new GameServer(Integer.getInteger(ClientConnection.PORT, ClientConnection.DEFAULT_PORT));
		System.out.println("Game server stand-in on port " + server.getPort());
	}
}
