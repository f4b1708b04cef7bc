package com.sollarix.bunker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The other player of a battle: a plain protocol client of the server stand-in, driven by the test,
 * that keeps every message it receives until the test takes it.
 */
public class Rival {
	final Socket socket;
	final DataOutputStream out;
	final List<String> received = new CopyOnWriteArrayList<String>();

	/** Connects, logs in as the device id and takes the nick, unless it is null. */
	public Rival(int port, String id, String nick) throws IOException {
		socket = new Socket("localhost", port);
		out = new DataOutputStream(socket.getOutputStream());
		Thread reader = new Thread(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					in.readByte();
					byte[] bytes = new byte[in.readInt()];
					in.readFully(bytes);
					received.add(new String(bytes, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		send(7, id);
		if (nick != null)
			send(1, nick);
	}

	/** Sends one message, its fields joined with ';'. */
	public synchronized void send(Object... fields) throws IOException {
		StringBuilder s = new StringBuilder();
		for (Object field : fields)
			s.append(s.length() == 0 ? "" : ";").append(field);
		byte[] bytes = s.toString().getBytes(StandardCharsets.UTF_8);
		// One write for the whole packet: the decoder wants its length and string at hand.
		out.write(ByteBuffer.allocate(5 + bytes.length).put((byte) 0).putInt(bytes.length).put(bytes).array());
		out.flush();
	}

	/** Whether a message with this code came and was not taken yet. */
	public boolean has(String code) {
		for (String message : received)
			if (message.equals(code) || message.startsWith(code + ";"))
				return true;
		return false;
	}

	/** Takes the first message with this code, or null. */
	public String take(String code) {
		for (String message : received)
			if (message.equals(code) || message.startsWith(code + ";")) {
				received.remove(message);
				return message;
			}
		return null;
	}
}
