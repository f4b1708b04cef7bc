/*
 * Writes each packet's string to the Android debug log under the tag DefaultPacketHandler.
 */
package com.sollarix.ironlogic.multiplayer.client.net.packet.handled;

import android.util.Log;

import com.sollarix.ironlogic.multiplayer.client.net.packet.Packet;

public class DefaultPacketHandler {

	public void handle(Packet packet) {
		Log.d("DefaultPacketHandler", packet.getString());
	}

}
