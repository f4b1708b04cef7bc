package com.sollarix.ironlogic.multiplayer.client.net.packet;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * One message on the wire: an opcode byte, then the string's length as an int and its UTF-8
 * bytes. The length lets packets that arrive back to back in one read come apart one by one.
 */
public class Packet {
	private final int opcode;
	private String string = "";

	public Packet(int opcode) {
		this.opcode = opcode;
	}

	/**
	 * Reads the string of a packet whose opcode byte has just been read from buffer.
	 */
	public Packet(int opcode, ChannelBuffer buffer) {
		this(opcode);
		byte[] bytes = new byte[buffer.readInt()];
		buffer.readBytes(bytes);
		string = new String(bytes, StandardCharsets.UTF_8);
	}

	public Packet putString(String string) {
		this.string = string;
		return this;
	}

	public String getString() {
		return string;
	}

	public ChannelBuffer toBuffer() {
		byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
		ChannelBuffer buffer = ChannelBuffers.buffer(5 + bytes.length);
		buffer.writeByte(opcode);
		buffer.writeInt(bytes.length);
		buffer.writeBytes(bytes);
		return buffer;
	}
}
