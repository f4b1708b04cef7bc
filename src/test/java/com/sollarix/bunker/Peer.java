package com.sollarix.bunker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Another player: a plain protocol client of the server stand-in that a test drives. */
public class Peer {
	final Socket socket;
	final DataOutputStream out;
	final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	/** Connects and logs in as device id, with the given nick. */
	public Peer(int port, String id, String nick) throws IOException {
		socket = new Socket("localhost", port);
		out = new DataOutputStream(new java.io.BufferedOutputStream(socket.getOutputStream()));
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
		send("7;" + id);
		expect("7;");
		send("1;" + nick);
		expect("1;");
	}

	public synchronized void send(String message) throws IOException {
		byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
		out.writeByte(0);
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	/** Waits for the next message that starts with prefix, skipping others. */
	public String expect(String prefix) {
		try {
			long deadline = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < deadline) {
				String message = received.poll(100, TimeUnit.MILLISECONDS);
				if (message != null && message.startsWith(prefix))
					return message;
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		throw new AssertionError("No message " + prefix);
	}
}
