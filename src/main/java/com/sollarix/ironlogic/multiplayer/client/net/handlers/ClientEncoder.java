/*
 * Turns each outgoing Packet into the buffer that its toBuffer builds, and passes any other
 * message down the pipeline unchanged, so raw buffers can still be written.
 */
package com.sollarix.ironlogic.multiplayer.client.net.handlers;

import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class ClientEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		return msg instanceof Packet ? ((Packet) msg).toBuffer() : msg;
	}

}
