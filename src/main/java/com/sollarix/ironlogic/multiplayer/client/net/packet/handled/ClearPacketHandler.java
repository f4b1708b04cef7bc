/*
 * Accepts a packet and does nothing with it.
 */
package com.sollarix.ironlogic.multiplayer.client.net.packet.handled;

import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

public class ClearPacketHandler {

	public void handle(Packet packet) {
	}

}
