/*
 * Builds a Netty 3 client pipeline of decoder, encoder and an inline handler, then blocks until
 * the TCP connect finishes. On failure it frees the bootstrap's thread pools and throws, and on
 * success it hands the channel to the Client singleton, so sending through Client works only after
 * this constructor has returned.
 */
package com.sollarix.ironlogic.multiplayer.client.net;

import com.sollarix.ironlogic.multiplayer.client.Client;
import com.sollarix.ironlogic.multiplayer.client.net.handlers.ClientDecoder;
import com.sollarix.ironlogic.multiplayer.client.net.handlers.ClientEncoder;
import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;
import com.sollarix.ironlogic.multiplayer.client.net.packet.handled.DefaultPacketHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * Connects to the game server and sets Client's channel before the constructor returns. The
 * address comes from the system properties bunker.server.host and bunker.server.port, by default
 * this machine. Every packet received is logged and handed to Client.writeMessage on the network
 * thread.
 */
public class ClientConnection {
	public static final String HOST = "bunker.server.host";
	public static final String PORT = "bunker.server.port";
	public static final int DEFAULT_PORT = 7777;

	public ClientConnection() throws IOException {
		// The two cached pools serve as the boss and worker executors; messageReceived runs on a
		// worker thread.
		ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setPipeline(Channels.pipeline(new ClientDecoder(), new ClientEncoder(), new SimpleChannelUpstreamHandler() {
			@Override
			public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
				// Takes the decoder's output to be a Packet; any other message type throws
				// ClassCastException here.
				Packet packet = (Packet) e.getMessage();
				new DefaultPacketHandler().handle(packet);
				Client.getInstance().writeMessage(packet.getString());
			}

			@Override
			public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
				// Errors are only printed, and the channel is not closed here.
				e.getCause().printStackTrace();
			}
		}));
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(System.getProperty(HOST, "localhost"),
				Integer.getInteger(PORT, DEFAULT_PORT))).awaitUninterruptibly();
		if (!future.isSuccess()) {
			// Frees the executors so that a failed attempt leaves no pool threads running.
			bootstrap.releaseExternalResources();
			throw new IOException("No connection to the game server", future.getCause());
		}
		Client.getInstance().setChannel(future.getChannel());
	}
}
