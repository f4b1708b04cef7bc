package com.sollarix.ironlogic.multiplayer.client.net.handlers;

import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class ClientDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		// A packet is decoded only once its opcode, length and whole string have arrived.
		if (buffer.readableBytes() >= 5 && buffer.readableBytes() >= 5 + buffer.getInt(buffer.readerIndex() + 1)) return new Packet(buffer.readByte(), buffer);
		return null;
	}

}
