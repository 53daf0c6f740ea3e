/*
 * open records this client as the current one, closing the one before it, and then reads on a new
 * thread. Text arrives in 1024-byte reads and collects in a builder until a closing </Function>
 * appears. Each complete message, trimmed, goes to the listener on that same thread. close() ends
 * the read by closing the socket.
 */
package com.welnorel.wearcam.zsanycam.sockethelper;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Keeps one long connection to the camera's push port and hands each message it reads, one
 * {@code <Function>} element, to the listener, on the connection's own thread. Opening a new
 * connection closes the one opened before.
 */
public class Client {
	private static final String END = "</Function>";
	/**
	 * Shared by all instances and swapped under the Client.class lock, so two opens can't both
	 * stay current.
	 */
	private static Client current;
	private final ISocketResponse listener;
	private Socket socket;

	public Client(Context context, ISocketResponse listener) {
		this.listener = listener;
	}

	public void open(final String host, final int port) {
		synchronized (Client.class) {
			if (current != null) {
				current.close();
			}
			current = this;
		}
		new Thread() {
			public void run() {
				try {
					socket = new Socket(host, port);
					InputStream in = socket.getInputStream();
					StringBuilder text = new StringBuilder();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						// Example: reading "<Function>a</Function><Fun" hands out
						// "<Function>a</Function>" and keeps "<Fun" until the rest arrives.
						text.append(new String(buffer, 0, len, "UTF-8"));
						int end;
						while ((end = text.indexOf(END)) != -1) {
							String message = text.substring(0, end + END.length()).trim();
							text.delete(0, end + END.length());
							listener.onSocketResponse(message);
						}
					}
				} catch (IOException e) {
					// Any IOException, including the one caused by close(), ends the thread. Text
					// left without a closing tag when the stream ends is dropped.
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
